/*
 * Renders timestamp strings in table cells. Each string is parsed with the SimpleDateFormat passed
 * to the package-private constructor and printed in the default locale's default date and time
 * style. Null or empty values give null, and unparsable text is shown as it is.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * The DateTimeProvider converts a valid date given as string to a formatted one
 * using the DateFormat class.
 *
 */
public class DateTimeProvider extends DefaultLabelProvider {

    private static final long serialVersionUID = -5489722735091417763L;

    private final SimpleDateFormat from;

    DateTimeProvider( final SimpleDateFormat _from ) {
        from = _from;
    }

    /*
     * (non-Javadoc)
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#
     * getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString( final CellContext _context ) {
        final Object value = _context.getValue();
        if( value == null ) {
            return null;
        }
        final String text = value.toString();
        if( StringUtils.isEmptyString( text ) ) {
            return null;
        }
        try {
            // Time fields that the input pattern does not contain, such as seconds, show as zero
            // in the output.
            return DateFormat.getDateTimeInstance().format(
                    from.parse( text ) );
        } catch( final ParseException _e ) {
            return text;
        }
    }
}
