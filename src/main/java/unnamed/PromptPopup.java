/*
 * Builds a white vertical panel of image, title and OK button in code. show wraps the panel in a
 * content-sized PopupWindow whose button closes the window and then runs the action. The window is
 * centered on the root view on a later pass of the root's message queue, and only if the activity
 * is not finishing and the root is attached.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint over a screen: an image, a title and an OK button that closes it and runs the accept
 * action. It shows once the screen's root view is attached.
 */
public class PromptPopup {
    private final Activity activity;
    private final View root;
    private final ImageView image;
    private final TextView title;
    private final Button button;
    private final LinearLayout content;

    public PromptPopup(Activity activity, Context context, View root) {
        this.activity = activity;
        this.root = root;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackground(new ColorDrawable(0xFFFFFFFF));
        image = new ImageView(context);
        title = new TextView(context);
        title.setTextColor(0xFF212121);
        button = new Button(context);
        button.setText(android.R.string.ok);
        content.addView(image);
        content.addView(title);
        content.addView(button);
    }

    public PromptPopup setTitle(int titleRes) {
        title.setText(titleRes);
        return this;
    }

    public PromptPopup setImage(int drawableRes) {
        image.setImageResource(drawableRes);
        return this;
    }

    public void show(Runnable onAccept) {
        // The button's listener is replaced on each call to show, so only the latest action runs.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setOnClickListener(v -> {
            popup.dismiss();
            onAccept.run();
        });
        // Posting delays the show until the root has been laid out. showAtLocation needs the
        // root's window, which a detached view or a finishing activity can't supply, hence the
        // check.
        root.post(() -> {
            if (!activity.isFinishing() && root.isAttachedToWindow()) {
                popup.showAtLocation(root, Gravity.CENTER, 0, 0);
            }
        });
    }
}
