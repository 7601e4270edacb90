/*
 * Maps the chat fragment's layout resource to its generated binding class and back. A static table
 * turns the resource id into a small internal index. getDataBinder checks the inflated root view's
 * tag against "layout/fragment_chat_0" before it builds FragmentChatBinding, and getLayoutId does
 * the reverse lookup from that tag. collectDependencies hands the framework the base-adapters
 * mapper so that its bindings are found too.
 */
package net.syronix.channels;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentChatBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * SparseIntArray.get returns 0 for any id it doesn't hold, so 0 is the "layout not handled
    * here" value and real entries start at 1.
    */
   private static final SparseIntArray layoutIds = new SparseIntArray(1);

   static {
      layoutIds.put(R.layout.fragment_chat, 1);
   }

   @Override
   public List collectDependencies() {
      ArrayList mappers = new ArrayList(1);
      mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return mappers;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // Example: R.layout.fragment_chat becomes 1 and reaches the tag check, while any other
      // resource id becomes 0 and returns null.
      layoutId = layoutIds.get(layoutId);
      if (layoutId <= 0) {
         return null;
      } else {
         Object tag = view.getTag();
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         } else if (layoutId == 1) {
            if ("layout/fragment_chat_0".equals(tag)) {
               return new FragmentChatBinding(component, view);
            } else {
               throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
            }
         } else {
            return null;
         }
      }
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // This multi-view overload never builds a binding; it only throws when a known layout's
      // first view has no tag.
      if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      }
      return null;
   }

   @Override
   public int getLayoutId(String tag) {
      return "layout/fragment_chat_0".equals(tag) ? R.layout.fragment_chat : 0;
   }

   @Override
   public String convertBrIdToString(int localId) {
      // Any BR id other than these two maps to null.
      return localId == BR.viewModel ? "viewModel" : localId == BR._all ? "_all" : null;
   }
}
