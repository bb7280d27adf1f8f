package de.norrotor.ldcd.ui.common.renderer;

import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for LocalDateTime, right-aligned; the text comes from the ObjectConverter registered
 * for the value's class (see ConverterManager).
 */
public class LocalDateTimeTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public LocalDateTimeTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setValue(final Object _value) {
        setText(_value == null ? "" : ObjectConverterManager.toString(_value));
    }
}
