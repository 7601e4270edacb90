package unnamed;

public abstract class RestrictedCoroutine extends sb {
    public RestrictedCoroutine(y40 completion) {
        super(completion);
        // A null completion skips the check; any other completion must already use xe0.a, which
        // getContext always reports.
        if (completion != null) {
            if (completion.getContext() != xe0.a) {
                throw new IllegalArgumentException(
                        "Coroutines with restricted suspension must have EmptyCoroutineContext");
            }
        }
    }

    @Override
    public l50 getContext() {
        return xe0.a;
    }
}
