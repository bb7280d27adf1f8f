package de.norrotor.ldcd.ui.common.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.utils.Dates;

import fork.com.jgoodies.binding.value.BindingConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.util.Calendar;

/**
 * ObjectConverter for {@link Calendar} instances
 *
 * Parses date in the format defined in {@link Dates#DATE_TIME_FORMAT}
 *
 * Implements also the {@link BindingConverter} from Jgoodies to map from {@link Calendar}
 * in the input object to {@link String} in the GUI component
 *
 */
public class CalendarConverter implements BindingConverter<Calendar, String>, ObjectConverter {
	/**
	 * Parsing and formatting share this formatter, so both directions use Dates.DATE_TIME_FORMAT.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat(Dates.DATE_TIME_FORMAT);

	@Override
	public Object fromString(String input, ConverterContext context) {
		// Null passes through as null instead of failing the parse.
		if (input == null) {
			return null;
		}
		try {
			// Each call creates a new Calendar, so a returned value is never shared between
			// callers.
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(input));
			return calendar;
		} catch (final ParseException pe) {
			// Parse failures are rethrown as an unchecked DateTimeException, with the
			// ParseException kept as the cause.
			throw new DateTimeException(pe.getLocalizedMessage(), pe);
		}
	}

	@Override
	public Calendar sourceValue(String input) {
		// The binding path passes no converter context. The cast holds because fromString returns
		// only a Calendar or null.
		return (Calendar) fromString(input, null);
	}

	@Override public boolean supportFromString(String string, ConverterContext context) {
		return true;
	}

	@Override public boolean supportToString(Object string, ConverterContext context) {
		return string instanceof Calendar;
	}

	@Override
	public String targetValue(Calendar sourceValue) {
		return toString(sourceValue, null);
	}

	@Override
	public String toString(Object object, ConverterContext context) {
		// Anything other than a Calendar, null included, formats to null.
		if (object instanceof Calendar) {
			final Calendar input = (Calendar) object;
			return sdf.format(input.getTime());
		} else {
			return null;
		}

	}
}
