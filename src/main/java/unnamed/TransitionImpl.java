/*
 * Abstract transition hooks: capture start values, create an animator for a scene root from start
 * and end values, and list the transition properties.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public abstract class TransitionImpl {
    public abstract void captureStartValues(TransitionValues transitionValues);
    public abstract long createAnimator(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues);
    public abstract String[] getTransitionProperties();

}
