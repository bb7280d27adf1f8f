package de.norrotor.ldcd.utils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

/**
 * Utilities for dates. Conversions use the default time zone; null gives null.
 */
public final class Dates {
    /**
     * SimpleDateFormat pattern of a date, from the bundle of this package.
     */
    public static final String DATE_FORMAT;

    /**
     * SimpleDateFormat pattern of a date with time, from the bundle of this package.
     */
    public static final String DATE_TIME_FORMAT;

    static {
        final ResourceBundle resourceBundle = ResourceBundles.getResourceBundle(Dates.class);
        DATE_FORMAT = resourceBundle.getString(Resources.DATES_DATE_FORMAT);
        DATE_TIME_FORMAT = resourceBundle.getString(Resources.DATES_DATE_TIME_FORMAT);
    }

    private Dates() {
    }

    public static Calendar toCalendar(final LocalDateTime localDateTime) {
        if (localDateTime == null) {
            return null;
        }

        return GregorianCalendar.from(localDateTime.atZone(ZoneId.systemDefault()));
    }

    public static LocalDateTime toLocalDateTime(final Calendar calendar) {
        if (calendar == null) {
            return null;
        }

        return toLocalDateTime(calendar.getTime());
    }

    public static LocalDateTime toLocalDateTime(final Date date) {
        if (date == null) {
            return null;
        }

        return ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).toLocalDateTime();
    }
}
