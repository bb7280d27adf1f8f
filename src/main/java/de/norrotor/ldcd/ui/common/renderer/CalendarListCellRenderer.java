package de.norrotor.ldcd.ui.common.renderer;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * List cell renderer for calendar selection. This subclass aligns the labels of the drop down list to the right.
 */
public class CalendarListCellRenderer extends ExComboBoxRenderer {

    /**
     * Constructor.
     * 
     * @param _delegate
     *            the delegate renderer
     * @param _comboBox
     *            the combo box to render
     */
    public CalendarListCellRenderer(final ListCellRenderer _delegate, final ExComboBox _comboBox) {
        super(_delegate, _comboBox);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getListCellRendererComponent(final JList _list, final Object _value, final int _index,
            final boolean _isSelected, final boolean _cellHasFocus) {
        // The label is right-aligned on every call because the same component renders every item
        // in the list. Components that are not labels are returned unchanged.
        Component component = super.getListCellRendererComponent(_list, _value, _index, _isSelected, _cellHasFocus);
        if (component instanceof JLabel) {
            ((JLabel) component).setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return component;
    }

}
