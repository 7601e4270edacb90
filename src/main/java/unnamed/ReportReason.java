package unnamed;

public enum ReportReason {
    SPAM, ABUSE, ADVERT, OTHER;

    /**
     * Built once from values() when the enum class is initialized.
     */
    private static final dg0 valueList = eg0.a(values());
}
