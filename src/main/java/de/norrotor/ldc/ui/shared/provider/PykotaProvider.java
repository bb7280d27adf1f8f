/*
 * Formats a Pykota balance or limit mode in a trailing-aligned cell, with a face icon that
 * reflects its state. A Double becomes currency text, with a smiling face when positive and a sad
 * face otherwise. The NOCHANGE limit shows the infinity sign with a grin, and NOPRINT shows a
 * crying face without text. Other limit modes get neither text nor icon, and values of any other
 * type get the plain face.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.Pykota;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.utils.FormatUtils;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Formatiert einen Kontostand.
 **/
public final class PykotaProvider
        extends DefaultLabelProvider {

    private static final long serialVersionUID = 2263875097611812047L;

    public PykotaProvider() {
        // SwingConstants.TRAILING aligns the label with the trailing edge of the cell.
        super(SwingConstants.TRAILING);
        // Places the text before the icon, so the face follows the amount.
        rendererComponent.setHorizontalTextPosition(JLabel.LEADING);
    }

    /**
     ** {@inheritDoc}
     */
    public String getString(final Object _value) {
        String text = null;
        if (_value instanceof Double) {
            // Uses the shared currency format from FormatUtils for the balance.
            text = FormatUtils.CURRENCY_FORMAT.format(_value);

        } else if (_value instanceof Pykota.PykotaLimitBy) {
            if (Pykota.PykotaLimitBy.NOCHANGE.equals(_value)) {
                text = "\u221e";
            }
        }
        return text;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        Icon icon = null;
        if (_context.getValue() instanceof Double) {
            final Double value = (Double) _context.getValue();
            // A balance of exactly zero, or NaN, fails the > 0 test and gets the sad face.
            if (value.doubleValue() > 0) {
                icon = IconUtils.getPNG("face-smile{16}");
            } else {
                icon = IconUtils.getPNG("face-sad{16}");
            }

        } else if (_context.getValue() instanceof Pykota.PykotaLimitBy) {
            if (Pykota.PykotaLimitBy.NOCHANGE.equals(_context.getValue())) {
                icon = IconUtils.getPNG("face-grin{16}");
            } else if (Pykota.PykotaLimitBy.NOPRINT.equals(_context.getValue())) {
                icon = IconUtils.getPNG("face-crying{16}");
            }

        } else {
            // Null and any value that is neither a Double nor a limit mode land here.
            icon = IconUtils.getPNG("face-plain{16}");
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
