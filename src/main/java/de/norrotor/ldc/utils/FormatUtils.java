package de.norrotor.ldc.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.text.NumberFormatter;

/**
 *
 * Provides a central repository for formatting issues like date/time formats,
 * currencies, etc.
 *
 */
public abstract class FormatUtils {

	/**
	 * Currency format for the default locale at the time the class loads.
	 */
	public static final NumberFormat CURRENCY_FORMAT;

    /**
     * Date format: {@code dd.MM.yyyy}
     */
	public static final SimpleDateFormat DATE_FORMAT;

    /**
     * Date and time format: {@code dd.MM.yy HH:mm:ss}
     */
	public static final SimpleDateFormat dd_MM_YY_HH_mm_ss;

    /**
     * Date and time format: {@code dd.MM.yyyy HH:mm}
     */
    public static final SimpleDateFormat DEFAULT_DATE_TIME_FORMAT;

    /**
     * Date format: {@code EEE, d. MMM yyyy}
     */
    public static final SimpleDateFormat EEE_d_MMM_yyyy;

    /**
     * Time format: {@code HH:mm:ss}
     */
	public static final SimpleDateFormat HH_mm_ss;

    /**
     * Time format: {@code HH:mm:ss.SSS}
     */
	public static final SimpleDateFormat HH_mm_ss_SSS;

    /**
     * Date and time format: {@code yyyy/MM/dd HH:mm:ss}
     */
    public static final SimpleDateFormat NORMAN_DATE_TIME_FORMAT;

    /**
     * Timer format: {@code D 'd' HH 'h' mm 'min'}
     */
    public static final SimpleDateFormat TIMER_DAY_HOUR_MINUTE_FORMAT;

    /**
     * Timer format: {@code HH 'h' mm 'min'}
     */
    public static final SimpleDateFormat TIMER_HOUR_MINUTE_FORMAT;

    /**
     * Timer format: {@code mm 'min' ss 's'}
     */
    public static final SimpleDateFormat TIMER_MINUTE_SECOND_FORMAT;

    /**
     * Timer format: {@code ss 's'}
     */
    public static final SimpleDateFormat TIMER_SECOND_FORMAT;

    /**
     * Unsigned number format. Values are limited to {@link Double}, min=0
     */
    public static final NumberFormatter UNSIGNED_DOUBLE_FORMATTER;

    /**
     * Unsigned number format. Values are limited to {@link Integer}, min=0
     */
    public static final NumberFormatter UNSIGNED_INTEGER_FORMATTER;

    /**
     * Unsigned number format. Values are limited to {@link Long}, min=0
     */
    public static final NumberFormatter UNSIGNED_LONG_FORMATTER;

    /**
     * <b>ISO Date</b> format with prepended zeros: {@code yyyy-MM-dd} to sort
     * uniformly by <var>length</var>.
     */
    public static final SimpleDateFormat yyyy_MM_dd;

    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss_TIME_FORMAT;
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_TIME_FORMAT;


    static {

    	// These formats use the default locale and time zone from class loading; only the timer
    	// formats are set to GMT below.
    	CURRENCY_FORMAT = NumberFormat.getCurrencyInstance();
    	DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    	dd_MM_YY_HH_mm_ss = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
        DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat ("dd.MM.yyyy HH:mm");
        EEE_d_MMM_yyyy = new SimpleDateFormat("EEE, d. MMM yyyy");
	    HH_mm_ss = new SimpleDateFormat("HH:mm:ss");
	    HH_mm_ss_SSS = new SimpleDateFormat("HH:mm:ss.SSS");
        NORMAN_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        TIMER_DAY_HOUR_MINUTE_FORMAT = new SimpleDateFormat("D 'd' HH 'h' mm 'min'");
        // Timer formats show a duration in milliseconds as a Date. GMT keeps the local offset out,
        // so 90 000 ms shows as "01 min 30 s".
        TIMER_DAY_HOUR_MINUTE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT0:00"));
        TIMER_HOUR_MINUTE_FORMAT = new SimpleDateFormat ("HH 'h' mm 'min'");
        TIMER_HOUR_MINUTE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT0:00"));
        TIMER_MINUTE_SECOND_FORMAT = new SimpleDateFormat ("mm 'min' ss 's'");
        TIMER_MINUTE_SECOND_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT0:00"));
        TIMER_SECOND_FORMAT = new SimpleDateFormat ("ss 's'");
        TIMER_SECOND_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT0:00"));

        UNSIGNED_DOUBLE_FORMATTER = new NumberFormatter();
        // Allowing invalid text lets the user type intermediate input. Committing on valid edit
        // pushes each valid edit to the value at once. The minimum of 0 rejects negatives, and the
        // value class sets the type of the committed value.
        UNSIGNED_DOUBLE_FORMATTER.setAllowsInvalid(true);
        UNSIGNED_DOUBLE_FORMATTER.setCommitsOnValidEdit(true);
        UNSIGNED_DOUBLE_FORMATTER.setFormat(NumberFormat.getNumberInstance());
        UNSIGNED_DOUBLE_FORMATTER.setMinimum(Double.valueOf(0.0d));
        UNSIGNED_DOUBLE_FORMATTER.setValueClass(Double.class);

        UNSIGNED_INTEGER_FORMATTER = new NumberFormatter();
        UNSIGNED_INTEGER_FORMATTER.setAllowsInvalid(true);
        UNSIGNED_INTEGER_FORMATTER.setCommitsOnValidEdit(true);
        UNSIGNED_INTEGER_FORMATTER.setFormat(NumberFormat.getIntegerInstance());
        UNSIGNED_INTEGER_FORMATTER.setMinimum(Integer.valueOf(0));
        UNSIGNED_INTEGER_FORMATTER.setValueClass(Integer.class);

        UNSIGNED_LONG_FORMATTER = new NumberFormatter();
        UNSIGNED_LONG_FORMATTER.setAllowsInvalid(true);
        UNSIGNED_LONG_FORMATTER.setCommitsOnValidEdit(true);
        UNSIGNED_LONG_FORMATTER.setFormat(NumberFormat.getNumberInstance());
        UNSIGNED_LONG_FORMATTER.setMinimum(Long.valueOf(0L));
        UNSIGNED_LONG_FORMATTER.setValueClass(Long.class);

        yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
        yyyy_MM_dd_HH_mm_ss_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
        yyyy_MM_dd_HH_mm_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
    }


    /**
     * Chooses the coarsest unit that fits: seconds only below 60 s, minutes and seconds below an
     * hour, hours and minutes below a day, otherwise whole days in front. Example: 90 061 000 ms
     * is 90 061 s, which gives "1 d 01 h 01 min". _date must not be null.
     */
    public static String formatTimer(final Date _date) {
        long dateSeconds = _date.getTime() / 1000;
        if (dateSeconds < 60) {
            return TIMER_SECOND_FORMAT.format(_date);
        } else if (dateSeconds < 3600) {
            return TIMER_MINUTE_SECOND_FORMAT.format(_date);
        } else if (dateSeconds < 86400) {
            return TIMER_HOUR_MINUTE_FORMAT.format(_date);
        } else {
            // count elapsed days directly; the day-of-year pattern starts at 1 and wraps after a year
            return (dateSeconds / 86400) + " d " + TIMER_HOUR_MINUTE_FORMAT.format(_date);
        }
    }

	/**
	 * _l is a duration in milliseconds.
	 */
	public static String formatTimer(final long _l) {
		return formatTimer(new Date(_l));
	}

}
