/*
 * Singleton dispatcher that sends every block to the shared scheduler. It passes true as the
 * second flag, and the two dispatch methods differ only in the third flag. It reports itself as
 * Dispatchers.IO.
 */
package unnamed;

final class IoDispatcher extends TaskDispatcher {
    public static final IoDispatcher INSTANCE;

    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        SharedScheduler.INSTANCE.dispatchWithContext(block, true, false);
    }

    @Override
    public void dispatchYield(ExecutionContext context, Runnable block) {
        SharedScheduler.INSTANCE.dispatchWithContext(block, true, true);
    }

    @Override
    public TaskDispatcher limitedParallelism(int parallelism, String name) {
        ParallelismLimits.checkParallelism(parallelism);
        // The parallelism value is validated first. A request at or above MAX_POOL_SIZE returns
        // this dispatcher, named if a name is given, instead of a limited view, since the pool
        // cannot go higher anyway.
        return parallelism >= SchedulerConstants.MAX_POOL_SIZE ? ParallelismLimits.namedOrThis(this, name) : super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    private IoDispatcher() {
    }

    static {
        IoDispatcher instance = new IoDispatcher();
        INSTANCE = instance;
    }

}
