package unnamed;

/**
 * Property reference with no bound receiver, read with two arguments. invoke simply forwards to
 * get.
 */
public abstract class BaseEvaluator extends PropertyReferenceBase implements TwoArgProperty {
    public BaseEvaluator(Class<?> owner, String name, String signature, int flags) {
        super(CallableRefs.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    protected CallableInfo createHandler() {
        return Reflections.forProperty(this);
    }

    /**
     * Queries the reflected property's status and then returns null regardless.
     */
    @Override
    public TwoArgProperty.Getter getStatus() {
        ((TwoArgProperty) getReflected()).getStatus();
        return null;
    }

    @Override
    public Object invoke(Object first, Object second) {
        return get(first, second);
    }
}
