/*
 * Supplies two comparators that turn each value into a Date, either directly or by parsing its
 * text with a shared format, and then order the dates. Values that will not parse are ranked after
 * every parsed date.
 */
package de.norrotor.ldc.domain.comparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders date columns whose values are dates or date strings. Unparsable strings come after all
 * dates, in string order; null comes first.
 */
public final class DateComparator {
    /** Format of date strings. */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /** Format of date-time strings. */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** Date values. */
    public static final Comparator<Object> DATE = (_a, _b) -> compare(DATE_FORMAT, _a, _b);
    /** Date-time values. */
    public static final Comparator<Object> DATE_TIME = (_a, _b) -> compare(DATE_TIME_FORMAT, _a, _b);

    private DateComparator() {
    }

    private static Date toDate(final SimpleDateFormat _format, final Object _value) {
        if (_value instanceof Date) {
            return (Date) _value;
        }
        // A SimpleDateFormat keeps parse state inside the instance, so the shared static formats
        // are locked while parsing. DateFormat.parse(String) need not consume the whole string, so
        // text after a valid date is ignored.
        synchronized (_format) {
            try {
                return _format.parse(_value.toString().trim());
            } catch (final ParseException _pe) {
                return null;
            }
        }
    }

    private static int compare(final SimpleDateFormat _format, final Object _a, final Object _b) {
        if (_a == null || _b == null) {
            return _a == null ? (_b == null ? 0 : -1) : 1;
        }
        // Both values are non-null here. For example, "2021-03-01" against "junk" gives a date and
        // null, so the date sorts first (-1); two unparsable values fall back to toString order.
        final Date a = toDate(_format, _a);
        final Date b = toDate(_format, _b);
        if (a != null && b != null) {
            return a.compareTo(b);
        }
        if (a != null || b != null) {
            return a != null ? -1 : 1;
        }
        return _a.toString().compareTo(_b.toString());
    }
}
