/*
 * Popup window that shows a ListView inflated from R.layout.popup_list, reports the tapped row's
 * position to one listener and then closes itself. It is focusable and outside-touchable, and an
 * ACTION_OUTSIDE touch closes it. showAsDropDown is replaced: the popup goes to a screen position
 * taken from the anchor, and the soft keyboard is hidden.
 */
package net.syronix.channels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;


public class ListPopupMenu extends PopupWindow
   implements View.OnTouchListener, AdapterView.OnItemClickListener {
  public interface OnItemChosenListener {
    void onItemChosen(int position);
  }

  private final ListView listView;
  private OnItemChosenListener itemListener;

  @SuppressLint("ClickableViewAccessibility")
  public ListPopupMenu(Context context) {
    super(context);
    listView = (ListView) View.inflate(context, R.layout.popup_list, null);
    if (listView == null) {
      return;
    }
    setContentView(listView);
    setTouchInterceptor(this);
    setTouchable(true);
    setFocusable(true);
    setOutsideTouchable(true);
    setAnimationStyle(R.style.popupAnimation);
    listView.setOnItemClickListener(this);
    setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background));
    setElevation(context.getResources().getDimensionPixelSize(R.dimen.popupElevation));
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setAdapter(ListAdapter adapter) {
    listView.setAdapter(adapter);
  }

  public void setOnItemChosenListener(OnItemChosenListener listener) {
    itemListener = listener;
  }

  /**
   * The listener runs before dismissal, while the popup is still showing; the popup closes whether
   * or not a listener is set.
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    if (itemListener != null) {
      itemListener.onItemChosen(position);
    }
    if (isShowing()) {
      dismiss();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Consumes only ACTION_OUTSIDE, which the window delivers because outside touches are enabled;
    // every other event passes on to normal handling.
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      dismiss();
      return true;
    }
    return false;
  }

  @Override
  public void showAsDropDown(View anchor) {
    // A null anchor shows nothing. Otherwise x is the anchor's screen x minus getWidth(), the
    // width last set, and y is the anchor's screen y. TOP | LEFT makes these absolute screen
    // coordinates.
    if (anchor != null) {
      int[] location = {0, 0};
      anchor.getLocationOnScreen(location);
      location[0] -= getWidth();
      super.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], location[1]);

      // hide keyboard
      Context context = anchor.getContext();
      if (context != null) {
        InputMethodManager manager = (InputMethodManager) context
           .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(anchor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }
}
