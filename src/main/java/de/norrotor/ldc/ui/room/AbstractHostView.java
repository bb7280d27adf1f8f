/*
 * Base for a view that shows one host inside a room view and gives its panel a border for its
 * hover, selection and exam state. A single mouse listener, created on first request, turns enter
 * and exit into setMouseOver, double clicks into processDoubleClick and popup triggers into
 * showContextMenu. The last two do nothing here and are meant for subclasses to override. Every
 * state change ends in updateBorder, which calls the abstract setBorder. Hovering also publishes
 * the host as the session's selected host.
 */
package de.norrotor.ldc.ui.room;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Session;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.jdesktop.swingx.border.DropShadowBorder;

public abstract class AbstractHostView extends ExtAbstractView {

	/**
	 * Ten pixels of plain padding on every side, used when no highlight applies.
	 */
	public static final Border BORDER_EMPTY = BorderFactory.createEmptyBorder(10, 10, 10, 10);
	public static final Border BORDER_EXAM = BorderFactory.createCompoundBorder(new DropShadowBorder(Color.GREEN, 5, 0.5f, 12, true, true, true,
			true), BorderFactory.createEmptyBorder(5, 5, 5, 5));
	public static final Border BORDER_MOUSE_OVER = BorderFactory.createCompoundBorder(new DropShadowBorder(Color.BLACK, 5, 0.5f, 12, true, true,
			true, true), BorderFactory.createEmptyBorder(5, 5, 5, 5));
	public static final Border BORDER_SELECTED = BorderFactory.createCompoundBorder(new DropShadowBorder(Color.RED, 5, 0.5f, 12, true, true, true,
			true), BorderFactory.createEmptyBorder(5, 5, 5, 5));
	/**
	 * These colors and fonts are read from the look-and-feel defaults once, when the class is
	 * loaded; both fonts are the label font at 12 points, and one of them is bold.
	 */
	public static final Color COLOR_DEFAULT = UIManager.getColor("Label.foreground");
	public static final Color COLOR_GRAY = Color.GRAY;
	public static final Font FONT_BOLD = UIManager.getFont("Label.font").deriveFont(12f).deriveFont(Font.BOLD);
	public static final Font FONT_DEFAULT = UIManager.getFont("Label.font").deriveFont(12f);

	private final Host host;
	private MouseListener mouseListener;
	private boolean mouseOver;
	private final AbstractRoomView parent;
	private boolean selected;

	public AbstractHostView(final AbstractRoomView _parent, final Host _host) {
		super();
		this.parent = _parent;
		this.host = _host;
	}

	public Border getDefaultBorder() {
		return AbstractHostView.BORDER_EMPTY;
	}

	public Host getHost() {
		return this.host;
	}

	/**
	 * Synchronized lazy creation, so every caller gets the same handler instance and can later
	 * remove exactly the object it added.
	 */
	public synchronized MouseListener getMouseListener() {
		if (this.mouseListener == null) {
			this.mouseListener = new MouseOverHandler();
		}
		return this.mouseListener;
	}

	public AbstractRoomView getParent() {
		return this.parent;
	}

	public boolean isMouseOver() {
		return this.mouseOver;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void processDoubleClick(final MouseEvent _me) {
	}

	public abstract void setBorder(Border _border);

	public void setMouseOver(final boolean _mouseOver) {
		// Repeated enter or exit events with the same value change nothing and leave the session
		// untouched.
		if (this.mouseOver != _mouseOver) {
			this.mouseOver = _mouseOver;
			this.updateBorder();
			if (_mouseOver) {
				// Leaving sets the session's selected host to null, whatever host it holds at that
				// moment.
				Session.getInstance().setSelectedHost(this.getHost());
			} else {
				Session.getInstance().setSelectedHost(null);
			}
		}
	}

	public void setSelected(final boolean _selected) {
		if (this.selected != _selected) {
			this.selected = _selected;
			// The panel may not be in a container yet; in that case selecting it only changes the
			// border.
			final Container container = this.getPanel().getParent();
			if (this.selected && container != null) {
				// Z-order index 0 makes the panel paint on top of its siblings.
				container.setComponentZOrder(this.getPanel(), 0);
			}
			this.updateBorder();
		}
	}

	public void showContextMenu(final MouseEvent _me) {
	}

	/**
	 * The order of checks is hover, then selected, then exam. A host that is both selected and
	 * hovered gets the black border, and one that is selected and has an exam gets the red one.
	 * The default border is used only when none of the three applies.
	 */
	public void updateBorder() {
		if (this.isMouseOver()) {
			this.setBorder(AbstractHostView.BORDER_MOUSE_OVER);
		} else if (this.isSelected()) {
			this.setBorder(AbstractHostView.BORDER_SELECTED);
		} else if (this.host.getHostInfo().getExam() != null) {
			this.setBorder(AbstractHostView.BORDER_EXAM);
		} else {
			this.setBorder(this.getDefaultBorder());
		}
	}

	private class MouseOverHandler implements MouseListener {

		MouseOverHandler() {
			super();
		}

		public void mouseClicked(final MouseEvent _me) {
			// A double click first delivers an event with count 1, which is ignored here; a triple
			// click calls processDoubleClick again with count 3.
			if (_me.getClickCount() >= 2) {
				AbstractHostView.this.processDoubleClick(_me);
			}
		}

		public void mouseEntered(final MouseEvent _me) {
			AbstractHostView.this.setMouseOver(true);
		}

		public void mouseExited(final MouseEvent _me) {
			AbstractHostView.this.setMouseOver(false);
		}

		public void mousePressed(final MouseEvent _me) {
			// Whether the press or the release is the popup trigger depends on the platform, so
			// both handlers check it and consume the event before the menu is shown.
			if (_me.isPopupTrigger()) {
				_me.consume();
				AbstractHostView.this.showContextMenu(_me);
			}
		}

		public void mouseReleased(final MouseEvent _me) {
			if (_me.isPopupTrigger()) {
				_me.consume();
				AbstractHostView.this.showContextMenu(_me);
			}
		}
	}
}
