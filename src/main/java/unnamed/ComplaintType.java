package unnamed;

/** What a complaint about a message or a user is about. */
public enum ComplaintType {
    SPAM,
    ABUSE,
    ADVERT,
    OTHER
}
