package unnamed;

public final class ProducerAdapter implements Producer {
    private final DataProducer produceNewData;

    public ProducerAdapter(DataProducer produceNewData) {
        this.produceNewData = produceNewData;
    }

    @Override
    public Object produce(ProducerInput input, Continuation continuation) {
        // The continuation is ignored, and the result comes synchronously from produceNewData.
        return this.produceNewData.apply(input);
    }
}
