/*
 * Finds required navigation arguments that a caller-supplied predicate reports as missing, and
 * returns their names.
 */
package unnamed;

import androidx.navigation.NavArgument;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MissingArgumentsKt {
    public static final List filterMissing(Map $this$filterMissing, Function1 isArgumentMissing) {
        Intrinsics.checkNotNullParameter($this$filterMissing, "<this>");
        Intrinsics.checkNotNullParameter(isArgumentMissing, "isArgumentMissing");
        // The first pass keeps arguments that are neither nullable nor defaulted, in the map's
        // order; a null NavArgument fails the non-null check with a NullPointerException.
        LinkedHashMap $this$filterTo$iv$iv = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) $this$filterMissing.entrySet()) {
            NavArgument value = (NavArgument) entry.getValue();
            Boolean bl = value != null ? value.isNullable() : null;
            Intrinsics.checkNotNull(bl);
            if (!bl.booleanValue() && !value.isDefaultValuePresent()) {
                $this$filterTo$iv$iv.put(entry.getKey(), entry.getValue());
            }
        }
        ArrayList missing = new ArrayList();
        // The predicate is asked only about required keys, so {id: required, q: nullable} with a
        // predicate that is true for both returns [id].
        for (Object key : $this$filterTo$iv$iv.keySet()) {
            if ((Boolean) isArgumentMissing.invoke((String) key)) {
                missing.add(key);
            }
        }
        return missing;
    }
}
