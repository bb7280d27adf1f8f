/*
 * Gives every cell the same room icon whatever its value, and leaves the text to
 * DefaultLabelProvider.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.icons.IconUtils;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Liefert das Icon für einen Raum.
 **/
public class RoomProvider
extends DefaultLabelProvider {

    private static final long serialVersionUID = 2751846165633229599L;

    /**
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        return IconUtils.getPNG("room{16}");
    }

}
