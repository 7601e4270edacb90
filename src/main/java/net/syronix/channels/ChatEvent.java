/*
 * Event message that pairs an EventType with an optional payload; create leaves data null and
 * createWithData attaches one.
 */
package net.syronix.channels;

public class ChatEvent {
  /**
   * Types fall into UI updates, registration states and subscription results; the class does not
   * fix a payload type, so receivers cast data themselves.
   */
  public enum EventType {
    UPDATE_DIALOG_AVATAR,
    UPDATE_DIALOG_USER,
    UPDATE_UNREAD_DIALOG,
    UPDATE_UNREAD_PUSH_DIALOG,
    UPDATE_TOOLBAR,

    STATE_OLD_CLIENT,
    STATE_UNREGISTERED,
    STATE_REGISTERED,
    STATE_NEED_LOGIN,

    UNSUBSCRIBE_ERROR,
    UNSUBSCRIBE_SUCCESS,
    SUBSCRIBE_SUCCESS,
  }

  public EventType type;
  public Object data;

  private ChatEvent(EventType event) {
    type = event;
  }

  private ChatEvent(EventType event, Object data) {
    type = event;
    this.data = data;
  }

  public static ChatEvent create(EventType event) {
    return new ChatEvent(event);
  }

  public static ChatEvent createWithData(EventType event, Object data) {
    return new ChatEvent(event, data);
  }
}
