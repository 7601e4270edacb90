package unnamed;

import androidx.transition.Transition;

/**
 * Static helpers that pass a transition to its listener; isReverse does not alter the call.
 */
public abstract class TransitionNotifier {

    public static void notifyTransitionStart(Transition.g listener, Transition transition, boolean isReverse){
        listener.d(transition);
    }

    public static void notifyTransitionEnd(Transition.g listener, Transition transition, boolean isReverse){
        listener.a(transition);
    }
}
