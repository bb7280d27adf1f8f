/*
 * Renders cable type keys in table cells as localized text. twisted_pair and optical_fiber, in any
 * letter case, map to their I18N entries, and null stays null.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * The CableTypeProvider converts a cable type key to its localized name.
 *
 */
public class CableTypeProvider extends DefaultLabelProvider {

    private static final long serialVersionUID = -4172685893968376509L;

    /*
     * (non-Javadoc)
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#
     * getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString( final CellContext _context ) {
        final Object obj = _context.getValue();
        if( obj == null ) {
            return null;
        }
        final String value = obj.toString();
        if( "twisted_pair".equalsIgnoreCase( value ) ) {
            return I18N
                    .getLocalizedString( "view.inventory.pro.report.step.network.cable_type.twisted_pair" );
        } else if( "optical_fiber".equalsIgnoreCase( value ) ) {
            return I18N
                    .getLocalizedString( "view.inventory.pro.report.step.network.cable_type.optical_fiber" );
        }
        // Any other key is shown as its toString, so a new cable type appears raw until a branch
        // is added above.
        return value;
    }
}
