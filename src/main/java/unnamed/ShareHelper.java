package unnamed;

import android.app.Activity;
import android.content.Intent;

import net.syronix.mql5channels.R;

/**
 * Lets the user pass the app on: the system's share sheet with the app's store link.
 */
public class ShareHelper {
    public void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getPackageName()));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }
}
