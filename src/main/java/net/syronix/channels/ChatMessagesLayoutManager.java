/*
 * Lays out a chat message list in reverse order, so adapter position 0 sits at the bottom edge. It
 * adds visibility queries built on the base class's find methods. Vertical scrolling needs both
 * the scrollEnabled flag and the base class to allow it.
 */
package net.syronix.channels;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ChatMessagesLayoutManager extends LinearLayoutManager {
  private boolean scrollEnabled = true;

  public ChatMessagesLayoutManager(Context context) {
    super(context);
    setStackFromEnd(false);
    // Reverse layout puts the newest items (lowest positions) at the bottom.
    setReverseLayout(true);
  }

  public int getFirstVisiblePosition() {
    return findFirstVisibleItemPosition();
  }

  public boolean isPositionVisible(int pos) {
    int last = findLastCompletelyVisibleItemPosition();
    int first = findFirstCompletelyVisibleItemPosition();
    // Both ends are inclusive: pos is visible when first <= pos <= last (completely visible items).
    return pos <= last && pos >= first;
  }

  public boolean isLastVisibleAtOrAfter(int pos) {
    return findLastVisibleItemPosition() >= pos;
  }

  @Override
  public boolean canScrollVertically() {
    return scrollEnabled && super.canScrollVertically();
  }
}
