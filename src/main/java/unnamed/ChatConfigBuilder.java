/*
 * Builder for ChatConfigData, seeded with its default instance, adding no mutators.
 */
package unnamed;

public final class ChatConfigBuilder extends MessageBuilderBase implements MessageOrBuilder {
    ChatConfigBuilder(ConfigOptions configOptions) {
        super(ChatConfigData.DEFAULT_INSTANCE);
    }
}
