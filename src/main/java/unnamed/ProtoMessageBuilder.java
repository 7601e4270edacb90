/*
 * Builder for ProtoMessage, seeded with ProtoMessage.DEFAULT_INSTANCE through ProtoBuilderBase.
 */
package unnamed;

public final class ProtoMessageBuilder extends ProtoBuilderBase implements ProtoMessageView {
    ProtoMessageBuilder(ProtoMessageAccess access) {
        super(ProtoMessage.DEFAULT_INSTANCE);
    }
}
