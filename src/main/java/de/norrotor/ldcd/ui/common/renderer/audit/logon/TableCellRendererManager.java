package de.norrotor.ldcd.ui.common.renderer.audit.logon;

import com.jidesoft.grid.CellRendererManager;

/**
 * Manages additional renderers for table cells additional to the {@link CellRendererManager}-defaults.
 */
public abstract class TableCellRendererManager {

    /**
     * Init renderers.
     */
    public static void initRenderer() {
        // Bound to String only through CONTEXT, so plain String columns keep their default
        // renderer. The renderer itself expects a collection of groups.
        CellRendererManager.registerRenderer(String.class, new UserRoleTableCellRenderer(),
                UserRoleTableCellRenderer.CONTEXT);
    }

    /**
     * Lock constructor.
     */
    private TableCellRendererManager() {
    }

}
