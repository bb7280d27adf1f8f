package de.norrotor.ldcd.ui.common.editor;

import com.jidesoft.grid.CellEditorManager;

/**
 * Manages additional editors for table cells additional to the {@link CellEditorManager}-defaults.
 */
public abstract class TableCellEditorManager {

    /**
     * Init editors.
     */
    public static void initEditor() {
        // Only the JIDE default editors are installed. No editor of this application is added
        // here.
        CellEditorManager.initDefaultEditor();
    }

    /**
     * Lock constructor.
     */
    private TableCellEditorManager() {
    }

}
