/*
 * Static entry point that hands a flow, an executor and a producer function straight to
 * FlowOperators.withExecutor.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.Executor;

public abstract class ExecutorFlows {
    public static final Flow withExecutor(Flow input, Executor executor, Function1 dataProducer) {
        return FlowOperators.withExecutor(input, executor, dataProducer);
    }
}
