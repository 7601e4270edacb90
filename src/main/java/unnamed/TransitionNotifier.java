/*
 * Static helpers that pass transition start and end events on to a listener. The isReverse flag is
 * ignored, so reversed transitions produce the same callbacks.
 */
package unnamed;

import androidx.transition.Transition;

public abstract class TransitionNotifier {

    public static void notifyTransitionStart(Transition.TransitionListener listener, Transition transition, boolean isReverse){
        listener.onTransitionStart(transition);
    }

    public static void notifyTransitionEnd(Transition.TransitionListener listener, Transition transition, boolean isReverse){
        listener.onTransitionEnd(transition);
    }
}
