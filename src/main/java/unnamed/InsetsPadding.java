package unnamed;

/**
 * Which window insets a view takes: those of paddingTypes as padding, those of marginTypes as
 * margins (WindowInsetsCompat.Type masks).
 */
public final class InsetsPadding {
    final int paddingTypes;
    final int marginTypes;
    boolean padding;
    boolean margin;

    public InsetsPadding(int paddingTypes, int marginTypes) {
        this.paddingTypes = paddingTypes;
        this.marginTypes = marginTypes;
    }
}
