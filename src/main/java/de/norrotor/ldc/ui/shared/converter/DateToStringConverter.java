package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A converter class that converts a date into a string and back.
 *
 */
public class DateToStringConverter extends AbstractConverter {


    private static final long serialVersionUID = 5708848113734481343L;

    /** The format of the string used */
    private final SimpleDateFormat format;


    /**
     * @param _format
     * @param _subject
     */
    public DateToStringConverter(final String _format, final ValueModel _subject) {

        super(_subject);

        // SimpleDateFormat keeps internal state, so this instance must not be used from several
        // threads at once.
        this.format = new SimpleDateFormat(_format);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */

    @Override
    public Object convertFromSubject(final Object _subjectValue) {

        // The subject value must be null or something DateFormat can format, such as a Date.
        if (_subjectValue == null) {
            return "";
        }
        return this.format.format(_subjectValue);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#setValue(java.lang.Object)
     */

    @Override
    public void setValue(final Object _newValue) {

        // The new value must be a String or null. Null or empty text stores the current time,
        // formatted and reparsed first, so it is cut to the pattern's precision; a date-only
        // pattern yields midnight of today.
        try {
            this.subject
                    .setValue(
                            this.format.parse(
                                    (_newValue == null) || ((String) _newValue).isEmpty()
                                        ? this.format.format(Calendar.getInstance().getTime())
                                        : _newValue.toString()));

        } catch (final ParseException _e) {
            // Unparsable text leaves the subject unchanged; only the stack trace is printed.
            _e.printStackTrace();
        }
    }
}
