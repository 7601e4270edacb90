package unnamed;

import kotlin.coroutines.Continuation;

// Enum defining strategies for starting a coroutine or task
public enum CoroutineStart {
    /**
     * Declaration order fixes ordinal() and the order of entries, so reordering changes both.
     */
    DEFAULT,

    LAZY,

    ATOMIC,

    UNDISPATCHED;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesFactory.create(values());

    // Starts the block using the starter for this strategy
    public final void start(CoroutineBlock block, Object completion, Continuation continuation) {
        switch (this) {
            case DEFAULT:
                ImmediateStarter.startCancellable(block, completion, continuation);
                break;
            case UNDISPATCHED:
                UndispatchedStarter.startUndispatched(block, completion, continuation);
                break;
            case ATOMIC:
                AtomicStarter.startAtomic(block, completion, continuation);
                break;
            // LAZY leaves the block unstarted, and isLazy lets callers detect this.
            case LAZY:
                // Do nothing; start is deferred
                break;
            // All four constants have cases, so this is reached only if a constant is added
            // without one.
            default:
                // Throw an error if an unknown enum value is encountered
                throw new IllegalStateError();
        }
    }

    // Checks whether the coroutine start is lazy
    public final boolean isLazy() {
        return this == LAZY;
    }
}
