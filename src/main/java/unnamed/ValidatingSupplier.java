/*
 * ec3 that casts the delegate's result to tl3, passes it to zb3.a and then returns it.
 */
package unnamed;

public final class ValidatingSupplier implements ec3 {
    private final ec3 delegate;

    public ValidatingSupplier(ec3 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object a() {
        final tl3 result = (tl3) delegate.a();
        zb3.a(result);
        return result;
    }
}
