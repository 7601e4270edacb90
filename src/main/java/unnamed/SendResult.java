/*
 * Abstract value type carrying a token, id, key, status and path, filled through a Builder.
 * builder() returns the AutoSendResult implementation, and Status has two values, OK and
 * BAD_CONFIG.
 */
package unnamed;

public abstract class SendResult {

    public abstract static class Builder {
        public abstract SendResult build();

        public abstract Builder setToken(ResultToken token);

        public abstract Builder setId(String id);

        public abstract Builder setKey(String key);

        public abstract Builder setStatus(Status status);

        public abstract Builder setPath(String path);
    }

    public enum Status {
        OK,
        BAD_CONFIG
    }

    public static Builder builder() {
        return new AutoSendResult.Builder();
    }

    public abstract ResultToken getToken();

    public abstract String getId();

    public abstract String getKey();

    public abstract Status getStatus();

    public abstract String getPath();
}
