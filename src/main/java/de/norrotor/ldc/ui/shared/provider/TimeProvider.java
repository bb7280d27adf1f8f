/*
 * Renders a Long cell value, read as milliseconds since the epoch, as a Date formatted through
 * FormatUtils.HH_mm_ss_SSS.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.utils.FormatUtils;

import java.util.Date;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provides a Long as a Date in milliseconds.
 */
public class TimeProvider extends DefaultLabelProvider
{

    private static final long serialVersionUID = 8025557217505750737L;

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getValueAsString(CellContext _context)
    {
        // Any value that is not a Long, null included, is shown as an empty string.
        String string = "";
        if (_context.getValue() instanceof Long)
        {
            string = FormatUtils.HH_mm_ss_SSS.format(new Date((Long) _context.getValue()));
        }

        return string;
    }
}
