package de.norrotor.ldc.ui.room;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Transparent overlay that paints the rubber band of a mouse selection. It has no mouse listeners,
 * so mouse events pass through to the components below it.
 */
public class SelectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Color BORDER = new Color(51, 102, 204);
	private static final Color FILL = new Color(51, 102, 204, 48);

	private Rectangle selectionBounds;

	/**
	 * @return the rubber band in this panel's coordinates, or <code>null</code> if there is none
	 */
	public Rectangle getSelectionBounds() {
		return this.selectionBounds;
	}

	/**
	 * Sets the rubber band and repaints.
	 *
	 * @param _bounds the new rubber band, or <code>null</code> to clear it
	 */
	public void setSelectionBounds(final Rectangle _bounds) {
		this.selectionBounds = _bounds == null ? null : new Rectangle(_bounds);
		repaint();
	}

	@Override
	protected void paintComponent(final Graphics _g) {
		super.paintComponent(_g);
		final Rectangle bounds = this.selectionBounds;
		if (bounds == null) {
			return;
		}
		_g.setColor(FILL);
		_g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		_g.setColor(BORDER);
		_g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}
}
