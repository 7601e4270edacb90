/*
 * Declares a source of handles that are opened by request or by key, and a Factory that builds the
 * default implementation, optionally wrapped in a buffering layer.
 */
package unnamed;

import java.util.List;

public interface ChannelSource {
    Factory DEFAULT_INSTANCE = Factory.INSTANCE;

    SourceHandle open(SourceRequest request);

    SourceHandle openBuffered(SourceKey key);

    SourceHandle openStream(SourceKey key);

    boolean isOpen(SourceKey key);

    List remove(String key);

    final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {}

        public static ChannelSource create$default(Factory factory, boolean buffered, int mask, Object marker) {
            // Bit 1 of mask replaces buffered with true, so create() (mask 1, buffered false)
            // returns a BufferedChannelSource wrapped around a new DefaultChannelSource.
            return factory.create((mask & 1) != 0 ? true : buffered);
        }

        public final ChannelSource create() {
            return create$default(this, false, 1, null);
        }

        // When buffered is true, the default source is wrapped
        public final ChannelSource create(boolean buffered) {
            DefaultChannelSource source = new DefaultChannelSource();
            if (buffered) {
                return new BufferedChannelSource(source);
            }
            return source;
        }
    }
}
