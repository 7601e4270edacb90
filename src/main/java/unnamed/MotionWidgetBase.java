package unnamed;

// Base class for motion widgets in ConstraintLayout
public abstract class MotionWidgetBase extends androidx.constraintlayout.motion.widget.a {
}
