/*
 * Picks a LazyValue implementation for a thread-safety mode after rejecting null arguments;
 * lazySynchronized is the SYNCHRONIZED case without a mode argument.
 */
package unnamed;

abstract class LazyFactory {
  
  public static final LazyValue lazyWithMode(LazyMode mode, Initializer initializer) {
    ParameterChecks.checkNotNull(mode, "mode");
    ParameterChecks.checkNotNull(initializer, "initializer");
    switch (mode) {
      case SYNCHRONIZED: return new SynchronizedLazy(initializer, null, 2, null);
      case PUBLICATION: return new PublicationLazy(initializer);
      case NONE: return new UnsafeLazy(initializer);
      // Any mode other than the three above throws.
      default: throw new NoBranchMatchedException();
    }
  }

  public static final LazyValue lazySynchronized(Initializer initializer) {
    ParameterChecks.checkNotNull(initializer, "initializer");
    return new SynchronizedLazy(initializer, null, 2, null);
  }
}
