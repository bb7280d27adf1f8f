package de.norrotor.ldcd.ui.common.renderer;

import com.jidesoft.grid.ContextSensitiveCellRenderer;

import javax.swing.SwingConstants;

/**
 * Table cell renderer for LocalDateTime, right-aligned; the text comes from the ObjectConverter registered
 * for the cell's class (see ConverterManager).
 */
public class LocalDateTimeTableCellRenderer extends ContextSensitiveCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the renderer with right-aligned text.
     */
    public LocalDateTimeTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
