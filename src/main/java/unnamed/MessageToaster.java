package unnamed;

import android.content.Context;
import android.widget.Toast;

public class MessageToaster {
    private final Context context;
    private final MessageSink reporter;

    public MessageToaster(Context context, MessageSink reporter) {
        this.context = context;
        this.reporter = reporter;
    }

    /**
     * Pass the text to the reporter and show a toast
     *
     * @param text Message text
     */
    public void showMessage(String text) {
        // Null text is ignored: nothing is reported and no toast appears.
        if (text != null) {
            this.reporter.report(text);
            // A toast failure is printed and swallowed, because the report has already been made.
            try {
                Toast.makeText(context, ChatStrings.message_reported, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
