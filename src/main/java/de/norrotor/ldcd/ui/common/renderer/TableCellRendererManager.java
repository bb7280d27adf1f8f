/*
 * Sets up table cell renderers: JIDE's defaults first, then Boolean renderers for the plain and
 * lock contexts, then Duration and LocalDateTime renderers, and finally the audit logon renderers.
 */
package de.norrotor.ldcd.ui.common.renderer;

import com.jidesoft.grid.CellRendererManager;

import java.time.Duration;
import java.time.LocalDateTime;

/**
 * Manages additional renderers for table cells additional to the {@link CellRendererManager}-defaults.
 */
public abstract class TableCellRendererManager {

    /**
     * Init renderers.
     */
    public static void initRenderer() {
        // Runs before the registrations below so that they add to or replace the default renderers
        // for their types.
        CellRendererManager.initDefaultRenderer();

        CellRendererManager.registerRenderer(boolean.class, new BooleanTableCellRenderer());
        CellRendererManager.registerRenderer(Boolean.class, new BooleanTableCellRenderer());
        CellRendererManager.registerRenderer(boolean.class, new BooleanTableCellRenderer());

        // Cells whose editor context is LOCK_CONTEXT get a separate renderer instance, which shows
        // lock and unlock icons instead of true and false icons.
        CellRendererManager.registerRenderer(boolean.class, new BooleanTableCellRenderer(),
                BooleanTableCellRenderer.LOCK_CONTEXT);
        CellRendererManager.registerRenderer(Boolean.class, new BooleanTableCellRenderer(),
                BooleanTableCellRenderer.LOCK_CONTEXT);
        CellRendererManager.registerRenderer(boolean.class, new BooleanTableCellRenderer(),
                BooleanTableCellRenderer.LOCK_CONTEXT);

        CellRendererManager.registerRenderer(Duration.class, new DurationTableCellRenderer());
        CellRendererManager.registerRenderer(LocalDateTime.class, new LocalDateTimeTableCellRenderer());

        de.norrotor.ldcd.ui.common.renderer.audit.logon.TableCellRendererManager.initRenderer();
    }

    /**
     * Lock constructor.
     */
    private TableCellRendererManager() {
    }

}
