/*
 * Narrows the inherited getViewModelStore return type to SerialDescriptor for implementers.
 */
package unnamed;

public interface ViewModelStoreProvider extends ViewModelStoreOwner {
    @Override
    SerialDescriptor getViewModelStore();
}
