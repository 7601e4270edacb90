/*
 * Enumerates four report reasons and caches their entries as an EnumEntries list.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReportReason {
    SPAM, ABUSE, ADVERT, OTHER;

    private static final EnumEntries valueList = EnumEntriesKt.enumEntries(values());
}
