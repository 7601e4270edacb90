package net.syronix.channels;

import unnamed.ChatDataSource;

public abstract class ChatDialogsChannelsInjector {
  public static void injectChannelsCallback(ChatDialogsFragmentChannels instance, ChatDataSource arg) {
    instance.dialogsProvider = arg;
  }
}
