/*
 * Shows a Quota as its size followed by its unit name, or as the infinity sign when it is
 * unlimited. The label is trailing-aligned with the text ahead of any icon. Values that are not
 * Quota objects produce null text, and getValueAsIcon returns null for every value.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.Quota;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Diese Klasse formatiert eine Quota-Zahl.
 ** Im Fall von unlimited soll das Unendlich-Symbol erscheinen.
 **/
public class QuotaProvider
extends DefaultLabelProvider {

    private static final long serialVersionUID = -7807923269468582365L;
    
    public QuotaProvider() {
        // Right-aligns the label in the trailing direction, as PykotaProvider does.
        super(SwingConstants.TRAILING);
        rendererComponent.setHorizontalTextPosition(JLabel.LEADING);
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    public String getString(final Object _value) {
        // Null and non-Quota values return null before the cast.
        if ((_value == null) || !(_value instanceof Quota)) {
            return null;
        }
        String text = null;
        final Quota quota = (Quota) _value;
        if (quota.isUnlimited()) {
            text = "\u221e";
        } else {
            // Size and unit name are joined without a separator, because concat("") adds nothing.
            // For example, size 500 with a unit constant named MB gives "500MB".
            text = Long.toString(quota.getSize()).concat("").concat(quota.getUnit().name());
        }
        return text;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        if (_context.getValue() == null) {
            return null;
        }
        Icon icon = null;
        // Both branches leave icon null, so no value shows an icon.
        if (_context.getValue() instanceof Quota) {
        }
        return icon;
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return this.getString(_context.getValue());
    }

}
