/*
 * Pastes received content into a TextView's editable text as text. Each clip item is coerced to
 * styled or plain text; the first replaces the current selection and later ones follow on new
 * lines. Content from source 2 is passed back untouched, and everything else is reported consumed.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ReceiveContentListener implements OnReceiveContentListener {
    private static CharSequence coerceItemText(Context context, ClipData.Item item, int flags) {
        if ((flags & 1) == 0) {
            return item.coerceToStyledText(context);
        }

        // Flag bit 1 asks for plain text, so styling is dropped
        CharSequence text = item.coerceToText(context);
        return (text instanceof Spanned) ? text.toString() : text;
    }

    /**
     * Normalises the selection before replacing: start 7 with end 3 replaces 3..7, and a missing
     * selection (-1) clamps to 0, so the text goes in at the start.
     */
    private static void insertText(Editable editable, CharSequence text) {
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);

        int start = Math.max(0, Math.min(selStart, selEnd));
        int end = Math.max(0, Math.max(selStart, selEnd));

        // Collapsing the selection to its end first leaves the cursor after the inserted text once
        // replace runs.
        Selection.setSelection(editable, end);
        editable.replace(start, end, text);
    }

    @Override
    public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat contentInfo) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + contentInfo);
        }
        if (contentInfo.getSource() == 2) {
            return contentInfo;
        }
        ClipData clip = contentInfo.getClip();
        int flags = contentInfo.getFlags();
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean handled = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence itemText = coerceItemText(context, clip.getItemAt(i), flags);
            if (itemText != null) {
                if (!handled) {
                    insertText(editable, itemText);
                    handled = true;
                } else {
                    // Each later item goes in at the cursor after a newline, so the items appear
                    // in clip order, one per line.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        // Returning null tells the caller that all content was consumed, including items that
        // coerced to null.
        return null;
    }
}
