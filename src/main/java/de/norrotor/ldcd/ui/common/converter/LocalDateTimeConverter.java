/*
 * Shows a LocalDateTime as text in the Dates.DATE_TIME_FORMAT pattern by first turning it into a
 * Calendar with Dates.toCalendar. Reading text back is not supported and returns null.
 */
package de.norrotor.ldcd.ui.common.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.utils.Dates;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;

public class LocalDateTimeConverter implements ObjectConverter {
    @Override public Object fromString(String string, ConverterContext context) {
        return null;
    }

    @Override public boolean supportFromString(String string, ConverterContext context) {
        return false;
    }

    @Override public boolean supportToString(Object object, ConverterContext context) {
        return object instanceof LocalDateTime;
    }

    @Override public String toString(Object object, ConverterContext context) {
        if (object instanceof LocalDateTime){
            // Builds a fresh SimpleDateFormat on each call instead of keeping one in a field,
            // because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(Dates.DATE_TIME_FORMAT).format(Dates.toCalendar((LocalDateTime)object).getTime());
        } else {
            return null;
        }
    }
}
