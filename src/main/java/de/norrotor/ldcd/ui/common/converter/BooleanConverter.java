/*
 * Turns Boolean values into localized display text for JIDE's converter registry, and does not
 * parse text back, so fromString returns null and supportFromString returns false. The words for
 * true and false come from a resource bundle that the instance loads on first use and then keeps.
 */
package de.norrotor.ldcd.ui.common.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.utils.ResourceBundles;

import java.util.ResourceBundle;

public class BooleanConverter implements  ObjectConverter {
    private ResourceBundle resourceBundle;

    @Override public Object fromString(String string, ConverterContext context) {
        return null;
    }

    public ResourceBundle getResourceBundle() {
        // Loaded only on the first call and reused after that.
        if (resourceBundle == null) {
            resourceBundle = ResourceBundles.getResourceBundle(getClass());
        }

        return resourceBundle;
    }

    @Override public boolean supportFromString(String string, ConverterContext context) {
        return false;
    }

    @Override public boolean supportToString(Object object, ConverterContext context) {
        return object instanceof Boolean;
    }

    @Override public String toString(Object object, ConverterContext context) {
        // Any non-Boolean value, null included, gives null.
        if (object instanceof Boolean) {
            if (((Boolean) object).booleanValue()) {
                return getResourceBundle().getString(Resources.BooleanConverter_true);
            }

            return getResourceBundle().getString(Resources.BooleanConverter_false);
        }

        return null;
    }
}
