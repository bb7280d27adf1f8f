/*
 * Stand-in for JIDE's com.jidesoft.grid.NavigationSortableTable, written from the console's callers.
 * A SortableTable; moving between cells with the keyboard is JTable's own.
 */
package com.jidesoft.grid;

public class NavigationSortableTable extends SortableTable {

	private static final long serialVersionUID = 2030447315520473616L;

	/**
	 * Creates an empty table.
	 */
	public NavigationSortableTable() {
		super();
	}

}
