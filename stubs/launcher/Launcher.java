package launcher;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import accounts.AccountsServer;
import servicedesk.ServiceDeskServer;
import analytics.AnalyticsServer;
import net.syronix.mql5channels.ui.activities.MainActivity;
import push.BindServer;

/**
 * Stands in for the Android launcher under Robolectric: Robolectric creates App from the manifest,
 * this launches MainActivity with the launcher intent, lets the main looper run and prints what
 * the screen shows (each visible view with its id and text). The accounts server replacement runs beside
 * it. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        AccountsServer.start();
        ServiceDeskServer.start();
        BindServer.start();
        AnalyticsServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder("Screen of " + controller.get().getClass().getSimpleName() + ":\n");
        print(controller.get().getWindow().getDecorView(), "  ", out);
        System.out.println(out);
    }

    static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append(indent).append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + (id.isEmpty() ? "" : "  "), out);
            }
        }
    }
}
