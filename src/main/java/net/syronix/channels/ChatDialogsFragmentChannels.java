/*
 * Shows one chat list on top of ChatDialogsChannelsBase: the constructor fixes the orientation,
 * getLayoutId picks the layout, and onViewCreated subscribes to the base's view model. Each state
 * event from the view model either refreshes one row of the list, sends the user to sign in, or
 * reloads the list. The toolbar menu is added only once that view model exists, and each of its
 * item ids is mapped to a navigation or dialog action of the base.
 */
package net.syronix.channels;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BannedUsers;

/**
 * The chat list of this app: channels, groups or private chats as the ChatDialogsType argument
 * says (-1: all chats and the push groups), with the list's menu in its toolbar.
 */
public class ChatDialogsFragmentChannels extends ChatDialogsChannelsBase {

    BannedUsers dialogsProvider;

    public ChatDialogsFragmentChannels() {
        // The base gets the orientation this screen runs in; SCREEN_ORIENTATION_USER follows the
        // device sensor within the user's rotation setting.
        super(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_dialogs;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewModel is set by the base, so this must run after super.onViewCreated. Observing with
        // the view's lifecycle owner drops the observer when the view is destroyed, so a rebuilt
        // view never handles one event twice.
        viewModel.getStateEvents().observe(getViewLifecycleOwner(), event -> handleUpdate(event));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not once, so the title is restored each time this screen comes back
        // to the front.
        setTitleRes(R.string.app_name);
    }

    private void handleUpdate(ChatEvent event) {
        // The type of event.data depends on event.type: a Long chat id for the three UPDATE_DIALOG
        // cases and a PushDialogItem for UPDATE_UNREAD_PUSH_DIALOG. A mismatched pair fails the
        // cast with ClassCastException. Any other type is ignored.
        switch (event.type) {
            case UPDATE_DIALOG_USER:
                updateChatPositionById((Long) event.data, DialogListAdapter.PayloadType.USER);
                break;
            case UPDATE_DIALOG_AVATAR:
                updateChatById((Long) event.data, DialogListAdapter.PayloadType.ICON);
                break;
            case UPDATE_UNREAD_DIALOG:
                updateChatById((Long) event.data, DialogListAdapter.PayloadType.UNREAD_MARK);
                break;
            case UPDATE_UNREAD_PUSH_DIALOG:
                updatePushDialog((PushDialogItem) event.data, DialogListAdapter.PayloadType.UNREAD_MARK);
                break;
            case STATE_NEED_LOGIN:
                onRegisterOrSignin(false, false);
                break;
            case SUBSCRIBE_SUCCESS:
                // Passing true reloads the list after a subscription, so the newly joined chat
                // appears in it.
                viewModel.loadDialogs(true);
                break;
            default:
                break;
        }
    }

    /** The toolbar's menu is built from the view model, which exists once the view does. */
    @Override
    public void addMenuItems(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (viewModel != null) {
            addMenuItems(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each id handled here returns true to consume the click. Any other id goes to the base.
        int id = item.getItemId();
        if (id == R.id.menu_main_action) {
            openMarketPage();
        } else if (id == R.id.menu_profile) {
            openProfilePage();
        } else if (id == R.id.menu_account) {
            showOptionsSheet();
        } else if (id == R.id.menu_push_messages) {
            // Opens the push messages screen in the R.id.content container, with no arguments.
            navigator4.navigate(R.id.content, R.id.nav_push_messages, null);
        } else if (id == R.id.menu_logout) {
            showLogoutDialog();
        } else if (id == R.id.menu_access_point) {
            showServerChoice();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
