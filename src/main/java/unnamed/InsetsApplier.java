/*
 * Pads a view by the window's system-bar insets, and in mode 1 also by the keyboard's, on the
 * chosen sides only. The padding the view had at construction is kept as the base, so apply can
 * run again on every insets change without the padding piling up.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a view by the system bars' insets on the sides named, scaled; the view's own padding is
 * kept under them. Mode 1 also takes the keyboard's inset at the bottom.
 */
public class InsetsApplier {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 4;
    public static final int BOTTOM = 8;

    /**
     * This is the padding the view had at construction, added under the insets on each apply.
     */
    private final int left, top, right, bottom;
    private final int sides;
    private final int mode;
    private final float scale;

    public InsetsApplier(View view, int horizontal, int vertical, int mode) {
        this(view, horizontal, vertical, mode, 1f);
    }

    public InsetsApplier(View view, int horizontal, int vertical, int mode, float scale) {
        left = view.getPaddingLeft();
        top = view.getPaddingTop();
        right = view.getPaddingRight();
        bottom = view.getPaddingBottom();
        // LEFT, RIGHT, TOP and BOTTOM are separate bits, so horizontal LEFT|RIGHT (3) with
        // vertical BOTTOM (8) gives 11, and the top inset is then ignored.
        sides = horizontal | vertical;
        this.mode = mode;
        this.scale = scale;
    }

    public WindowInsetsCompat apply(View view, WindowInsetsCompat windowInsets) {
        int types = WindowInsetsCompat.Type.systemBars() | (mode == 1 ? WindowInsetsCompat.Type.ime() : 0);
        Insets insets = windowInsets.getInsets(types);
        view.setPadding(left + pad(LEFT, insets.left), top + pad(TOP, insets.top),
                right + pad(RIGHT, insets.right), bottom + pad(BOTTOM, insets.bottom));
        // The insets are returned untouched, so child views still receive them.
        return windowInsets;
    }

    private int pad(int side, int inset) {
        // Scaling truncates: a 48px inset at scale 0.5 adds 24, and one at scale 0.3 adds 14.
        return (sides & side) != 0 ? (int) (inset * scale) : 0;
    }
}
