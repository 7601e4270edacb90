package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.ref.WeakReference;

/**
 * Navigates in the nav hosts of the activity on screen, for code that holds no activity itself.
 */
public class ChatNotifier implements Application.ActivityLifecycleCallbacks {
    private WeakReference<FragmentActivity> current = new WeakReference<>(null);

    public ChatNotifier(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    private NavController controller(int containerId) {
        FragmentActivity activity = current.get();
        return activity == null ? null : NavHostHelper.INSTANCE.getNavHostFromActivity(activity, containerId);
    }

    public void navigate(int containerId, int destinationId, Bundle args) {
        // the push screen shows one group; without one, the groups are rows of the list of all chats
        if (destinationId == net.syronix.mql5channels.R.id.nav_push_messages
                && (args == null || args.getString("PUSH_GROUP") == null)) {
            destinationId = net.syronix.mql5channels.R.id.nav_chats;
        }
        NavController controller = controller(containerId);
        if (controller != null) {
            controller.navigate(destinationId, args);
        }
    }

    public void navigate(int containerId, int destinationId, Bundle args, NavOptions options) {
        NavController controller = controller(containerId);
        if (controller != null) {
            controller.navigate(destinationId, args, options);
        }
    }

    /** The destination the container shows, null when it shows none. */
    public NavDestination getEntry(int containerId) {
        NavController controller = controller(containerId);
        return controller == null ? null : controller.getCurrentDestination();
    }

    /** Goes up from the fragment's screen; at the top of its host, back leaves as the activity's back does. */
    public void navigateUp(Fragment fragment) {
        if (!NavHostFragment.findNavController(fragment).navigateUp()) {
            fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /** Back, as the activity's back button does. */
    public void goBack() {
        FragmentActivity activity = current.get();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /** Closes the chat screen of the main host: it goes back to the screen before. */
    public void show() {
        NavController controller = controller(net.syronix.mql5channels.R.id.content);
        if (controller != null) {
            controller.popBackStack();
        }
    }

    public void navigateToDeepLink(int containerId, NavDeepLinkRequest request, NavOptions options) {
        NavController controller = controller(containerId);
        if (controller != null) {
            controller.navigate(request, options);
        }
    }

    /** The create-chat form's prompt only informs: accepting it leaves the screens as they are. */
    public void onPromptAccepted() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onActivityStarted(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof FragmentActivity) {
            current = new WeakReference<>((FragmentActivity) activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current.clear();
        }
    }

    /** Closes the fragment's screen: its host goes back to the screen before it. */
    public void openAuth(Fragment fragment) {
        NavHostFragment.findNavController(fragment).popBackStack();
    }

    /** Takes the main host back to the chat list it starts with. */
    public void openHome() {
        NavController controller = controller(net.syronix.mql5channels.R.id.content);
        if (controller != null) {
            controller.popBackStack(net.syronix.mql5channels.R.id.nav_chats, false);
        }
    }

    /** Opens the login page, for a screen that needs an account. */
    public void notifyChanged() {
        navigate(net.syronix.mql5channels.R.id.content, net.syronix.mql5channels.R.id.nav_login, null);
    }
}
