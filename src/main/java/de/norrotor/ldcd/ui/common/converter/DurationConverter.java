/*
 * Formats a Duration as hours, minutes and seconds, each padded to at least two digits and joined
 * by colons, and does not parse text back. Fractions of a second are dropped because only
 * getSeconds is used.
 */
package de.norrotor.ldcd.ui.common.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.time.Duration;

public class DurationConverter implements ObjectConverter {
    private static final int MINUTES_PER_HOUR = 60;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;

    @Override public Object fromString(String string, ConverterContext context) {
        return null;
    }

    @Override public boolean supportFromString(String string, ConverterContext context) {
        return false;
    }

    @Override public boolean supportToString(Object object, ConverterContext context) {
        return object instanceof Duration;
    }

    @Override public String toString(Object object, ConverterContext context) {
        if (object instanceof Duration) {
            final Duration d = (Duration)object;
            // The identity check takes this shortcut only for the Duration.ZERO constant; any
            // other zero-length Duration falls through to the general path, which yields the same
            // text.
            if (d == Duration.ZERO) {
                return "00:00:00";
            } else {
                final StringBuilder sb = new StringBuilder(24);
                // Hours are not capped at 24 and may run past two digits; for example, 100 hours
                // gives "100:00:00".
                long hours = d.getSeconds() / SECONDS_PER_HOUR;
                if (hours < 10) {
                    sb.append('0');
                }
                sb.append(hours);
                sb.append(":");

                // Worked example: 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and
                // 3725 % 60 = 5 seconds, so "01:02:05".
                int minutes = (int)((d.getSeconds() % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE);
                if (minutes < 10) {
                    sb.append('0');
                }
                sb.append(minutes);
                sb.append(":");

                int seconds = (int)(d.getSeconds() % SECONDS_PER_MINUTE);
                if (seconds < 10) {
                    sb.append('0');
                }
                sb.append(seconds);

                return sb.toString();
            }
        } else {
            return null;
        }
    }
}
