/*
 * Adapts java.util.regex results: find and matchEntire wrap a successful Matcher in MatcherMatch
 * or return null, and the range helpers turn match offsets into IndexRange values.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public abstract class RegexUtils {

    public static final RegexMatch find(Matcher matcher, int index, CharSequence input) {
        return findAt(matcher, index, input);
    }

    public static final RegexMatch matchEntire(Matcher matcher, CharSequence input) {
        return matchAll(matcher, input);
    }

    public static final IndexRange range(MatchResult result) {
        return toRange(result);
    }

    public static final IndexRange groupRange(MatchResult result, int group) {
        return toGroupRange(result, group);
    }

    private static final IndexRange toRange(MatchResult result) {
        int start = result.start();
        int end = result.end();
        // E.g. finding "ab" in "xaby" gives start 1 and end 3.
        return Ranges.until(start, end);
    }

    private static final IndexRange toGroupRange(MatchResult result, int group) {
        // A group that took no part in the match yields -1 for both start and end.
        int start = result.start(group);
        int end = result.end(group);
        return Ranges.until(start, end);
    }

    private static final RegexMatch findAt(Matcher matcher, int index, CharSequence input) {
        // find(index) resets the matcher and throws IndexOutOfBoundsException when index lies
        // outside the input.
        return !matcher.find(index) ? null : new MatcherMatch(matcher, input);
    }

    private static final RegexMatch matchAll(Matcher matcher, CharSequence input) {
        // matches() requires the whole input region to match, unlike find.
        return !matcher.matches() ? null : new MatcherMatch(matcher, input);
    }
}
