/*
 * Lets the user choose follow-system, light or dark night mode from three tabs, and shows a themed
 * chat-bubble preview of the current user. onInitViews sets up the toolbar and fills the preview
 * with the user's name, avatar and fixed sample text. It then selects the tab that matches the
 * current default night mode before it starts listening for changes. A chosen mode is saved in
 * AppPreferences and applied through AppCompatDelegate.
 */
package net.syronix.mql5channels.ui.screens;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;
import net.syronix.mql5channels.R;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.AppearanceScreenBase;
import unnamed.AvatarDrawable;
import unnamed.AvatarFactory;
import unnamed.NetworkState2;

/**
 *  Appearance screen. Allows to set the color theme
 * */
public final class AppearanceScreen extends AppearanceScreenBase {
   /**
    * Read through getMql5Chat and must be set before onInitViews, because the preview dereferences
    * it at once.
    */
   public ChatManager mql5Chat;
   /**
    * Used only for the isTablet check in setupToolbar, so it must be non-null by then.
    */
   public NetworkState2 screenManager;

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_appearance;
   }

   @Override
   protected void onInitViews() {
      setupToolbar();
      bindChatPreview();
      setupTabs();
   }

   private void setupToolbar() {
      showToolbar(R.string.appearance)
         .setNavigationIcon(R.drawable.ic_back)
         .setNavigationListener(() -> NavHostFragment.findNavController(this).popBackStack());

      // On tablets the toolbar is reset after the back icon was set, and it is titled settings
      // instead of appearance.
      if (getScreenManager().isTablet()) {
         getToolbar().reset();
         getToolbar().setTitle(R.string.settings);
      }
   }

   /**
    * Bind chat widgets to show theme
    */
   private void bindChatPreview() {
      ChatUser currentUser = getMql5Chat().getCurrentUser();
      // Built for the current user, who may be null. The same drawable is later placed in the icon
      // view.
      AvatarDrawable avatarDrawable = AvatarFactory.create(getContext(), getMql5Chat(), currentUser);
      avatarDrawable.refresh();
      String name;

      TextView titleView = (TextView) findView(R.id.title);
      if (titleView != null) {
         applyTheme(titleView);
         // Falls back to the R.string.chat_you text when there is no user or the user has no name.
         if (currentUser != null && currentUser.name != null)
            name = currentUser.name;
         else
            name = getString(R.string.chat_you);
         titleView.setText(name);
      }
      TextView textView = (TextView) findView(R.id.text);
      if (textView != null) {
         applyTheme(textView);
         textView.setText("hello!");
      }

      TextView timeView = (TextView) findView(R.id.time);
      if (timeView != null) {
         applyTheme(timeView);
         timeView.setText("12:20");
      }

      ImageView iconView = (ImageView) findView(R.id.icon);
      if (iconView != null) {
         applyTheme(iconView);
         iconView.setImageDrawable(avatarDrawable);
      }

      ViewGroup container = (ViewGroup) findView(R.id.chat_message_container);
      // The bubble colour is resolved through getThemeColor, so it follows the active theme.
      if (container != null)
         container.setBackgroundColor(getThemeColor(R.color.accent_background_color));
   }

   /**
    * Saves and applies the night mode
    */
   private void applyNightMode(int nightMode) {
      AppPreferences prefs = AppPreferences.INSTANCE;
      // Saved before it is applied, so the choice is stored even if setDefaultNightMode recreates
      // the screen.
      prefs.putInt(AppConstants.Companion.getNightModeKey(), nightMode);
      AppCompatDelegate.setDefaultNightMode(nightMode);
   }

   private void setupTabs() {
      TabLayout tabs = (TabLayout) findView(R.id.tabs);
      int index = 0;
      // MODE_NIGHT_NO maps to tab 1 and MODE_NIGHT_YES to tab 2. Any other mode, follow-system
      // included, maps to tab 0.
      switch (AppCompatDelegate.getDefaultNightMode()) {
         case AppCompatDelegate.MODE_NIGHT_NO:
            index = 1;
            break;
         case AppCompatDelegate.MODE_NIGHT_YES:
            index = 2;
            break;
         default:
      }
      if (tabs != null)
         tabs.selectTab(tabs.getTabAt(index));
      // The listener is added after the initial selectTab, so restoring the selection does not
      // save the mode again.
      if (tabs != null)
         tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               Integer position = tab != null ? tab.getPosition() : null;
               if (position != null) {
                  // The raw values match the AppCompatDelegate constants: -1 follows the system, 1
                  // is light and 2 is dark. Reselecting the current tab does nothing, because
                  // onTabReselected is empty.
                  if (position == 0) {
                     applyNightMode(-1);
                  } else if (position == 1) {
                     applyNightMode(1);
                  } else if (position == 2) {
                     applyNightMode(2);
                  }
               }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
         });
   }

    public ChatManager getMql5Chat() {
        return mql5Chat;
    }

    public NetworkState2 getScreenManager() {
        return screenManager;
    }
}
