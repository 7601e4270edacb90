/*
 * Routes EdgeEffect calls by SDK level, so callers can use the distance-based calls on SDK 31 and
 * above while older devices fall back to plain onPull. On SDK 31 and above, the inner helper
 * catches any Throwable and degrades to the older behaviour.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
	public static EdgeEffect createEdgeEffect(Context context, AttributeSet attrs) {
		return Build.VERSION.SDK_INT >= 31 ? EdgeEffectApi31Impl.create(context, attrs) : new EdgeEffect(context);
	}

	public static float getDistance(EdgeEffect edgeEffect) {
		return Build.VERSION.SDK_INT >= 31 ? EdgeEffectApi31Impl.getDistance(edgeEffect) : 0.0f;
	}

	public static void onPull(EdgeEffect edgeEffect, float f, float f2) {
		EdgeEffectBaseImpl.onPull(edgeEffect, f, f2);
	}

	public static float onPullDistance(EdgeEffect edgeEffect, float f, float f2) {
		if (Build.VERSION.SDK_INT >= 31) {
			return EdgeEffectApi31Impl.onPullDistance(edgeEffect, f, f2);
		}
		// Below SDK 31, the whole delta f is reported as consumed after a plain pull.
		onPull(edgeEffect, f, f2);
		return f;
	}

	private abstract static class EdgeEffectApi31Impl {
		public static EdgeEffect create(Context context, AttributeSet attributeSet) {
			try {
				return new EdgeEffect(context, attributeSet);
			} catch (Throwable th2) {
				return new EdgeEffect(context);
			}
		}

		public static float getDistance(EdgeEffect edgeEffect) {
			try {
				return edgeEffect.getDistance();
			} catch (Throwable th2) {
				return 0.0f;
			}
		}

		public static float onPullDistance(EdgeEffect edgeEffect, float f, float f2) {
			try {
				return edgeEffect.onPullDistance(f, f2);
			} catch (Throwable th2) {
				// On failure the pull is still applied, but 0 is returned, unlike the pre-31 path,
				// which returns f.
				edgeEffect.onPull(f, f2);
				return 0.0f;
			}
		}
	}

	abstract static class EdgeEffectBaseImpl {
		static void onPull(EdgeEffect edgeEffect, float f, float f2) {
			edgeEffect.onPull(f, f2);
		}
	}
}
