package de.norrotor.ldc.ui.shared.provider;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provider class used for rendering {@link Date} values. The string representation of the specified date value
 * is calculated by a {@link SimpleDateFormat format}.
 */
public final class DateProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = 1L;

    /**
     * SimpleDateFormat keeps mutable state, so calls on one provider must not run concurrently.
     */
    private final SimpleDateFormat format;

    /**
     * Constructs a new DateProvider with the specified {@link SimpleDateFormat}. The format is used for
     * transforming the specified {@link Date} value into a string representation.
     * 
     * @param _sdf
     *        the {@link SimpleDateFormat} used for transforming dates
     */
    public DateProvider(final SimpleDateFormat _sdf) {
        format = _sdf;
    }

    /**
     * Transforms the specified {@link Object} to a {@link Date} and returns its string representation.
     * 
     * @param _value
     *        the value to transform
     * 
     * @return the string of the specified {@link Object}, <code>null</code> if it is neither a {@link Date}
     *         nor a {@link Long}
     */
    public String getString(final Object _value) {
        Date date = null;
        if (_value instanceof Date) {
            date = (Date) _value;
        } else if (_value instanceof Long) {
            // A Long is read as epoch milliseconds; 0L is 1 January 1970 UTC, shown in the
            // format's time zone.
            date = new Date(((Long) _value).longValue());
        } else {
            // Any other type, including null, returns null.
            return null;
        }

        return format.format(date);
    }

    /**
     * @see org.jdesktop.swingx.renderer.LabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return getString(_context.getValue());
    }
}
