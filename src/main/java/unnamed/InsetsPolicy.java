package unnamed;

/** Which window insets a view takes as padding. */
public enum InsetsPolicy {
    DEFAULT;

    public int horizontal() {
        return InsetsApplier.LEFT | InsetsApplier.RIGHT;
    }

    public int vertical() {
        return InsetsApplier.BOTTOM;
    }
}
