/*
 * Abstract two-argument property reference with no bound receiver. Its handler comes from
 * Reflections.forProperty, and invoke forwards both arguments to get.
 */
package unnamed;

public abstract class BaseEvaluator extends PropertyReferenceBase implements TwoArgProperty {
    public BaseEvaluator(Class<?> owner, String name, String signature, int flags) {
        super(CallableRefs.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    protected CallableInfo createHandler() {
        return Reflections.forProperty(this);
    }

    /**
     * Returns the reflected property's status.
     */
    @Override
    public TwoArgProperty.Getter getStatus() {
        // Throws ClassCastException if the reflected object is not a TwoArgProperty.
        return ((TwoArgProperty) getReflected()).getStatus();
    }

    @Override
    public Object invoke(Object first, Object second) {
        return get(first, second);
    }
}
