/*
 * Renders an SsmEntry.Priority cell as localized text: getValueAsString hands the cell value to
 * getString, which looks up a resource key built from the lower-cased constant name.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provides priority of an SsmEntry as String.
 */
public class SsmEntryPriorityProvider extends DefaultLabelProvider
{
	 private static final long serialVersionUID = 1L;
   

    /**
     * {@inheritDoc}
     */
    public String getString(Object _value)
    {
        if (_value instanceof SsmEntry.Priority)
        {
        	SsmEntry.Priority priority = (SsmEntry.Priority) _value;
            // The key is the prefix plus the lower-cased name, so a constant named ABC is looked
            // up as "ssmEntry.priority.abc".
            return I18N.getLocalizedString("ssmEntry.priority." +priority.name().toLowerCase());
        }

        // Null and any value of another type give null instead of text.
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
