/*
 * Converts a Mimetype enum value into its localized label for a cell. getValueAsString accepts
 * only Mimetype values and renders everything else, including null, as an empty string. asString
 * maps each listed constant to a key under "surfing.mimetype.".
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.analysis.surfing.Mimetype;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Lässt ein Mimetype-Objekt als String darstellen.
 **/
public class MimetypeProvider
extends DefaultLabelProvider {

    private static final long serialVersionUID = -5468982175297955358L;

    /**
     ** Liefert die String-Darstellung eines Mimetype-Objektes.
     **
     ** @param _mimetype  Mimetype-Objekt
     */
    public static String asString(final Mimetype _mimetype) {

        // Switching on a null enum throws NullPointerException, so asString must not be called
        // with null. getValueAsString avoids this through its instanceof check.
        switch (_mimetype) {
            case ALL:
                return I18N.getLocalizedString("surfing.mimetype.all");
            case AUDIO:
                return I18N.getLocalizedString("surfing.mimetype.audio");
            case IMAGE:
                return I18N.getLocalizedString("surfing.mimetype.image");
            case VIDEO:
                return I18N.getLocalizedString("surfing.mimetype.video");
            case WEBPAGE:
                return I18N.getLocalizedString("surfing.mimetype.webpage");
            default:
                // Any constant without its own case gets an empty string rather than null.
                return "";
        }
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        String string = "";
        if (_context.getValue() instanceof Mimetype) {
            // Values of other types leave the initial empty string in place.
            string = asString((Mimetype) _context.getValue());
        }
        return string;
    }

}
