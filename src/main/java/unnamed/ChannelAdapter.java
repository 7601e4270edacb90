package unnamed;

public final class ChannelAdapter implements ValueCollector {

    private final MessageChannel channel;

    public ChannelAdapter(MessageChannel channel) {
        NullChecks.checkParameterNotNull(channel, "channel");
        this.channel = channel;
    }

    @Override
    public Object emit(Object obj, SuspendCallback continuation) {
        Object obj2 = this.channel.send(obj, continuation);
        return obj2 == SuspendMarkers.suspended() ? obj2 : UnitValue.INSTANCE;
    }
}
