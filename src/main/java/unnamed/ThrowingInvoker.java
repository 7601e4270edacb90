/*
 * Producer whose invoke ignores the callback and rethrows the failure unchecked; a null failure
 * would instead raise NullPointerException.
 */
package unnamed;

public final class ThrowingInvoker implements Producer {
    @Override
    public Object invoke(ProducerFailure failure, ProducerCallback callback) {
        throw sneakyThrow(failure);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
