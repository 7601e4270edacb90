/*
 * Passes an exception raised in a context to the handler returned by Thread's static
 * getUncaughtExceptionPreHandler, but only on API levels 26 and 27. The method is found by
 * reflection, and after the first completed lookup the result is cached in a volatile field, even
 * when that result is null. On other API levels, or when the method or its handler is missing, q
 * does nothing.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class AndroidExceptionHandler extends m implements t50 {
    /**
     * Holds this until the lookup has run, then the found Method or null; using this as the marker
     * keeps a cached null apart from "not looked up yet".
     */
    private volatile Object _preHandler;

    public AndroidExceptionHandler() {
        super(t50.E);
        this._preHandler = this;
    }

    private final Method getDefaultPreHandler() {
        Method result;
        Object value = this._preHandler;
        if (value != this) {
            return (Method) value;
        }
        // Check the pre-handler exactly once
        try {
            Method getter = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // A method is kept only if it is public and static, because q invokes it with a null
            // receiver; a failed lookup, including absence, caches null.
            result = Modifier.isPublic(getter.getModifiers()) && Modifier.isStatic(
                    getter.getModifiers()) ? getter : null;
        } catch (Throwable t) {
            result = null;
        }
        this._preHandler = result;
        return result;
    }

    @Override
    public void q(l50 context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Forward to the platform's pre-handler on API 26 and 27
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Method getter = this.getDefaultPreHandler();
            // Exceptions thrown inside the invoked method reach q's caller wrapped in
            // InvocationTargetException.
            Object handler = getter != null ? getter.invoke(null) : null;
            if ((handler instanceof java.lang.Thread.UncaughtExceptionHandler ? (java.lang.Thread.UncaughtExceptionHandler) handler
                    : null) != null) {
                ((java.lang.Thread.UncaughtExceptionHandler) handler).uncaughtException(
                        Thread.currentThread(), exception);
            }
        }
    }
}
