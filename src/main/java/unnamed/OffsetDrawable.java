/*
 * Wraps another drawable, forwarding visibility and drawing it shifted up by a fixed offset.
 */
package unnamed;

public final class OffsetDrawable extends BaseDrawable {
    private final BaseDrawable base;
    private final float offset;

    public OffsetDrawable(BaseDrawable base, float verticalOffset) {
        this.base = base;
        this.offset = verticalOffset;
    }

    @Override
    boolean isVisible() {
        return this.base.isVisible();
    }

    @Override
    public void draw(float translationX, float translationY, float width, DrawTarget drawTarget) {
        // Example: translationY 100 with offset 8 draws the base at 92; a negative offset moves it
        // down.
        this.base.draw(translationX, translationY - this.offset, width, drawTarget);
    }
}
