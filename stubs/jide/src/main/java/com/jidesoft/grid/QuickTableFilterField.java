/*
 * Stand-in for JIDE's com.jidesoft.grid.QuickTableFilterField, written from the console's callers.
 * A text field that filters the rows of a table model: getDisplayTableModel() shows the rows in which a cell of a
 * shown column contains the typed text (case ignored; with wildcards, * stands for any text and ? for one character).
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends JPanel {

	private static final long serialVersionUID = 4617016839806734357L;

	private static final Color MISMATCH = new Color(255, 200, 200);

	private final JTextField textField = new JTextField();
	private final Timer timer;
	private JTable table;
	private TableModel tableModel;
	private FilterableTableModel displayTableModel;
	private boolean wildcardEnabled;
	private boolean showMismatchColor;
	private boolean objectConverterManagerEnabled;

	/**
	 * Creates the field.
	 */
	public QuickTableFilterField() {
		super(new BorderLayout(5, 0));
		final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.grid", Locale.getDefault());
		final JLabel label = new JLabel(bundle.getString("filter.label"));
		label.setLabelFor(this.textField);
		add(label, BorderLayout.WEST);
		add(this.textField, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.timer = new Timer(250, _e -> applyFilter());
		this.timer.setRepeats(false);
		this.textField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(final DocumentEvent _e) {
				QuickTableFilterField.this.timer.restart();
			}

			@Override
			public void removeUpdate(final DocumentEvent _e) {
				QuickTableFilterField.this.timer.restart();
			}

			@Override
			public void changedUpdate(final DocumentEvent _e) {
				QuickTableFilterField.this.timer.restart();
			}
		});
		this.textField.registerKeyboardAction(_e -> this.textField.setText(""),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
	}

	/**
	 * Sets the table whose shown columns are searched.
	 *
	 * @param _table the table
	 */
	public void setTable(final JTable _table) {
		this.table = _table;
	}

	/**
	 * Sets the model to filter and makes a new display model for it.
	 *
	 * @param _tableModel the model to filter
	 */
	public void setTableModel(final TableModel _tableModel) {
		this.tableModel = _tableModel;
		this.displayTableModel = _tableModel == null ? null : new FilterableTableModel(_tableModel);
		applyFilter();
	}

	/**
	 * Returns the filtered view of the table model.
	 *
	 * @return the display model, or null before a table model is set
	 */
	public TableModel getDisplayTableModel() {
		return this.displayTableModel;
	}

	/**
	 * Sets whether * and ? in the text are wildcards.
	 *
	 * @param _wildcardEnabled true for wildcards
	 */
	public void setWildcardEnabled(final boolean _wildcardEnabled) {
		this.wildcardEnabled = _wildcardEnabled;
		applyFilter();
	}

	/**
	 * Sets whether the field turns red when no row matches.
	 *
	 * @param _showMismatchColor true to show the mismatch colour
	 */
	public void setShowMismatchColor(final boolean _showMismatchColor) {
		this.showMismatchColor = _showMismatchColor;
		applyFilter();
	}

	/**
	 * Sets whether cells are matched by their ObjectConverterManager text instead of their toString().
	 *
	 * @param _objectConverterManagerEnabled true to match the converted text
	 */
	public void setObjectConverterManagerEnabled(final boolean _objectConverterManagerEnabled) {
		this.objectConverterManagerEnabled = _objectConverterManagerEnabled;
		applyFilter();
	}

	private void applyFilter() {
		if (this.displayTableModel == null) {
			return;
		}
		final String text = this.textField.getText().trim();
		if (text.isEmpty()) {
			this.displayTableModel.setRowFilter(null);
		} else {
			final Pattern pattern = Pattern.compile(this.wildcardEnabled ? wildcardRegex(text) : Pattern.quote(text),
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			final int[] columns = searchedColumns();
			this.displayTableModel.setRowFilter(_row -> {
				for (final int column : columns) {
					final String cell = this.objectConverterManagerEnabled
							? this.displayTableModel.getActualText(_row, column)
							: String.valueOf(this.tableModel.getValueAt(_row, column));
					if (pattern.matcher(cell).find()) {
						return true;
					}
				}
				return false;
			});
		}
		final boolean mismatch = this.showMismatchColor && !text.isEmpty()
				&& this.displayTableModel.getRowCount() == 0;
		this.textField.setBackground(mismatch ? MISMATCH : UIManager.getColor("TextField.background"));
	}

	/**
	 * All shown columns are always searched here, whereas JIDE's field can be limited to chosen
	 * columns through setColumnIndices.
	 */
	private int[] searchedColumns() {
		if (this.table == null || this.table.getColumnCount() == 0) {
			final int[] all = new int[this.tableModel.getColumnCount()];
			for (int i = 0; i < all.length; i++) {
				all[i] = i;
			}
			return all;
		}
		final int[] shown = new int[this.table.getColumnCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = this.table.convertColumnIndexToModel(i);
		}
		return shown;
	}

	private static String wildcardRegex(final String _text) {
		final StringBuilder sb = new StringBuilder();
		for (final char c : _text.toCharArray()) {
			if (c == '*') {
				sb.append(".*");
			} else if (c == '?') {
				sb.append('.');
			} else {
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.toString();
	}

}
