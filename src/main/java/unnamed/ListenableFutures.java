/*
 * Wraps ObjectFactory instances. wrap returns an already wrapped factory as it is, so repeated
 * wrapping adds no layer, and it picks a serializable wrapper for Serializable factories. constant
 * builds a factory around one fixed instance.
 */
package unnamed;

import java.io.Serializable;

public abstract class ListenableFutures {

    public static ObjectFactory wrap(final ObjectFactory factory) {
        if (factory instanceof WrappedFactory) {
            return factory;
        }
        if (factory instanceof SerializableFactory) {
            return factory;
        }
        if (factory instanceof Serializable) {
            return new SerializableFactory(factory);
        }
        return new WrappedFactory(factory);
    }

    public static ObjectFactory constant(final Object instance) {
        return new ConstantFactory(instance);
    }
}
