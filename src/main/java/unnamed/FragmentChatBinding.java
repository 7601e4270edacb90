/*
 * Maps the layout's views with ids onto final fields once, at construction, and keeps one word of
 * dirty flags for the single viewModel variable. setViewModel and invalidateAll set flags and
 * request a rebind; executeBindings then only clears them, since no expression reads the variable.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.syronix.channels.BR;
import net.syronix.channels.ChatTimeSpacer;
import net.syronix.mql5channels.R;

/**
 * Binding of layout/fragment_chat, in the shape the data-binding compiler generates it (written by
 * hand: no data-binding compiler runs in this build). It holds the views with ids and the
 * viewModel variable; the layout binds no expressions.
 */
public class FragmentChatBinding extends ViewDataBinding {
  /**
   * Gives each view id its slot in the bindings array; slot 0 is the root, so there are seven
   * slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.messageList, 1);
    sViewsWithIds.put(R.id.timeSpacer, 2);
    sViewsWithIds.put(R.id.scrollButtonContainer, 3);
    sViewsWithIds.put(R.id.scrollDownButton, 4);
    sViewsWithIds.put(R.id.unreadBadge, 5);
    sViewsWithIds.put(R.id.emptyView, 6);
  }

  @NonNull
  public final ViewGroup mboundView0;
  @NonNull
  public final RecyclerView messageList;
  @NonNull
  public final ChatTimeSpacer timeSpacer;
  @NonNull
  public final View scrollButtonContainer;
  @NonNull
  public final ImageButton scrollDownButton;
  @NonNull
  public final TextView unreadBadge;
  @NonNull
  public final View emptyView;
  @Nullable
  protected ChatViewModel mViewModel;
  private long mDirtyFlags = -1;

  public FragmentChatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root's view tree and fills a seven-slot array by these ids, so the
    // count must stay one more than the highest slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private FragmentChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observed fields, which is why onFieldChange never has anything to
    // handle.
    super(bindingComponent, root, 0);
    this.mboundView0 = (ViewGroup) bindings[0];
    // The root's tag is cleared before setRootTag attaches this binding to the root.
    this.mboundView0.setTag(null);
    this.messageList = (RecyclerView) bindings[1];
    this.timeSpacer = (ChatTimeSpacer) bindings[2];
    this.scrollButtonContainer = (View) bindings[3];
    this.scrollDownButton = (ImageButton) bindings[4];
    this.unreadBadge = (TextView) bindings[5];
    this.emptyView = (View) bindings[6];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 marks everything invalid and 0x1 the view model; either bit leaves hasPendingBindings
      // true.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any nonzero flag counts as pending; mDirtyFlags starts at -1, so a binding is pending even
      // before the constructor's invalidateAll.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the viewModel id is accepted; false tells the caller that the variable doesn't belong
    // to this layout.
    if (BR.viewModel == variableId) {
      setViewModel((ChatViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(@Nullable ChatViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // The lock guards only the flags; the field itself is written before the lock is taken.
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public ChatViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing reads the view model here, so running a rebind just marks everything clean.
      mDirtyFlags = 0;
    }
  }
}
