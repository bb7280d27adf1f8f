/*
 * Renders an SsmEntry cell as its subject text, with getValueAsString passing the cell value to
 * getString.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.ssm.SsmEntry;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provides the subject of an ssm entry as string.
 */
public class SsmEntryProvider extends DefaultLabelProvider
{

    private static final long serialVersionUID = 1L;
    /**
     * {@inheritDoc}
     */
    public String getString(Object _value)
    {
        if (_value instanceof SsmEntry)
        {
            return ((SsmEntry) _value).getSubject();
        }

        // Null or any value that is not an SsmEntry gives null.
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
