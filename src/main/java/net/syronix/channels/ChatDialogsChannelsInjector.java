/*
 * Static setter used by generated injection code to store a BannedUsers instance in the fragment's
 * dialogsProvider field.
 */
package net.syronix.channels;

import unnamed.BannedUsers;

public abstract class ChatDialogsChannelsInjector {
  public static void injectChannelsCallback(ChatDialogsFragmentChannels instance, BannedUsers arg) {
    instance.dialogsProvider = arg;
  }
}
