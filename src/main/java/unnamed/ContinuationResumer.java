package unnamed;

import kotlin.coroutines.Continuation;

// Handler that resumes a Continuation with Unit when invoked
final class ContinuationResumer extends ResumeHandler {
    private final Continuation continuation; // The continuation to resume

    // Constructs a ContinuationResumer with the given Continuation
    public ContinuationResumer(Continuation continuation) {
        this.continuation = continuation;
    }

    /**
     * This is a constant false, so the handler never reports itself as running on cancelling.
     */
    @Override
    public boolean isOnCancelling() {
        return false;
    }

    @Override
    // Resumes the continuation with Unit; the cause is ignored
    public void invoke(Throwable throwable) {
        // A failing cause still resumes normally, so the waiter never sees the exception.
        Continuation continuation = this.continuation; // Get the continuation
        Result.Companion companion = Result.Companion; // Get the Result companion object
        // Resume with a Unit result
        continuation.resumeWith(Result.of(Unit.INSTANCE));
    }
}
