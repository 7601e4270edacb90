/*
 * Resolves by writing the stored key and the given holder into the target and returning that same
 * target, so every call updates one shared instance.
 */
package unnamed;

final class ValueProvider implements ValueResolver {
    private final ValueTarget target;
    private final String key;

    public ValueProvider(ValueTarget target, String key)
    {
        this.target = target;
        this.key = key;
    }


    @Override
    public final ValueTarget resolve(ResultHolder resultTypeHolder)
    {
        target.assign(key, resultTypeHolder);
        return target;
    }
}
