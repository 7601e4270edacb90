/*
 * Immutable configuration holding one Settings value, built through Builder. The settings stay
 * null unless setSettings was called.
 */
package unnamed;

public final class Config {
    private static final Config DEFAULT = new Builder().build();
    private final Settings settings;

    Config(Settings settings) {
        this.settings = settings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Settings getSettings() {
        return this.settings;
    }

    public static final class Builder {
        private Settings settings = null;

        /**
         * Package-private, so code outside this package must start from Config.builder().
         */
        Builder() {
        }

        public Builder setSettings(Settings settings) {
            this.settings = settings;
            return this;
        }

        public Config build() {
            return new Config(this.settings);
        }
    }
}
