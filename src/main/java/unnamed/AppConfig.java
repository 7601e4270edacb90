package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.syronix.mql5channels.R;

/**
 * Settings of this build: the chat and analytics keys, the night mode the user chose, the
 * destinations that shape the main window and the deep links of the navigation graph.
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    private static final String LINK = "mql5channels://";

    private final Destinations bottomNavDestinations = new Destinations(R.id.nav_chats, R.id.nav_settings);
    private final Destinations appBarHiddenDestinations = new Destinations(R.id.nav_loading, R.id.nav_onboarding, R.id.nav_login,
            R.id.nav_chats, R.id.nav_choose_chat, R.id.nav_chat_messages, R.id.chat_properties_fragment,
            R.id.nav_chat_share_message, R.id.nav_push_messages, R.id.nav_chat_search, R.id.nav_banned_users,
            R.id.avatar_editor_fragment, R.id.nav_chat_create_form, R.id.nav_chat_create_info, R.id.nav_avatar_editor,
            R.id.LANGUAGE_SCREEN);
    private final Destinations noLiftDestinations = new Destinations(R.id.nav_chats);

    private AppConfig() {
    }

    public final String getServerHost() {
        return "chat.example";
    }

    public final String getServerKey() {
        return "channels-android";
    }

    public final String getServerName() {
        return "MQL5 Channels";
    }

    public final String getBuildConfig() {
        return "release";
    }

    public final String getAnalyticsKey() {
        return "channels-android";
    }

    public final int getNightMode() {
        return AppPreferences.INSTANCE.getInt(AppConstants.Companion.getNightModeKey(),
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Destinations reached from the bottom navigation; back on them asks to press again to exit. */
    public final Destinations getBottomNavDestinations() {
        return bottomNavDestinations;
    }

    /** Destinations without MainActivity's app bar: the start screens and those with their own toolbar. */
    public final Destinations getAppBarHiddenDestinations() {
        return appBarHiddenDestinations;
    }

    public final Destinations getNoLiftDestinations() {
        return noLiftDestinations;
    }

    public final String getChannelsUrl() {
        return LINK + "chats?ChatDialogsType=3";
    }

    public final String getGroupsUrl() {
        return LINK + "chats?ChatDialogsType=2";
    }

    public final String getDialogsUrl() {
        return LINK + "chats?ChatDialogsType=1";
    }

    public final String getRightStartUrl() {
        return LINK + "choose_chat";
    }

    public final String getProfileUrl() {
        return LINK + "profile";
    }

    public static final class Destinations {
        private final Set<Integer> ids;

        Destinations(Integer... ids) {
            this.ids = new HashSet<>(Arrays.asList(ids));
        }

        public final Set<Integer> getIds() {
            return ids;
        }
    }
}
