package unnamed;

/**
 * The product's name as it appears in the user agent.
 */
public final class ProductInfo {
    public static final Companion Companion = new Companion();

    private ProductInfo() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getProductName() {
            return "MQL5Channels";
        }
    }
}
