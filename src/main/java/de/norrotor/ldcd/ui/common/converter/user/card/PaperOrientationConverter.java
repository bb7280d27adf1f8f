/*
 * Turns PaperOrientation values into translated labels for JIDE's converter lookup; it works in
 * one direction only, since supportFromString reports false and fromString returns null. Labels
 * come from a resource bundle that getResourceBundle loads on first use and keeps in a field.
 */
package de.norrotor.ldcd.ui.common.converter.user.card;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.ui.user.card.PaperOrientation;
import de.norrotor.ldcd.utils.ResourceBundles;

import java.util.ResourceBundle;

/**
 * A converter for paper orientation.
 */
public class PaperOrientationConverter implements ObjectConverter {

    /** Translations. */
    private ResourceBundle resourceBundle;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object fromString(final String _string, final ConverterContext _converterContext) {
        return null;
    }

    /**
     * Get the resource bundle for translations.
     * 
     * @return the resource bundle for translations
     */
    public ResourceBundle getResourceBundle() {
        // The bundle is looked up once per converter instance and reused by every later toString
        // call.
        if (resourceBundle == null) {
            resourceBundle = ResourceBundles.getResourceBundle(getClass());
        }
        return resourceBundle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportFromString(final String _string, final ConverterContext _converterContext) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportToString(final Object _object, final ConverterContext _converterContext) {
        return _object instanceof PaperOrientation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString(final Object _object, final ConverterContext _converterContext) {
        // Null and objects of other types give null rather than a label.
        if (!(_object instanceof PaperOrientation)) {
            return null;
        }

        // Only LANDSCAPE and PORTRAIT have keys; any other constant falls to the default branch
        // and yields null, and a key missing from the bundle makes getString throw
        // MissingResourceException.
        switch ((PaperOrientation) _object) {
        case LANDSCAPE:
            return getResourceBundle().getString(Resources.PaperOrientationConverter_landscape);
        case PORTRAIT:
            return getResourceBundle().getString(Resources.PaperOrientationConverter_portrait);
        default:
            return null;
        }

    }

}
