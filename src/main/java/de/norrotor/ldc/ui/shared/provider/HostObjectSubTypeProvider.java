/*
 * Labels a host sub-type with localized text and an icon, both derived from the lower-cased name
 * of the Host.HostType constant. A value that is not a HostType gets null text and the generic
 * host icon.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

public class HostObjectSubTypeProvider
extends DefaultLabelProvider {

    private static final long serialVersionUID = 7623651842096755312L;

    /**
     ** {@inheritDoc}
     */
    public String getString(final Object _value) {
        String text = null;
        if (_value instanceof Host.HostType) {
            // The resource key is "host.hostType." plus the lower-cased constant name. For
            // example, a constant named PRINTER would look up "host.hostType.printer".
            text = I18N.getLocalizedString("host.hostType." + ((Host.HostType) _value).name().toLowerCase());
        }
        return text;
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        Icon icon = null;
        if (_context.getValue() instanceof Host.HostType) {
            // The icon name is the lower-cased constant name followed by "{16}", so each constant
            // maps to the PNG named after it.
            icon = IconUtils.getPNG(((Host.HostType) _context.getValue()).name().toLowerCase() + "{16}");

        // Standard-Computer-Symbol verwenden
        } else {
            // Null and values of any other type fall back to the host icon.
            icon = IconUtils.getPNG("host{16}");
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
