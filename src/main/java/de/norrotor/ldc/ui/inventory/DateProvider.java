/*
 * Renders date strings in table cells. Each string is parsed with the SimpleDateFormat given at
 * construction and printed in the default locale's default date style, without the time. Null and
 * empty values give null, and text the pattern cannot parse is shown unchanged.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Converts a date given as string to a formatted date.
 *
 */
class DateProvider extends DefaultLabelProvider {

    private static final long serialVersionUID = 742442517845943355L;

    private final SimpleDateFormat from;

    DateProvider( final SimpleDateFormat _from ) {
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
            // parse reads from the start of the text, so characters after a matching date are
            // ignored rather than causing a failure.
            return DateFormat.getDateInstance().format( from.parse( text ) );
        } catch( final ParseException _e ) {
            return text;
        }
    }
}
