package net.syronix.channels;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ChatMessagesLayoutManager extends LinearLayoutManager {
  private boolean scrollEnabled = true;

  public ChatMessagesLayoutManager(Context context) {
    super(context);
    J2(false);
    I2(true);
  }

  public int getFirstVisiblePosition() {
    return f2();
  }

  public boolean isPositionVisible(int pos) {
    int last = g2();
    int first = b2();
    // Both ends are inclusive: pos is visible when b2() <= pos <= g2().
    return pos <= last && pos >= first;
  }

  public boolean isLastVisibleAtOrAfter(int pos) {
    return i2() >= pos;
  }

  @Override
  public boolean r() {
    return scrollEnabled && super.r();
  }
}
