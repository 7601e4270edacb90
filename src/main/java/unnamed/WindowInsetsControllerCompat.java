/*
 * Version-adapting wrapper for hiding and showing system bars and the keyboard, and for the bar
 * appearance bits behind the setLight methods. The constructor picks one implementation by SDK
 * level, and every public method forwards to it. From API 30 the platform WindowInsetsController
 * does the work, and the decor view's visibility bits are kept in step when a window is known.
 * Below that, the bits and window flags are edited directly; the keyboard always goes through
 * ImeController.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final Impl impl;

    public WindowInsetsControllerCompat(Window window, View view) {
        ImeController compat = new ImeController(view);
        int sdkInt = Build.VERSION.SDK_INT;
        // E.g. SDK 29 gets Api26Impl, and SDK 25 gets Api23Impl, whose setLightNavigationBars is
        // Impl's empty default.
        if (sdkInt >= 30) {
            this.impl = new Api30Impl(window, this, compat);
        } else if (sdkInt >= 26) {
            this.impl = new Api26Impl(window, compat);
        } else {
            this.impl = new Api23Impl(window, compat);
        }
    }

    /**
     * Wraps an existing platform controller; its Api30Impl has no window, so decor view bits are
     * left alone.
     */
    public static WindowInsetsControllerCompat of(WindowInsetsController windowInsetsController) {
        return new WindowInsetsControllerCompat(windowInsetsController);
    }

    public void hide(int i) {
        this.impl.hide(i);
    }

    public boolean isLightStatusBars() {
        return this.impl.isLightStatusBars();
    }

    public void setLightNavigationBars(boolean z) {
        this.impl.setLightNavigationBars(z);
    }

    public void setLightStatusBars(boolean z) {
        this.impl.setLightStatusBars(z);
    }

    public void show(int i) {
        this.impl.show(i);
    }

    private WindowInsetsControllerCompat(WindowInsetsController windowInsetsController) {
        // Here ImeController is built from the platform controller rather than from a view.
        this.impl = new Api30Impl(windowInsetsController, this, new ImeController(windowInsetsController));
    }

    private static class Api23Impl extends BaseImpl {
        Api23Impl(Window window, ImeController compat) {
            super(window, compat);
        }

        @Override
        public boolean isLightStatusBars() {
            // Reads the same decor view bit 8192 that setLightStatusBars writes.
            return (this.window.getDecorView().getSystemUiVisibility() & 8192) != 0;
        }

        @Override
        public void setLightStatusBars(boolean z) {
            // Turning on clears window flag 67108864 and adds the top-bit window flag before
            // setting bit 8192. Turning off only clears bit 8192 and leaves window flags as they
            // are.
            if (z) {
                clearWindowFlag(67108864);
                addWindowFlag(Integer.MIN_VALUE);
                setSystemUiFlag(8192);
                return;
            }
            unsetSystemUiFlag(8192);
        }
    }

    private static class Api26Impl extends Api23Impl {
        Api26Impl(Window window, ImeController compat) {
            super(window, compat);
        }

        /**
         * Same pattern as setLightStatusBars, using window flag 134217728 and decor bit 16.
         */
        @Override
        public void setLightNavigationBars(boolean z) {
            if (z) {
                clearWindowFlag(134217728);
                addWindowFlag(Integer.MIN_VALUE);
                setSystemUiFlag(16);
                return;
            }
            unsetSystemUiFlag(16);
        }
    }

    private static class Api30Impl extends Impl {
        /**
         * Null when built from a bare controller; the setLight methods check it before touching
         * the decor view.
         */
        protected Window window;
        private final ListenerMap insetsLock = new ListenerMap();
        final WindowInsetsController insetsController;
        final WindowInsetsControllerCompat mOwner;
        final ImeController mPendingHandler;

        Api30Impl(Window window, WindowInsetsControllerCompat owner, ImeController pendingHandler) {
            this(window.getInsetsController(), owner, pendingHandler);
            // Assigned after the delegating constructor, since this(...) must come first.
            this.window = window;
        }

        @Override
        void hide(int i) {
            // The IME type (8) is handled by the keyboard controller.
            if ((i & 8) != 0) {
                this.mPendingHandler.hide();
            }
            // The mask -9 clears bit 8 for the platform call; e.g. hide(9) hides the keyboard and
            // passes 1 to the controller.
            this.insetsController.hide(i & (-9));
        }

        @Override
        public boolean isLightStatusBars() {
            this.insetsController.setSystemBarsAppearance(0, 0);
            return (this.insetsController.getSystemBarsAppearance() & 8) != 0;
        }

        @Override
        public void setLightStatusBars(boolean z) {
            if (z) {
                if (this.window != null) {
                    setSystemUiFlag(8192);
                }
                // Mask 8 limits the change to that one appearance bit; the off branch passes value
                // 0 with the same mask to clear it.
                this.insetsController.setSystemBarsAppearance(8, 8);
                return;
            }
            if (this.window != null) {
                unsetSystemUiFlag(8192);
            }
            this.insetsController.setSystemBarsAppearance(0, 8);
        }

        @Override
        public void setLightNavigationBars(boolean z) {
            if (z) {
                if (this.window != null) {
                    setSystemUiFlag(16);
                }
                this.insetsController.setSystemBarsAppearance(16, 16);
                return;
            }
            if (this.window != null) {
                unsetSystemUiFlag(16);
            }
            this.insetsController.setSystemBarsAppearance(0, 16);
        }

        @Override
        void show(int i) {
            if ((i & 8) != 0) {
                this.mPendingHandler.show();
            }
            this.insetsController.show(i & (-9));
        }

        /**
         * Repeats BaseImpl's helper because this class extends Impl directly; it needs a non-null
         * window.
         */
        protected void setSystemUiFlag(int i) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(i | decorView.getSystemUiVisibility());
        }

        protected void unsetSystemUiFlag(int i) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility((~i) & decorView.getSystemUiVisibility());
        }

        Api30Impl(WindowInsetsController windowInsetsController, WindowInsetsControllerCompat owner, ImeController pendingHandler) {
            this.insetsController = windowInsetsController;
            this.mOwner = owner;
            this.mPendingHandler = pendingHandler;
        }
    }

    private abstract static class BaseImpl extends Impl {
        protected final Window window;
        private final ImeController imeController;

        BaseImpl(Window window, ImeController compat) {
            this.window = window;
            this.imeController = compat;
        }

        /**
         * Only types 1, 2 and 8 have an effect: 1 sets decor bit 4, 2 sets bit 2, and 8 hides the
         * keyboard. Any other bit is ignored.
         */
        private void hideForType(int i) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 8) {
                        return;
                    }
                    this.imeController.hide();
                    return;
                }
                setSystemUiFlag(2);
                return;
            }
            setSystemUiFlag(4);
        }

        private void showForType(int i) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 8) {
                        return;
                    }
                    this.imeController.show();
                    return;
                }
                unsetSystemUiFlag(2);
                return;
            }
            // Showing type 1 also clears window flag 1024, which hiding never sets.
            unsetSystemUiFlag(4);
            clearWindowFlag(1024);
        }

        @Override
        void hide(int i) {
            // Tests each of the nine bits 1 through 256 separately, so hide(3) handles types 1 and
            // 2 in turn.
            for (int i2 = 1; i2 <= 256; i2 <<= 1) {
                if ((i & i2) != 0) {
                    hideForType(i2);
                }
            }
        }

        @Override
        void show(int i) {
            for (int i2 = 1; i2 <= 256; i2 <<= 1) {
                if ((i & i2) != 0) {
                    showForType(i2);
                }
            }
        }

        /**
         * Read-modify-write on the decor view, so other visibility bits survive.
         */
        protected void setSystemUiFlag(int i) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(i | decorView.getSystemUiVisibility());
        }

        protected void addWindowFlag(int i) {
            this.window.addFlags(i);
        }

        protected void unsetSystemUiFlag(int i) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility((~i) & decorView.getSystemUiVisibility());
        }

        protected void clearWindowFlag(int i) {
            this.window.clearFlags(i);
        }
    }

    private abstract static class Impl {
        Impl() {
        }

        abstract void hide(int i);

        public abstract boolean isLightStatusBars();

        public abstract void setLightStatusBars(boolean z);

        /**
         * The default is a no-op, which Api23Impl inherits.
         */
        public void setLightNavigationBars(boolean z) {
        }

        abstract void show(int i);
    }
}
