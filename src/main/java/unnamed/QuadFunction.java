package unnamed;

/**
 * Untyped four-argument function; callers cast the arguments and the result.
 */
public interface QuadFunction extends FunctionMarker {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
