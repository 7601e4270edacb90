/*
 * A value object pairing a UsersEventType with an optional payload. create leaves payload null,
 * while createWithPayload stores any object, so readers must know per type what to cast it to.
 */
package net.syronix.channels;

public class UsersEvent {
    public enum UsersEventType {
        LOADING,
        USERS_LOADED,
        USERS_CHANGED,
        USERS_TO_ADD_COUNT_CHANGED, SEARCH_USERS_LOADED,

        INVITE_TO_GROUP_FAIL,
        INVITE_TO_CHANNEL_FAIL,
        INVITE_FAIL_BANNED,

        ACCESS_SET_BANNED,

        CREATE_CHAT_BANNED;
    }
    /**
     * Both fields are public and non-final, so receivers can change an event after it is built.
     */
    public UsersEventType type;
    public Object payload;

    private UsersEvent(UsersEventType type) {
        this.type = type;
    }

    public static UsersEvent create(UsersEventType type) {
        return new UsersEvent(type);
    }

    public static UsersEvent createWithPayload(UsersEventType type, Object payload) {
        return new UsersEvent(type, payload);
    }

    private UsersEvent(UsersEventType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
