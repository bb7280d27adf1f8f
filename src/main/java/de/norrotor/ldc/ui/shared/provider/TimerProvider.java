package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.resources.I18N;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provides a very own timer format for a Long as seconds. Something like '5 min'.
 */
public class TimerProvider extends DefaultLabelProvider
{

    private static final long serialVersionUID = -8620679674383523788L;

    /**
     * Transforms a (Long-)Object into a String. Special is, that 0 isn't shown as '0 min' but 'never'.
     * Everything else will be displayed in whole minutes.
     * 
     * @param _value Object with Long.
     * @return String like '5 min'.
     */
    public String getString(Object _value)
    {
        if (_value != null && _value instanceof Long)
        {
            Long timer = (Long) _value;
            // Integer division truncates to whole minutes, so 59 shows "0 min" and 150 shows "2
            // min". Only an exact 0 maps to the localized "never".
            return timer == 0 ? I18N.getLocalizedString("view.never") : timer / 60 + " min";
        }

        // Null or values that are not Long yield null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getValueAsString(CellContext _context)
    {
        return getString(_context.getValue());
    }
}
