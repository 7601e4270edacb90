/*
 * Builds a stack frame whose class name is the marker, a dot and the given name, whose method is
 * "_", and whose file and line are copied from the throwable's top frame.
 */
package unnamed;

public abstract class CoroutineStackTraceKt {

  public static final StackTraceElement createFrame(Throwable throwable, String name) {
    return buildStackTraceElement(throwable, name);
  }

  private static final StackTraceElement buildStackTraceElement(Throwable throwable, String name) {
    // An empty stack trace makes index 0 throw.
    StackTraceElement stackTraceElement = throwable.getStackTrace()[0];
    return new StackTraceElement(COROUTINE_MARKER + '.' + name, "_", stackTraceElement.getFileName(),
      stackTraceElement.getLineNumber());
  }

  private static final String COROUTINE_MARKER = "_COROUTINE";
}
