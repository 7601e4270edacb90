/*
 * Holds a push group's newest message as three values fixed at construction: its id, its text and
 * its timestamp ts, each read back through a getter.
 */
package net.syronix.channels;

/**
 * The newest message of a push group.
 */
public class LastMessage {
    private final long id;
    private final String text;
    private final long ts;

    public LastMessage(long id, String text, long ts) {
        this.id = id;
        this.text = text;
        this.ts = ts;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getTs() {
        return ts;
    }
}
