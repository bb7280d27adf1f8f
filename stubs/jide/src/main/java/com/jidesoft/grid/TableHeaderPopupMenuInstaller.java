/*
 * Stand-in for JIDE's com.jidesoft.grid.TableHeaderPopupMenuInstaller, written from the console's callers.
 * Shows a context menu on the table's header (also on a header set later), filled by the customizers in the order
 * they were added.
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class TableHeaderPopupMenuInstaller {

	private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();
	private final MouseAdapter mouseListener = new MouseAdapter() {

		@Override
		public void mousePressed(final MouseEvent _e) {
			showPopup(_e);
		}

		@Override
		public void mouseReleased(final MouseEvent _e) {
			showPopup(_e);
		}
	};

	/**
	 * Installs the context menu on the table's header.
	 *
	 * @param _table the table
	 */
	public TableHeaderPopupMenuInstaller(final JTable _table) {
		if (_table.getTableHeader() != null) {
			_table.getTableHeader().addMouseListener(this.mouseListener);
		}
		_table.addPropertyChangeListener("tableHeader", _e -> {
			if (_e.getOldValue() instanceof JTableHeader) {
				((JTableHeader) _e.getOldValue()).removeMouseListener(this.mouseListener);
			}
			if (_e.getNewValue() instanceof JTableHeader) {
				((JTableHeader) _e.getNewValue()).addMouseListener(this.mouseListener);
			}
		});
	}

	/**
	 * Adds a customizer of the menu.
	 *
	 * @param _customizer the customizer
	 */
	public void addTableHeaderPopupMenuCustomizer(final TableHeaderPopupMenuCustomizer _customizer) {
		this.customizers.add(_customizer);
	}

	private void showPopup(final MouseEvent _e) {
		if (!_e.isPopupTrigger() || !(_e.getComponent() instanceof JTableHeader)) {
			return;
		}
		final JTableHeader header = (JTableHeader) _e.getComponent();
		final int column = header.columnAtPoint(_e.getPoint());
		final JPopupMenu popup = new JPopupMenu();
		for (final TableHeaderPopupMenuCustomizer customizer : this.customizers) {
			final int before = popup.getComponentCount();
			if (before > 0) {
				popup.addSeparator();
			}
			customizer.customizePopupMenu(header, popup, column);
			if (before > 0 && popup.getComponentCount() == before + 1) {
				popup.remove(before);
			}
		}
		if (popup.getComponentCount() > 0) {
			popup.show(header, _e.getX(), _e.getY());
		}
	}

}
