/*
 * Holds one calendar alert as final fields set once in the constructor. Two int bit masks, mask
 * and triggerMask, are tested against the same six reminder-offset bits by the hasM and triggerM
 * helpers. Equality and hashing depend only on the event id and mask.
 */
package net.syronix.channels;

public class CalendarAlert {
    /**
     * Each constant is a distinct single bit (1, 2, 4, 8, 16, 32), so offsets can be OR-ed: mask 6
     * is MINUTES5 | MINUTES15, which makes hasM5 and hasM15 true and the other four false.
     */
    public static final int MINUTES0 = 1;
    public static final int MINUTES15 = 4;
    public static final int MINUTES30 = 8;
    public static final int MINUTES45 = 16;
    public static final int MINUTES5 = 2;
    public static final int MINUTES60 = 32;
    public final long eventId;
    public final long eventTiming;
    public final byte digits;
    public final long forecast;
    public final byte importance;
    public final byte multiply;
    public final long parentId;
    public final long previous;
    public final long previousRv;
    public final boolean repeat;
    public final String source;
    public final String title;
    public final byte unit;
    public final int country;
    public final int mask;
    public final int triggerMask;

    public CalendarAlert(long eventId, long parentId, int country, long eventTiming, int mask, int triggerMask, boolean repeat, String source, String title, byte importance, long previous, long previousRv, long forecast, byte unit, byte multiply, byte digits) {
        this.eventId = eventId;
        this.parentId = parentId;
        this.country = country;
        this.eventTiming = eventTiming;
        this.mask = mask;
        this.triggerMask = triggerMask;
        this.repeat = repeat;
        this.source = source;
        this.title = title;
        this.importance = importance;
        this.previous = previous;
        this.previousRv = previousRv;
        this.forecast = forecast;
        this.unit = unit;
        this.multiply = multiply;
        this.digits = digits;
    }

    @Override
    public boolean equals(Object obj) {
        // Only eventId and mask are compared, so two alerts differing just in triggerMask, title
        // or values count as equal.
        return (obj instanceof CalendarAlert) && this.eventId == ((CalendarAlert) obj).eventId && this.mask == ((CalendarAlert) obj).mask;
    }

    public final boolean hasM0() {
        return (this.mask & MINUTES0) != 0;
    }

    public final boolean hasM15() {
        return (this.mask & MINUTES15) != 0;
    }

    public final boolean hasM30() {
        return (this.mask & MINUTES30) != 0;
    }

    public final boolean hasM45() {
        return (this.mask & MINUTES45) != 0;
    }

    public final boolean hasM5() {
        return (this.mask & MINUTES5) != 0;
    }

    public final boolean hasM60() {
        return (this.mask & MINUTES60) != 0;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of eventId. This stays consistent with equals because equal alerts
        // always share eventId.
        return (int) this.eventId;
    }

    public boolean noPrevious() {
        // Long.MIN_VALUE marks an absent value. The result is true only when both previous and
        // previousRv are absent.
        return this.previous == Long.MIN_VALUE && this.previousRv == Long.MIN_VALUE;
    }

    /**
     * triggerMask uses the same bit layout as mask, e.g. triggerMask 32 makes only triggerM60
     * true.
     */
    public final boolean triggerM0() {
        return (this.triggerMask & MINUTES0) != 0;
    }

    public final boolean triggerM15() {
        return (this.triggerMask & MINUTES15) != 0;
    }

    public final boolean triggerM30() {
        return (this.triggerMask & MINUTES30) != 0;
    }

    public final boolean triggerM45() {
        return (this.triggerMask & MINUTES45) != 0;
    }

    public final boolean triggerM5() {
        return (this.triggerMask & MINUTES5) != 0;
    }

    public final boolean triggerM60() {
        return (this.triggerMask & MINUTES60) != 0;
    }
}
