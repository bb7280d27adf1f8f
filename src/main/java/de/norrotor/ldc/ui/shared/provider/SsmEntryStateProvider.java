/*
 * Renders an SsmEntry.State cell as localized text; getValueAsString passes the cell value to
 * getString, which builds the resource key from the constant's name.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provides state of an SsmEntry as String.
 */
public class SsmEntryStateProvider extends DefaultLabelProvider
{
	 private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    public String getString(Object _value)
    {
        if (_value instanceof SsmEntry.State)
        {
        	SsmEntry.State state = (SsmEntry.State) _value;
            // The lower-cased name is appended to the prefix, so a constant named ABC maps to
            // "ssmEntry.state.abc".
            return I18N.getLocalizedString("ssmEntry.state." +state.name().toLowerCase());
        }

        // Null or a value of any other type yields null.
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
