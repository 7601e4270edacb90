package unnamed;

/**
 * Argument keys, preference keys and links of the app. Java code reads them through Companion,
 * Kotlin code through the static methods.
 */
public final class AppConstants {
    public static final Companion Companion = new Companion();

    private static final String REGISTER_ARGUMENT = "registration";
    private static final String NIGHT_MODE_KEY = "night_mode";
    private static final String ONBOARDING_URL = "https://www.community.example/channels";
    private static final String FORGOT_PASSWORD_URL = "https://www.community.example/auth_forgotten";

    private AppConstants() {
    }

    public static String registrationArgKey() {
        return REGISTER_ARGUMENT;
    }

    public static String forgotPasswordUrl() {
        return FORGOT_PASSWORD_URL;
    }

    public static String mainScreenUri() {
        return AppConfig.INSTANCE.getChannelsUrl();
    }

    public static String rightPaneUri() {
        return AppConfig.INSTANCE.getRightStartUrl();
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getRegisterArgument() {
            return REGISTER_ARGUMENT;
        }

        public final String getOnboardingUrl() {
            return ONBOARDING_URL;
        }

        public final String getNightModeKey() {
            return NIGHT_MODE_KEY;
        }
    }
}
