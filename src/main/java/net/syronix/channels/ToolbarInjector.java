/*
 * Static setters that generated injection code uses to fill ToolbarBaseFragment's three
 * package-visible dependency fields. navigationHelper handles back presses and popupManager is
 * passed to the toolbar, so both must be set before the view is created.
 */
package net.syronix.channels;

import unnamed.ChatNotifier;
import unnamed.NetworkState2;
import unnamed.DialogHost;

public abstract class ToolbarInjector {
  public static void setNavigationHelper(ToolbarBaseFragment instance, ChatNotifier arg) {
    instance.navigationHelper = arg;
  }

  public static void setPopupManager(ToolbarBaseFragment instance, DialogHost arg) {
    instance.popupManager = arg;
  }

  public static void setDialogsFragment(ToolbarBaseFragment instance, NetworkState2 arg) {
    instance.dialogsFragment = arg;
  }
}
