package org.jdesktop.swingx.table;

import javax.swing.Icon;

import org.jdesktop.swingx.JXTable;

/**
 * ColumnControlButton that adds no additional action items to its popup.
 *
 * To substitute this ColumnControlButton for the standard one in your JXTable
 * override createColumnControlButton in your JXTable as follows
 *
 *  protected JComponent createColumnControlButton() {
 *      JComponent b = new LogoColumnControlButton(this);
 *      return b;
 *  }
 *
 */
public class LogoColumnControlButton extends ColumnControlButton {

    /**
     * Fixed so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = 5834400800565488061L;

    public LogoColumnControlButton(JXTable table) {
        super(table);
    }

    public LogoColumnControlButton(JXTable table, Icon icon) {
        super(table, icon);
    }

    /**
     * The empty body replaces the base class's additional action items, so the popup gets none of
     * them.
     */
    @Override
    protected void addAdditionalActionItems() {
        // no additional action items
    }
}
