/*
 * Stand-in for JIDE's com.jidesoft.grid.CellEditorManager, written from the console's callers.
 * The console registers no editors of its own; the tables edit with JTable's default editors by column class.
 */
package com.jidesoft.grid;

/**
 * JIDE's initDefaultEditor registers editors; this registers none.
 */
public class CellEditorManager {

	private CellEditorManager() {
	}

	/**
	 * Installs the default editors. JTable's own editors by column class are the defaults here, so there is nothing
	 * to register.
	 */
	public static void initDefaultEditor() {
		// JTable's default editors serve.
	}

}
