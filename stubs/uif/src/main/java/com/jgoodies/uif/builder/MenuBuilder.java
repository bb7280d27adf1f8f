// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.builder;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Fills a menu with items for actions and with separators.
 */
public class MenuBuilder {

	private final JMenu menu;

	/**
	 * @param _text the menu text
	 * @param _mnemonic the menu mnemonic
	 */
	public MenuBuilder(final String _text, final char _mnemonic) {
		this(new JMenu(_text));
		menu.setMnemonic(_mnemonic);
	}

	/**
	 * @param _menu the menu to fill
	 */
	public MenuBuilder(final JMenu _menu) {
		menu = _menu;
	}

	/**
	 * @param _action the action of the new item
	 * @return the new item
	 */
	public JMenuItem add(final Action _action) {
		return menu.add(_action);
	}

	/**
	 * Adds a separator.
	 */
	public void addSeparator() {
		menu.addSeparator();
	}

	/**
	 * @return the menu
	 */
	public JMenu getMenu() {
		return menu;
	}
}
