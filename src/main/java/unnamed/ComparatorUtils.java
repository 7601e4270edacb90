/*
 * Null-tolerant comparison helpers that compare two objects key by key, settling on the first
 * selector whose keys differ.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

abstract class ComparatorUtils {
    // Nulls sort first; identical references compare equal.
    public static final int compareValues(Comparable comparable, Comparable comparable2) {
        return comparable == comparable2 ? 0 : comparable == null ? -1 : comparable2 == null ? 1 : comparable.compareTo(comparable2);
    }

    /**
     * Needs at least one selector, and an empty array throws IllegalArgumentException. Each key
     * must be Comparable or null, or the cast fails.
     */
    public static int compareValuesBy(Object first, Object second, Function1... selectors) {
        Intrinsics.checkNotNullParameter(selectors, "selectors");
        boolean hasSelectors = selectors.length > 0;
        if (!hasSelectors) {
            throw new IllegalArgumentException("Failed requirement.");
        } else {
            return compareBySelectors(first, second, selectors);
        }
    }

    private static final int compareBySelectors(Object first, Object second, Function1[] selectors) {
        for (Function1 selector : selectors) {
            // E.g. selectors (age, name) on two people aged 30 fall through to name; with ages 25
            // and 30 the result is negative at once.
            int currentDiff = compareValues((Comparable)selector.invoke(first), (Comparable)selector.invoke(second));
            if (currentDiff != 0) {
                return currentDiff;
            }
        }

        return 0;
    }
}
