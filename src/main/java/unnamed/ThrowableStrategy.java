/*
 * Attaches one throwable as suppressed on another through Throwable.addSuppressed, found by
 * reflection once when SuppressedMethods is first loaded. If no public addSuppressed taking a
 * single Throwable is found, addSuppressedSafely does nothing. createStrategy hands back a new
 * DefaultStrategy on each call.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class ThrowableStrategy {
    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Method method = SuppressedMethods.INSTANCE.addSuppressedMethod;
        if (method != null) {
            try {
                // Exceptions from addSuppressed itself arrive wrapped in InvocationTargetException
                // and are rethrown in that wrapped form.
                method.invoke(cause, exception);
            } catch (Throwable throwable) {
                // The throw keyword only satisfies the compiler; sneakyThrow never returns.
                throw sneakyThrow(throwable);
            }
        }
    }

    public SuppressionStrategy createStrategy() {
        return new DefaultStrategy();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class SuppressedMethods {
        public static final SuppressedMethods INSTANCE;
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            SuppressedMethods suppressedMethods = new SuppressedMethods();
            INSTANCE = suppressedMethods;
            // getMethods returns public methods, inherited ones included, so both searches see
            // only public members.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            Method addSuppressed = null;
            for (Method candidate : methods) {
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    // A candidate is accepted only when soleElement of its parameter types equals
                    // Throwable.class; the first such method wins.
                    if (Intrinsics.areEqual(ArrayExtensions.soleElement(parameterTypes), Throwable.class)) {
                        addSuppressed = candidate;
                        break;
                    }
                }
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            // getSuppressed is matched by name alone, taking the first public method so named.
            for (Method candidate : methods) {
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    getSuppressed = candidate;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}
