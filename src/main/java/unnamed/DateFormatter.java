/*
 * Static helpers that test a date against the device clock and turn a time in milliseconds into
 * the text for each case: the locale's time format, a string resource, a day-month pattern or a
 * numeric full date. Testing and formatting are split, so the caller picks the formatter after it
 * has classified the date.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

import net.syronix.mql5channels.R;

/**
 * Dates of the chat list: the time for today, "Yesterday", day and month this year, else the
 * full date.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    public static boolean isYesterday(Date date) {
        // Moving the date one day forward and asking whether it then lands today finds yesterday;
        // 23:50 yesterday plus 24 hours is 23:50 today.
        return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }

    public static boolean isThisYear(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Only the calendar years are compared, in the default time zone; getInstance() reads the
        // current time on each call.
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String formatTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }

    public static String formatYesterday(Context context, long time) {
        // The time argument is not read, so the text is the same for every time.
        return context.getString(R.string.yesterday);
    }

    public static String formatDayMonth(long time) {
        return DateFormat.format("d MMM", time).toString();
    }

    public static String formatFullDate(long time) {
        // Day and month take two digits and the year four, so the fifth day of the third month
        // prints as 05.03. followed by the year.
        return DateFormat.format("dd.MM.yyyy", time).toString();
    }

    /** Whether both times fall on one day of the device's calendar. */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Year and day of year must both match, because day of year alone would equate the same
        // day in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
