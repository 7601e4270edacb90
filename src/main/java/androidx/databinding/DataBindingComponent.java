package androidx.databinding;

/**
 * The app's binding-adapter component, in the shape the data-binding compiler generates it (written
 * by hand: no data-binding compiler runs in this build). The app's layouts use no binding adapters
 * with instance methods, so it has no members.
 */
public interface DataBindingComponent {
}
