/*
 * Lets a flow be collected straight into a SendChannel: each emitted value is sent to the channel,
 * so emission suspends whenever the channel cannot accept it.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChannelAdapter implements FlowCollector {

    private final SendChannel channel;

    public ChannelAdapter(SendChannel channel) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        this.channel = channel;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        Object obj2 = this.channel.send(obj, continuation);
        // Passes the suspension marker through so the caller suspends; otherwise emit completes
        // with Unit.
        return obj2 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj2 : Unit.INSTANCE;
    }
}
