/*
 * A checked text view that toggles its checked state on every click by default while still
 * accepting a caller's click listener. Each constructor installs an internal listener through
 * super.setOnClickListener. The overridden setOnClickListener only stores the caller's listener,
 * which handleClick calls after the optional toggle.
 */
package net.syronix.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public class MaterialCheckedView extends AppCompatCheckedTextView {
   private OnClickListener clickListener = null;
   private boolean autoToggle = true;

   public MaterialCheckedView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.installClickHandler();
   }

   private void handleClick(View view) {
      // The toggle runs before the caller's listener, so the listener sees the new checked state;
      // with autoToggle off, the state is left for the listener to change.
      if (this.autoToggle) {
         this.toggle();
      }

      OnClickListener listener = this.clickListener;
      if (listener != null) {
         listener.onClick(view);
      }

   }

   private void installClickHandler() {
      super.setOnClickListener((view) -> {
         this.handleClick(view);
      });
   }

   public void setAutoToggleMode(boolean autoToggle) {
      this.autoToggle = autoToggle;
   }

   @Override
   public void setOnClickListener(OnClickListener listener) {
      // Passing null removes only the caller's listener; the internal handler stays installed.
      this.clickListener = listener;
   }

   public MaterialCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.installClickHandler();
   }
}
