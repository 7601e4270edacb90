/*
 * Reports whether the event's source bits contain every bit set in i.
 */
package unnamed;

import android.view.MotionEvent;

public abstract class MotionEventUtils {
	public static boolean hasSource(MotionEvent motionEvent, int i) {
		return (motionEvent.getSource() & i) == i;
	}
}
