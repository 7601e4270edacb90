package net.syronix.channels;

/**
 * Markup attached to a span of a message's text.
 */
public abstract class MessageTag {
    public final int start;
    public final int end;

    protected MessageTag(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
