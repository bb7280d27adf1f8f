/*
 * Stand-in for JIDE's com.jidesoft.grid.RowStripeTableStyleProvider, written from the console's callers.
 * Alternates the given colours as row backgrounds.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class RowStripeTableStyleProvider implements TableStyleProvider {

	private final Color[] colors;

	/**
	 * Creates a provider that gives row n the colour n modulo the number of colours.
	 *
	 * @param _colors the row colours, in order
	 */
	public RowStripeTableStyleProvider(final Color[] _colors) {
		this.colors = _colors.clone();
	}

	/**
	 * Returns the colour of the row.
	 *
	 * @param _table the table
	 * @param _row the view row
	 * @param _column the view column
	 * @return the row colour, or null without colours
	 */
	@Override
	public Color getBackgroundAt(final JTable _table, final int _row, final int _column) {
		return this.colors.length == 0 ? null : this.colors[_row % this.colors.length];
	}

}
