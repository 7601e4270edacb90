/*
 * Inflates a fixed set of icon items into this layout and keeps one of them highlighted by tinting
 * its drawable. The constructor binds a click handler to each item and starts with the channels
 * item selected. Clicks and setSelected move the highlight through applySelection, then report the
 * item id to an optional listener. The avatar item only reports its click and never takes the
 * highlight. setAvatar and setBadgeCount change item contents without touching the selection.
 */
package net.syronix.mql5channels.ui.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.syronix.mql5channels.R;

import unnamed.AvatarDrawable;

/*
* Side navigation menu.
*/
public final class SideNavigationMenu extends LinearLayout {
   /**
    * Receives the id of the clicked or selected item. It may be null: selection changes still
    * happen, but nobody is notified.
    */
   private Function1<Integer, Unit> listener;
   // selected menu element
   private ImageView selectedView;

   public SideNavigationMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SideNavigationMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, 0);
   }

   public SideNavigationMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);

      // Inflated with this as the parent so the items become children. The handlers below must be
      // bound afterwards, because setViewClickListener looks the items up by id.
      View layout = inflate(getContext(), R.layout.view_side_navigation_menu, this);
      setViewClickListener(R.id.channels);
      setViewClickListener(R.id.groups);
      setViewClickListener(R.id.dialogs);
      setViewClickListener(R.id.avatar);
      setViewClickListener(R.id.settings);

      // Channels is the initial selection. No listener can be set yet, so nothing is notified.
      selectedView = (ImageView)layout.findViewById(R.id.channels);
      applySelection(selectedView, true);
   }

   /**
    * Apply the current selection
    */
   private void applySelection(ImageView view, boolean active) {
      // An active item gets the selected foreground colour and an inactive one the menu background
      // colour. The view's selected state is updated too, for state-dependent resources.
      @ColorRes int backgroundColor = active ? R.color.side_menu_selected_foreground_color : R.color.side_menu_background_color;
      Drawable cd = view.getDrawable();
      DrawableCompat.setTint(cd, ContextCompat.getColor(getContext(), backgroundColor));
      view.setSelected(active);
   }

   /**
    * Returns the menu listener
    */
   public Function1<Integer, Unit> getListener() {
      return listener;
   }

   /**
    * Set the menu listener
    */
   public void setListener(Function1<Integer, Unit> listener) {
      this.listener = listener;
   }

   /**
    * Returns the identifier of the selected menu item
    */
   public @IdRes int getSelectedItem() {
      // Id of the highlighted view, for example R.id.channels right after construction.
      return selectedView.getId();
   }

   /**
    * Binds the click handler of a menu item
    */
   private void setViewClickListener(final @IdRes int viewId) {
      ImageView view = findViewById(viewId);
      view.setOnClickListener(v -> {
         // The avatar acts as a plain button: it notifies the listener but leaves the highlight
         // where it was.
         if (viewId == R.id.avatar) {
            if (listener != null)
               listener.invoke(viewId);
            return;
         }

         ImageView curr = selectedView;
         // Clicking the already highlighted item does nothing and does not notify again.
         if (curr.getId() == viewId) {
            return;
         }
         // The old item is untinted before the new one is tinted, so only one stays highlighted.
         // The listener is told only after the visuals change.
         applySelection(curr, false);
         selectedView = view;
         applySelection(selectedView, true);
         if (listener != null)
            listener.invoke(viewId);
      });
   }

   /**
    * Set the avatar of the current user
    * @param avatar the avatar of the user as a drawable
    */
   public void setAvatar(AvatarDrawable avatar) {
      ImageView iconView = this.findViewById(R.id.avatar);
      iconView.setImageDrawable(avatar);
   }

   /**
    * Selects the menu item and notifies the listener
    */
   public void setSelected(final @IdRes Integer item) {
      // Unlike a click, this re-tints and notifies even when the item is already selected. A null
      // item is ignored.
      if (item != null) {
         applySelection(selectedView, false);
         selectedView = findViewById(item);
         applySelection(selectedView, true);
         if (listener != null)
            listener.invoke(item);
      }
   }

    /**
     * Sets the badge value for menu items
     * @param item id of menu item
     * @param count badge value
     */
   public void setBadgeCount(@IdRes int item, long count) {
      // Only channels, groups and dialogs have badges, and any other id is ignored. A positive
      // count is shown as text, for example 3 shows "3"; zero or a negative count hides the badge.
      if (item == R.id.channels) {
         TextView badgeView = findViewById(R.id.channels_badge);
         if (badgeView != null) {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
         }
      } else if (item == R.id.groups) {
         TextView badgeView = findViewById(R.id.groups_badge);
         if (badgeView != null) {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
         }
      } else if (item == R.id.dialogs) {
         TextView badgeView = findViewById(R.id.dialogs_badge);
         if (badgeView != null) {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
         }
      }
   }
}
