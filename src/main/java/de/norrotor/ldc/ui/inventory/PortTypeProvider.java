/*
 * Shows port-type cell values, replacing "base" and "sfp" (in any letter case) with their
 * localized labels. Null stays null, and any other value appears as its toString.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;

import org.jdesktop.swingx.renderer.CellContext;

public class PortTypeProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = 1176478024341471214L;

    @Override
    protected String getValueAsString(final CellContext _context) {
        Object obj = _context.getValue();

        if (obj == null) {
            return null;
        }

        String value = obj.toString();

        if ("base".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.network.port_type.base");
        }

        if ("sfp".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.network.port_type.sfp");
        }

        return value;
    }
}
