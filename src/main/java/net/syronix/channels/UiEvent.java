/*
 * Carries a UiEventType and an optional payload. Instances are built only through the two create
 * factories, and the one-argument form leaves data null.
 */
package net.syronix.channels;

public class UiEvent {

    public UiEventType type;
    /**
     * The payload type depends on the event: ChatDialogViewModel posts Long ids, Boolean flags or
     * an int error code.
     */
    public Object data;

    private UiEvent(UiEventType eventType) {
        type = eventType;
    }

    public static UiEvent create(UiEventType type) {
        return new UiEvent(type);
    }

    public static UiEvent create(UiEventType type, Object data) {
        return new UiEvent(type, data);
    }

    private UiEvent(UiEventType eventType, Object eventData) {
        type = eventType;
        data = eventData;
    }

    public enum UiEventType {
        UPDATE_MESSAGES,
        UPDATE_TOOLBAR,
        UPDATE_SUBSCRIBE_STATE,
        UPDATE_CONTROL_STATE,
        MESSAGE_DELETE,
        CHAT_DELETE,
        FILE_UPLOAD_ERROR,
        LOADING,
        MESSAGE_SEEN,
        ENRICH_IMAGE,
        CHAT_USER,
        ATTACHMENT
    }
}
