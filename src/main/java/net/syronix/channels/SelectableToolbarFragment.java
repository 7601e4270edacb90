/*
 * Adds a selection mode to BaseToolbarFragment: a Select toolbar item starts a platform ActionMode
 * on the toolbar. That mode's menu offers select-all and delete, and its title shows how many
 * items are selected. The selected set lives in selectedItems as a HashSet, reset to empty with
 * each new view. setSelectionMode is the single switch, and onPause, the ActionMode's destroy
 * callback and the delete action all lead back to it with false. Subclasses supply isAllSelected
 * and onDeleteSelected and may override onSelectAll.
 */
package net.syronix.channels;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

import unnamed.ChatDialogOpener;
import unnamed.IconCache;
import unnamed.ItemSource;

public abstract class SelectableToolbarFragment extends BaseToolbarFragment
{
    protected final ItemSource selectedItems = new ItemSource();
    public volatile boolean selectionMode = false;
  private ActionMode actionMode;

  public SelectableToolbarFragment() {
      super();
    }

    public SelectableToolbarFragment(int orientation) {
        super(orientation);
    }

    @Override
    public void addMenuItems(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        MenuItem selectItem = menu.add(Menu.NONE, R.id.menuSelect, 1, getString(R.string.select));
        IconCache iconCache = new IconCache(getContext());
        selectItem.setIcon(iconCache.getDrawable(R.drawable.icon_select));
        selectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Disabled while selection mode is on, so the item cannot start a second ActionMode; the
        // state is read each time the menu is built.
        selectItem.setEnabled(!isSelectionMode());

        View view = selectItem.getActionView();
        if (view != null)
            view.setContentDescription(getResources().getString(R.string.selectDescription));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item == null) return false;

        final int id = item.getItemId();
        if (id == R.id.menuSelect)
        {
            setSelectionMode(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isSelectionMode()
    {
        return selectionMode;
    }

    /**
     * Returns false with no effect when there is no view or the mode already matches. Otherwise it
     * flips the flag, starts or finishes the ActionMode, calls ChatDialogOpener and returns true.
     * Without a toolbar the started ActionMode is null.
     */
    protected boolean setSelectionMode(boolean enabled)
    {
        if (getView() == null) return false;
        if (selectionMode == enabled) return false;

        selectionMode = enabled;
        if (selectionMode)
            actionMode = startActionMode(getToolbar());
        else if (actionMode != null)
        {
            // The field is cleared before finish because finish calls onDestroyActionMode, which
            // re-enters here with false; the flag is already false, so that call returns at once.
            ActionMode temp = actionMode;
            actionMode = null;
            temp.finish();
        }
        new ChatDialogOpener().open(getActivity(), this);
        return true;
    }

    private ActionMode startActionMode(View view)
    {
        return view != null ? view.startActionMode(actionCallback) : null;
    }

    private ActionMode.Callback actionCallback = new ActionMode.Callback()
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
          IconCache iconCache = new IconCache(getContext());

          MenuItem selectAll = menu.add(Menu.NONE, R.id.actionSelectAll, Menu.NONE, R.string.selectAll);
          selectAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          int icon = isAllSelected() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked;
          selectAll.setIcon(iconCache.getDrawable(icon));

          MenuItem deleteSelected = menu.add(Menu.NONE, R.id.actionDelete, Menu.NONE, R.string.select);
          deleteSelected.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          deleteSelected.setIcon(iconCache.getDrawable(R.drawable.icon_delete));

          updateActionTitle(countSelected());
          return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
          MenuItem selectAll = menu.findItem(R.id.actionSelectAll);
          if (selectAll != null)
          {
            IconCache iconCache = new IconCache(getContext());
            int icon = isAllSelected() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked;
            selectAll.setIcon(iconCache.getDrawable(icon));
          }
          // False tells the framework the menu's items did not change; only the select-all icon is
          // swapped.
          return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            if (item == null || mode == null) return false;
            final int id = item.getItemId();
            if (id == R.id.actionDelete)
            {
                // Finishing ends selection mode through onDestroyActionMode.
                onDeleteSelected();
                mode.finish();
                return true;
            }
            if (id == R.id.actionSelectAll)
            {
                onSelectAll();
                // invalidate makes the framework call onPrepareActionMode, which swaps the
                // select-all checkbox icon to match the new state.
                updateActionTitle(countSelected());
                mode.invalidate();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // it would be called on return from selection mode to normal
            setSelectionMode(false);
        }
    };

    protected abstract boolean isAllSelected();

    protected void updateActionTitle(int selected)
    {
      if (getView() == null) return;
      if (actionMode == null) return;

      // For example, 3 selected items give the title "3"; 0 clears the title instead of showing 0.
      if (selected > 0)
        actionMode.setTitle(Integer.toString(selected));
      else
        actionMode.setTitle(null);
    }

    private int countSelected()
    {
      // Reads the ItemSource value as a HashSet; a null value counts as 0.
      HashSet<?> selectedItems = (HashSet<?>) this.selectedItems.getValue();
      return selectedItems == null ? 0 : selectedItems.size();
    }

    protected abstract void onDeleteSelected();

    protected void onSelectAll()
    {
    }

  @Override
  public void onPause()
  {
    super.onPause();
    // Leaving the screen ends selection mode and finishes any open ActionMode.
    setSelectionMode(false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Each view gets a fresh empty set. The flag is reset directly rather than through
    // setSelectionMode, so no ActionMode is started or finished here.
    selectedItems.setValue(new HashSet<>());

    selectionMode = false;
  }
}
