/*
 * Holds a quoted message as a tag: the quoted message's id, its text, and an author record built
 * from an id and a name, on top of the type and id the base tag keeps. Equality and hashing use
 * only the three quote fields.
 */
package net.syronix.channels;

import java.util.Objects;

import unnamed.AuthorInfo;

public class QuoteMessageTag extends MessageTag {
    private final long messageId;
    private final String text;
    private final AuthorInfo author;

    public QuoteMessageTag(int type, int id, long messageId, String text, long authorId, String authorName) {
        super(type, id);
        this.messageId = messageId;
        this.text = text;
        author = new AuthorInfo(authorId, authorName);
    }

    /**
     * An exact class match is required, so a subclass instance never equals this one; the fields
     * compared are the same ones hashed below.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        QuoteMessageTag that = (QuoteMessageTag) obj;
        return messageId == that.messageId &&
                Objects.equals(text, that.text) &&
                Objects.equals(author, that.author);
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId, text, author);
    }
}
