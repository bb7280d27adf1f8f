/*
 * Hands out the JPopupMenu behind a DefaultColumnControlPopup through one static accessor.
 */
package org.jdesktop.swingx.table;

import javax.swing.JPopupMenu;

public class ColumnControlPopupUtils {

    public static JPopupMenu getJPopupMenu(ColumnControlButton.DefaultColumnControlPopup dccp) {
        return dccp.getPopupMenu();
    }
}
