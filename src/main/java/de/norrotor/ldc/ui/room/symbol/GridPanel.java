/*
 * Draws a grid of small crosses, GRID_GAP pixels apart, over the panel's normal background,
 * keeping marks off each edge's outer gap.
 */
package de.norrotor.ldc.ui.room.symbol;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

class GridPanel extends JPanel
{
	private static final int GRID_GAP = 20;
	private static final short LENGTH = 2;
	private static final long serialVersionUID = 1L;

	@Override
	public void paintComponent(final Graphics _g)
	{
		super.paintComponent(_g);
		final Rectangle bounds = getBounds();
		_g.setColor(SymbolView.GRID_COLOR);
		// With width 100, crosses fall at x = 20, 40 and 60, since 80 is not below 100 - 20.
		for (int x = GRID_GAP; x < bounds.width - GRID_GAP; x += GRID_GAP)
		{
			for (int y = GRID_GAP; y < bounds.height - GRID_GAP; y += GRID_GAP)
			{
				_g.drawLine(x - LENGTH, y, x + LENGTH, y);
				_g.drawLine(x, y - LENGTH, x, y + LENGTH);
			}
		}
	}
}
