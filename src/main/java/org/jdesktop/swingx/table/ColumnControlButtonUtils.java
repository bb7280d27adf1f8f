package org.jdesktop.swingx.table;

/**
 * Gives access to the columnControlPopup of a ColumnControlButton, e.g. to
 * do Mouse or KeyEvents on it in tests.
 * 
 * @see ColumnControlButton#getColumnControlPopup()
 * 
 */
public class ColumnControlButtonUtils {
    
    /**
     * Delegates directly to the button; a null button throws NullPointerException.
     */
    public static ColumnControlPopup getColumnControlPopup(ColumnControlButton ccb) {
        return ccb.getColumnControlPopup();
    }

}
