/*
 * Renders a gender value as a localized, centered label in a table or list cell. getValueAsString
 * passes the cell value to getString, which returns the localized text for F or M and null for
 * anything else.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.GenderType;
import de.norrotor.ldc.resources.I18N;

import java.awt.Color;

import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.CellContext;

public class GenderTypeProvider
extends DefaultLabelProvider {

    private static final long serialVersionUID = -692775178984132680L;

    //*****************************************************************************************************************
    // CONSTANTS
    //*****************************************************************************************************************
    private static final Color DEEPSKYBLUE = Color.decode("0x00BFFF");
    private static final Color HOTPINK = Color.decode("0xFF69B4");

    public GenderTypeProvider() {
        // Passes SwingConstants.CENTER to the superclass constructor so the label is centered
        // horizontally in its cell.
        super(SwingConstants.CENTER);
    }

    //*****************************************************************************************************************
    // METHODS
    //*****************************************************************************************************************

    /**
     ** {@inheritDoc}
     */
    @Override
    protected void format(final CellContext _context) {
        super.format(_context);
    }

    /**
     ** {@inheritDoc}
     */
    public String getString(final Object _value) {
        // Null and any object that is not a GenderType return null before the cast in the switch
        // below, so the cell gets no text from this provider.
        if ((_value == null) || !(_value instanceof GenderType)) {
            return null;
        }
        String text = null;
        // F and M each look up their own resource key; any other constant reaches the default
        // branch and leaves text null.
        switch ((GenderType) _value) {
            case F:
                text = I18N.getLocalizedString("gender.female");
                break;
            case M:
                text = I18N.getLocalizedString("gender.male");
                break;
            default:
                break;
        }
        return text;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        // Cell rendering goes through getString, so the text in a cell matches what other callers
        // of getString receive.
        return this.getString(_context.getValue());
    }

}
