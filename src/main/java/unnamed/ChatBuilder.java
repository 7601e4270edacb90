/*
 * Mutable builder over a ChatData instance, started from ChatData.DEFAULT_INSTANCE. Every mutator
 * follows one pattern: if isBuilt is set it first runs copyOnWriteInternal and clears the flag,
 * then calls a ChatData accessor on instance and returns this for chaining. getCount is the only
 * read and skips the copy step.
 */
package unnamed;

public final class ChatBuilder extends MessageBuilderBase implements MessageOrBuilder {
    ChatBuilder(ChatBuilderToken token) {
        super(ChatData.DEFAULT_INSTANCE);
    }

    public final ChatBuilder addAllItems(Iterable iterable) {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1600((ChatData) instance, iterable);
        return this;
    }

    /**
     * Like the setters, the clear methods run the copy step before touching instance.
     */
    public final ChatBuilder clearFlags() {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1000((ChatData) instance);
        return this;
    }

    public final ChatBuilder clearHistory() {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1700((ChatData) instance);
        return this;
    }

    public final ChatBuilder clearItems() {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1400((ChatData) instance);
        return this;
    }

    public final ChatBuilder clearUsers() {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1200((ChatData) instance);
        return this;
    }

    public final int getCount() {
        return ((ChatData) instance).getCount();
    }

    /**
     * Merges the other builder's buildPartial result into this instance; the copy step runs on
     * this builder only, not on the argument.
     */
    public final ChatBuilder mergeFrom(ChatBuilder chatBuilder) {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1500((ChatData) instance, (ChatData) chatBuilder.buildPartial());
        return this;
    }

    /**
     * The value passes straight to ChatData with no range check here, so any double, including
     * NaN, reaches the instance.
     */
    public final ChatBuilder setScore(double score) {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1300((ChatData) instance, score);
        return this;
    }

    public final ChatBuilder setTimestamp(long timestamp) {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$1100((ChatData) instance, timestamp);
        return this;
    }

    /**
     * The title string goes to ChatData unchanged; any null handling is left to that accessor.
     */
    public final ChatBuilder setTitle(String title) {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$800((ChatData) instance, title);
        return this;
    }

    public final ChatBuilder setSubtitle(String subtitle) {
        if (isBuilt) {
            copyOnWriteInternal();
            isBuilt = false;
        }
        ChatData.access$900((ChatData) instance, subtitle);
        return this;
    }
}
