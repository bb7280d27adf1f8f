/*
 * Stand-in for JIDE's com.jidesoft.list.TextFieldList, written from the console's callers.
 * A text field and a list: "moveRight" adds the field's text to the list, "moveLeft" takes the selected entry back
 * into the field, and "moveUp", "moveDown", "moveToTop" and "moveToBottom" reorder the selected entry.
 */
package com.jidesoft.list;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class TextFieldList extends JPanel {

	private static final long serialVersionUID = -5829108262049802016L;

	private final DefaultListModel<Object> model;
	private final JTextField originalField = new JTextField(15);
	private final JList<Object> selectedList;
	private final Map<String, AbstractButton> buttons = new LinkedHashMap<>();
	private final JScrollPane listScrollPane;
	private boolean allowDuplicates = true;

	/**
	 * Creates an empty text field list.
	 */
	public TextFieldList() {
		this(new DefaultListModel<>());
	}

	/**
	 * Creates a text field list on a list model.
	 *
	 * @param _model the entries of the list
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public TextFieldList(final DefaultListModel _model) {
		super(new GridBagLayout());
		this.model = _model;
		this.selectedList = new JList<>(new DefaultListModelWrapper(this.model));
		this.listScrollPane = new JScrollPane(this.selectedList);

		this.originalField.addActionListener(_e -> moveRight());
		this.selectedList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent _e) {
				if (_e.getClickCount() == 2) {
					moveLeft();
				}
			}
		});

		final JPanel moves = column(button("moveRight", 0, false, this::moveRight),
				button("moveLeft", 2, false, this::moveLeft));
		final JPanel orders = column(button("moveToTop", 1, true, this::moveToTop),
				button("moveUp", 1, false, this::moveUp), button("moveDown", 3, false, this::moveDown),
				button("moveToBottom", 3, true, this::moveToBottom));

		add(this.originalField, constraints(0, 0, GridBagConstraints.HORIZONTAL));
		add(moves, constraints(1, 0, GridBagConstraints.NONE));
		add(this.listScrollPane, constraints(2, 1, GridBagConstraints.BOTH));
		add(orders, constraints(3, 0, GridBagConstraints.NONE));
	}

	/**
	 * Adds the field's text to the list (unless empty, or already there when duplicates are not allowed).
	 */
	public void moveRight() {
		final String text = this.originalField.getText() == null ? "" : this.originalField.getText().trim();
		if (text.isEmpty()) {
			return;
		}
		if (!this.allowDuplicates && this.model.contains(text)) {
			this.originalField.selectAll();
			return;
		}
		this.model.addElement(text);
		this.selectedList.setSelectedIndex(this.model.size() - 1);
		this.selectedList.ensureIndexIsVisible(this.model.size() - 1);
		this.originalField.setText("");
	}

	/**
	 * Removes the selected entries from the list and puts the first of them into the field.
	 */
	public void moveLeft() {
		final int[] selected = this.selectedList.getSelectedIndices();
		if (selected.length == 0) {
			return;
		}
		this.originalField.setText(String.valueOf(this.model.get(selected[0])));
		for (int i = selected.length - 1; i >= 0; i--) {
			this.model.remove(selected[i]);
		}
	}

	/**
	 * Moves the selected entry one place up.
	 */
	public void moveUp() {
		move(this.selectedList.getSelectedIndex() - 1);
	}

	/**
	 * Moves the selected entry one place down.
	 */
	public void moveDown() {
		move(this.selectedList.getSelectedIndex() + 1);
	}

	/**
	 * Moves the selected entry to the top.
	 */
	public void moveToTop() {
		move(0);
	}

	/**
	 * Moves the selected entry to the bottom.
	 */
	public void moveToBottom() {
		move(this.model.size() - 1);
	}

	private void move(final int _target) {
		final int index = this.selectedList.getSelectedIndex();
		if (index < 0 || _target < 0 || _target >= this.model.size() || _target == index) {
			return;
		}
		final Object value = this.model.remove(index);
		this.model.add(_target, value);
		this.selectedList.setSelectedIndex(_target);
		this.selectedList.ensureIndexIsVisible(_target);
	}

	/**
	 * Sets the text of the field.
	 *
	 * @param _startString the text, or null for none
	 */
	public void setStartString(final String _startString) {
		this.originalField.setText(_startString == null ? "" : _startString);
	}

	/**
	 * @return the list of entries; its model is a DefaultListModelWrapper around the DefaultListModel
	 */
	public JList<Object> getSelectedList() {
		return this.selectedList;
	}

	/**
	 * @return the text field
	 */
	public JTextField getOriginalField() {
		return this.originalField;
	}

	/**
	 * @return all entries of the list, in order
	 */
	public Object[] getSelectedValues() {
		return this.model.toArray();
	}

	/**
	 * Sets whether the same text may be added more than once.
	 *
	 * @param _allowDuplicates true to allow it
	 */
	public void setAllowDuplicates(final boolean _allowDuplicates) {
		this.allowDuplicates = _allowDuplicates;
	}

	/**
	 * Shows or hides a button.
	 *
	 * @param _name "moveRight", "moveLeft", "moveUp", "moveDown", "moveToTop" or "moveToBottom"
	 * @param _visible true to show it
	 */
	public void setButtonVisible(final String _name, final boolean _visible) {
		final AbstractButton button = this.buttons.get(_name);
		if (button != null) {
			button.setVisible(_visible);
			revalidate();
		}
	}

	/**
	 * Sets how many entries the list shows without scrolling.
	 *
	 * @param _visibleRowCount the number of entries
	 */
	public void setVisibleRowCount(final int _visibleRowCount) {
		this.selectedList.setVisibleRowCount(_visibleRowCount);
		revalidate();
	}

	/**
	 * Sets whether the field and the list share the width equally (else the field keeps its preferred width).
	 *
	 * @param _proportionalLayout true to share the width
	 */
	public void setProportionalLayout(final boolean _proportionalLayout) {
		((GridBagLayout) getLayout()).setConstraints(this.originalField,
				constraints(0, _proportionalLayout ? 1 : 0, GridBagConstraints.HORIZONTAL));
		revalidate();
	}

	private static GridBagConstraints constraints(final int _x, final double _weightx, final int _fill) {
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = _x;
		c.gridy = 0;
		c.weightx = _weightx;
		c.weighty = _fill == GridBagConstraints.BOTH ? 1 : 0;
		c.fill = _fill;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(0, _x == 0 ? 0 : 4, 0, 0);
		return c;
	}

	private JButton button(final String _name, final int _direction, final boolean _bar, final Runnable _move) {
		final JButton button = new JButton(new ArrowIcon(_direction, _bar));
		button.setName(_name);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFocusable(false);
		button.addActionListener(_e -> _move.run());
		this.buttons.put(_name, button);
		return button;
	}

	private static JPanel column(final JButton... _buttons) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (final JButton b : _buttons) {
			panel.add(b);
			panel.add(Box.createVerticalStrut(2));
		}
		return panel;
	}

	/**
	 * A triangle pointing right (0), up (1), left (2) or down (3), with a bar at its tip if wanted.
	 */
	private static final class ArrowIcon implements Icon {

		private final int direction;
		private final boolean bar;

		ArrowIcon(final int _direction, final boolean _bar) {
			this.direction = _direction;
			this.bar = _bar;
		}

		@Override
		public void paintIcon(final Component _c, final Graphics _g, final int _x, final int _y) {
			_g.setColor(_c.isEnabled() ? _c.getForeground() : java.awt.Color.GRAY);
			final int[] xs;
			final int[] ys;
			switch (this.direction) {
				case 0:
					xs = new int[] { _x + 3, _x + 9, _x + 3 };
					ys = new int[] { _y + 1, _y + 6, _y + 11 };
					break;
				case 1:
					xs = new int[] { _x + 1, _x + 6, _x + 11 };
					ys = new int[] { _y + 9, _y + 3, _y + 9 };
					break;
				case 2:
					xs = new int[] { _x + 9, _x + 3, _x + 9 };
					ys = new int[] { _y + 1, _y + 6, _y + 11 };
					break;
				default:
					xs = new int[] { _x + 1, _x + 6, _x + 11 };
					ys = new int[] { _y + 3, _y + 9, _y + 3 };
					break;
			}
			_g.fillPolygon(xs, ys, 3);
			if (this.bar) {
				_g.fillRect(_x + 1, this.direction == 1 ? _y + 1 : _y + 10, 11, 1);
			}
		}

		@Override
		public int getIconWidth() {
			return 12;
		}

		@Override
		public int getIconHeight() {
			return 12;
		}

	}

}
