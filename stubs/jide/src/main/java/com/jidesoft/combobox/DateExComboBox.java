/*
 * Stand-in for JIDE's com.jidesoft.combobox.DateExComboBox, written from the console's callers.
 * A combo box whose selected item is a java.util.Calendar (or null). Its popup is a SwingX JXMonthView with
 * "today", "none" and "OK" buttons; a click on a day selects that day (keeping the time of day when the time is
 * displayed, else at 00:00).
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.accessibility.Accessible;
import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jdesktop.swingx.JXMonthView;

public class DateExComboBox extends ExComboBox {

	private static final long serialVersionUID = 3119466493908818163L;

	private DateFormat format;
	private boolean timeDisplayed;
	private boolean showNoneButton = true;
	private boolean showOKButton = true;
	private boolean showTodayButton = true;
	private boolean showWeekNumbers;
	private boolean invalidValueAllowed;

	private JPanel popupPanel;
	private JXMonthView monthView;
	private JButton todayButton;
	private JButton noneButton;
	private JButton okButton;

	/**
	 * Creates a combo box without date.
	 */
	public DateExComboBox() {
		super();
		setModel(new CalendarModel());
		setRenderer(new CalendarRenderer(getRenderer()));
		updatePrototype();
		addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent _e) {
				installPopupPanel();
			}

			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent _e) {
				// nothing to do
			}

			@Override
			public void popupMenuCanceled(final PopupMenuEvent _e) {
				// nothing to do
			}
		});
	}

	/**
	 * @return the selected date, or null
	 */
	public Calendar getCalendar() {
		return (Calendar) getSelectedItem();
	}

	/**
	 * Selects a date.
	 *
	 * @param _calendar the date, or null for none
	 */
	public void setCalendar(final Calendar _calendar) {
		setSelectedItem(_calendar);
	}

	/**
	 * Selects a Calendar (a Date is taken as a Calendar of the default time zone), or none for null. Other objects
	 * are ignored.
	 */
	@Override
	public void setSelectedItem(final Object _item) {
		Object item = _item;
		if (item instanceof Date) {
			final Calendar c = Calendar.getInstance();
			c.setTime((Date) item);
			item = c;
		}
		if (item == null || item instanceof Calendar) {
			getModel().setSelectedItem(item);
		}
	}

	/**
	 * Sets the format of the shown date.
	 *
	 * @param _format the format, or null for the default format
	 */
	public void setFormat(final DateFormat _format) {
		this.format = _format;
		updatePrototype();
	}

	/**
	 * Sets whether the time of day is shown (with the default format) and kept when another day is picked.
	 *
	 * @param _timeDisplayed true to show and keep the time
	 */
	public void setTimeDisplayed(final boolean _timeDisplayed) {
		this.timeDisplayed = _timeDisplayed;
		updatePrototype();
	}

	/**
	 * Sets whether the popup offers "none", which clears the date.
	 *
	 * @param _showNoneButton true to offer it
	 */
	public void setShowNoneButton(final boolean _showNoneButton) {
		this.showNoneButton = _showNoneButton;
	}

	/**
	 * Sets whether the popup offers "OK", which takes the day selected in the month view.
	 *
	 * @param _showOKButton true to offer it
	 */
	public void setShowOKButton(final boolean _showOKButton) {
		this.showOKButton = _showOKButton;
	}

	/**
	 * Sets whether the popup offers "today".
	 *
	 * @param _showTodayButton true to offer it
	 */
	public void setShowTodayButton(final boolean _showTodayButton) {
		this.showTodayButton = _showTodayButton;
	}

	/**
	 * Sets whether the month view shows the week numbers.
	 *
	 * @param _showWeekNumbers true to show them
	 */
	public void setShowWeekNumbers(final boolean _showWeekNumbers) {
		this.showWeekNumbers = _showWeekNumbers;
	}

	/**
	 * Sets whether a typed value that is no date is kept. The combo box takes no typed values, so it is only kept.
	 *
	 * @param _invalidValueAllowed the flag
	 */
	public void setInvalidValueAllowed(final boolean _invalidValueAllowed) {
		this.invalidValueAllowed = _invalidValueAllowed;
	}

	private DateFormat effectiveFormat() {
		if (this.format != null) {
			return (DateFormat) this.format.clone();
		}
		return this.timeDisplayed ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
				: DateFormat.getDateInstance(DateFormat.MEDIUM);
	}

	private String toText(final Calendar _calendar) {
		final DateFormat f = effectiveFormat();
		f.setTimeZone(_calendar.getTimeZone());
		return f.format(_calendar.getTime());
	}

	private void updatePrototype() {
		final Calendar prototype = Calendar.getInstance();
		// a long weekday and month name
		prototype.set(2000, Calendar.SEPTEMBER, 28, 23, 58, 58);
		setPrototypeDisplayValue(prototype);
		repaint();
	}

	/**
	 * Puts the month view into the combo box's popup in place of its list.
	 */
	private void installPopupPanel() {
		final Accessible child = getUI().getAccessibleChild(this, 0);
		if (!(child instanceof JPopupMenu)) {
			return;
		}
		final JPopupMenu popup = (JPopupMenu) child;
		final JPanel panel = getPopupPanel();
		if (panel.getParent() != popup) {
			popup.removeAll();
			popup.add(panel);
		}
		this.monthView.setShowingWeekNumber(this.showWeekNumbers);
		final Calendar calendar = getCalendar();
		if (calendar == null) {
			this.monthView.clearSelection();
			this.monthView.ensureDateVisible(new Date());
		} else {
			this.monthView.setSelectionDate(calendar.getTime());
			this.monthView.ensureDateVisible(calendar.getTime());
		}
		this.todayButton.setVisible(this.showTodayButton);
		this.noneButton.setVisible(this.showNoneButton);
		this.okButton.setVisible(this.showOKButton);
	}

	private JPanel getPopupPanel() {
		if (this.popupPanel == null) {
			final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.combobox.combobox",
					Locale.getDefault());
			this.monthView = new JXMonthView();
			this.monthView.setTraversable(true);
			this.monthView.setFocusable(false);
			this.monthView.addActionListener(_e -> {
				if (JXMonthView.COMMIT_KEY.equals(_e.getActionCommand())) {
					pick(this.monthView.getSelectionDate());
				} else if (JXMonthView.CANCEL_KEY.equals(_e.getActionCommand())) {
					hidePopup();
				}
			});
			this.todayButton = popupButton(bundle.getString("today"));
			this.todayButton.addActionListener(_e -> pick(new Date()));
			this.noneButton = popupButton(bundle.getString("none"));
			this.noneButton.addActionListener(_e -> {
				setCalendar(null);
				hidePopup();
			});
			this.okButton = popupButton(bundle.getString("ok"));
			this.okButton.addActionListener(_e -> pick(this.monthView.getSelectionDate()));
			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
			buttons.add(this.todayButton);
			buttons.add(this.noneButton);
			buttons.add(this.okButton);
			this.popupPanel = new JPanel(new BorderLayout());
			this.popupPanel.add(this.monthView, BorderLayout.CENTER);
			this.popupPanel.add(buttons, BorderLayout.SOUTH);
		}
		return this.popupPanel;
	}

	private static JButton popupButton(final String _text) {
		final JButton button = new JButton(_text);
		button.setFocusable(false);
		return button;
	}

	/**
	 * Selects the day of a date, at the time of day of the current date if the time is displayed, else at 00:00, and
	 * closes the popup.
	 */
	private void pick(final Date _day) {
		if (_day != null) {
			final Calendar old = getCalendar();
			final Calendar picked = Calendar.getInstance();
			picked.setTime(_day);
			if (this.timeDisplayed && old != null) {
				picked.set(Calendar.HOUR_OF_DAY, old.get(Calendar.HOUR_OF_DAY));
				picked.set(Calendar.MINUTE, old.get(Calendar.MINUTE));
				picked.set(Calendar.SECOND, old.get(Calendar.SECOND));
				picked.set(Calendar.MILLISECOND, old.get(Calendar.MILLISECOND));
			} else {
				picked.set(Calendar.HOUR_OF_DAY, 0);
				picked.set(Calendar.MINUTE, 0);
				picked.set(Calendar.SECOND, 0);
				picked.set(Calendar.MILLISECOND, 0);
			}
			setCalendar(picked);
		}
		hidePopup();
	}

	@Override
	protected String paramString() {
		return super.paramString() + ",invalidValueAllowed=" + this.invalidValueAllowed;
	}

	/**
	 * Holds the selected Calendar as the only item.
	 */
	private static final class CalendarModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

		private static final long serialVersionUID = 1L;

		private Object selected;

		@Override
		public void setSelectedItem(final Object _item) {
			if (!Objects.equals(this.selected, _item)) {
				this.selected = _item;
				fireContentsChanged(this, -1, -1);
			}
		}

		@Override
		public Object getSelectedItem() {
			return this.selected;
		}

		@Override
		public int getSize() {
			return this.selected == null ? 0 : 1;
		}

		@Override
		public Object getElementAt(final int _index) {
			return this.selected;
		}

	}

	/**
	 * Shows a Calendar in the combo box's format through the look and feel's renderer.
	 */
	private final class CalendarRenderer implements ListCellRenderer<Object> {

		private final ListCellRenderer<Object> delegate;

		@SuppressWarnings("unchecked")
		CalendarRenderer(final ListCellRenderer<?> _delegate) {
			this.delegate = (ListCellRenderer<Object>) _delegate;
		}

		@Override
		public Component getListCellRendererComponent(final JList<?> _list, final Object _value, final int _index,
				final boolean _isSelected, final boolean _cellHasFocus) {
			final Object value = _value instanceof Calendar ? toText((Calendar) _value) : _value;
			@SuppressWarnings("unchecked")
			final JList<Object> list = (JList<Object>) _list;
			return this.delegate.getListCellRendererComponent(list, value, _index, _isSelected, _cellHasFocus);
		}

	}

}
