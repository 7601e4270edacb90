/*
 * Adapts a one-argument function to the Producer interface by calling it with the input. The
 * continuation is never used, so the result returns directly.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ProducerAdapter implements Producer {
    private final Function1 produceNewData;

    public ProducerAdapter(Function1 produceNewData) {
        this.produceNewData = produceNewData;
    }

    @Override
    public Object produce(ProducerInput input, Continuation continuation) {
        return this.produceNewData.invoke(input);
    }
}
