/*
 * A ListView whose width follows its widest row. onMeasure replaces the parent's width spec with
 * an exact width equal to the widest adapter row plus horizontal padding, and passes the height
 * spec through unchanged.
 */
package net.syronix.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class ListViewWrap extends ListView {
   public ListViewWrap(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Creates every adapter row through getView, passing the previous row back as the view to
    * reuse, and measures each one unconstrained. It returns the largest width found, or 0 for no
    * adapter or no items. The work grows with the item count and is repeated on every measure.
    */
   public int calculateContentWidth() {
      Adapter adapter = this.getAdapter();
      if (adapter == null) {
         return 0;
      } else {
         View view = null;
         int maxWidth = 0;

         for(int i = 0; i < adapter.getCount(); ++i) {
            view = adapter.getView(i, view, this);
            if (view != null) {
               if (view instanceof ViewGroup) {
                  view.setLayoutParams(new AbsListView.LayoutParams(-2, -2));
               }

               view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
               int width = view.getMeasuredWidth();
               View accessory = view.findViewById(R.id.item_accessory);
               if (accessory != null) {
                  accessory.measure(0, 0);
                  // The accessory's own unconstrained width is added on top of the row's width: a
                  // 200px row with a 40px accessory counts as 240px.
                  width += accessory.getMeasuredWidth();
               }

               if (width > maxWidth) {
                  maxWidth = width;
               }
            }
         }

         return maxWidth;
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      try {
         // 1073741824 is MeasureSpec.EXACTLY, so the list always takes the computed width,
         // whatever the parent offers.
         super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.calculateContentWidth() + this.getPaddingLeft() + this.getPaddingRight(), 1073741824), heightMeasureSpec);
      } catch (IllegalStateException | NullPointerException e) {
         // When the adapter throws one of these exceptions while rows are measured, the view
         // collapses to 0x0 instead of crashing.
         this.setMeasuredDimension(0, 0);
      }
   }

   public ListViewWrap(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }
}
