// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.builder;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Fills a popup menu with items, submenus and separators.
 */
public class PopupMenuBuilder {

	private final JPopupMenu popupMenu;

	/**
	 * @param _popupMenu the popup menu to fill
	 */
	public PopupMenuBuilder(final JPopupMenu _popupMenu) {
		popupMenu = _popupMenu;
	}

	/**
	 * @param _action the action of the new item
	 * @return the new item
	 */
	public JMenuItem add(final Action _action) {
		return popupMenu.add(_action);
	}

	/**
	 * @param _item an item or submenu
	 * @return the item
	 */
	public JMenuItem add(final JMenuItem _item) {
		return popupMenu.add(_item);
	}

	/**
	 * Adds a separator.
	 */
	public void addSeparator() {
		popupMenu.addSeparator();
	}

	/**
	 * @return the popup menu
	 */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
}
