/*
 * A RecyclerView layout manager that places every adapter item in one pass. Each child is measured
 * at its natural size, the list of sizes and the RecyclerView's width go to GalleryLayouter with a
 * spacing derived from the screen density, and each child is laid out exactly into the rectangle
 * at its index. Every layout pass detaches everything and re-adds all items; there is no scrolling
 * or partial recycling here.
 */
package net.syronix.channels;

import android.graphics.Rect;
import android.util.Size;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryLayout;
import unnamed.GalleryLayouter;

public class GalleryLayoutManager extends RecyclerView.LayoutManager {
   private void layoutChild(View child, Rect bounds) {
      if (child != null && bounds != null) {
         this.addView(child);
         // 1073741824 is MeasureSpec.EXACTLY, so the child is forced to exactly the rectangle's
         // width and height.
         child.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), 1073741824), View.MeasureSpec.makeMeasureSpec(bounds.height(), 1073741824));
         this.E0(child, bounds.left, bounds.top, bounds.right, bounds.bottom);
      }
   }

   @Override
   public RecyclerView.LayoutParams generateDefaultLayoutParams() {
      return new RecyclerView.LayoutParams(-2, -2);
   }

   @Override
   public boolean isAutoMeasureEnabled() {
      return true;
   }

   @Override
   public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      // Pre-layout passes are skipped, so no predictive item animations are produced.
      if (!state.isPreLayout()) {
         detachAndScrapAttachedViews(recycler);
         ArrayList children = new ArrayList();
         ArrayList sizes = new ArrayList();
         float density = 1.0F;

         for(int i = 0; i < state.getItemCount(); ++i) {
            View child = recycler.getViewForPosition(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size.
            child.measure(0, 0);
            if (i == 0) {
               // Density is read from the first child only, and it stays 1.0 when there are no
               // items.
               density = child.getContext().getResources().getDisplayMetrics().scaledDensity;
            }

            children.add(child);
            Size size = new Size(child.getMeasuredWidth(), child.getMeasuredHeight());
            sizes.add(size);
         }

         // The cast applies before the multiplication, so the fraction is dropped: a scaledDensity
         // of 2.75 gives a spacing of 2 * 8 = 16 pixels, not 22.
         GalleryLayout layout = (new GalleryLayouter((int)density * 8)).layout(sizes, this.getWidth());
         // With a null layout no child is added, so nothing is shown. Otherwise the rectangles
         // must match the children by index, since a rectangle past the child count would throw.
         if (layout != null) {
            List rects = layout.getRects();

            for(int i = 0; i < rects.size(); ++i) {
               Rect rect = (Rect)rects.get(i);
               this.layoutChild((View)children.get(i), rect);
            }
         }
      }

   }
}
