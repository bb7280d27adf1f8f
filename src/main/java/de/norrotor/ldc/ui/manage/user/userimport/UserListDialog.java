/*
 * A Swing dialog that edits a user import list: a text list of delimited rows shown in an editable
 * table, plus settings bound to a buffered PresentationModel. StringTableModel sits between the
 * buffered "list" string and the table: morphFromListToTable decodes and splits the string into
 * rows and header Column objects, and morphFromTableToList joins edited rows back into it.
 * Listeners on the buffered delimiter, fileType, skipLines and password options rebuild the table,
 * switch fixed course columns, move the skip highlight or enable checkboxes. Clicking a column
 * header edits a clone of that Column in ColumnDialog and swaps it in. In doBind the table model
 * must get its column model before the file type handler runs, and its list model last, because
 * setting the list model starts the first split.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.builder.PopupMenuBuilder;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Option;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.ldc.domain.comparator.RoleComparator;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.repository.UserListRepository;
import de.norrotor.ldc.domain.validator.UserListValidator;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.morpher.Decoder;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.CommonRequester;
import de.norrotor.ldc.ui.shared.PinstripeHighlighter;
import de.norrotor.ldc.ui.shared.converter.OptionToBooleanConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog;
import de.norrotor.ldc.ui.shared.dialog.AbstractRepositoryBeanDialog;
import de.norrotor.ldc.ui.shared.dialog.ExtFileChooser;
import de.norrotor.ldc.ui.shared.provider.ColumnTypeProvider;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.ldc.ui.shared.provider.FileTypeProvider;
import de.norrotor.ldc.ui.shared.provider.RoleProvider;
import de.norrotor.ldc.ui.shared.provider.ZarafaEntityProvider;
import de.norrotor.ldc.ui.shared.table.ExtTable;
import de.norrotor.ldc.ui.shared.view.QuotaView;
import de.norrotor.ldc.utils.BindingUtils;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;
import de.norrotor.utils.Settings;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.OrFilter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class UserListDialog extends AbstractRepositoryBeanDialog<UserList> {

	private static final long serialVersionUID = 754380056319687469L;

	/**
	 * Handles the state of the mustChangePassword check box when the canChangePassword option has changed.
	 * 
	 */
	private static class CannotChangePasswordHandler implements PropertyChangeListener {

		/**
		 * Constructs and registers the handlers on the model objects.
		 * 
		 * @param _adapter
		 *            The object that is to be edited and the model for the input fields.
		 * @param _mustChangePassword
		 *            The check box that is enabled and disabled by this handler.
		 */
		public static void handle(PresentationModel<? extends UserList> _adapter, JCheckBox _mustChangePassword) {
			// Registers for later changes of the buffered canChangePassword, then applies the
			// state once for the bean's current value, because the listener only fires on changes
			// after registration.
			CannotChangePasswordHandler handler = new CannotChangePasswordHandler(_mustChangePassword);
			_adapter.getBufferedModel("canChangePassword").addPropertyChangeListener(
					"value", handler);
			handler.handle(_adapter.getBean().getCanChangePassword());
		}

		/**
		 * Checkbox to check if password must be changed.
		 */
		private final JCheckBox mustChangePassword;

		/**
		 * Constructs.
		 * 
		 * @param _mustChangePassword
		 *            The component to (de-)activate.
		 */
		private CannotChangePasswordHandler(JCheckBox _mustChangePassword) {
			mustChangePassword = _mustChangePassword;
		}

		/**
		 * Performs the disablement/enablement.
		 * 
		 * @param _option
		 *            The selected option state.
		 */
		private void handle(Option _option) {
			// Only Option.YES enables the must-change box; NO, null or any other value disables it
			// and also unticks it. MustChangePasswordHandler applies the matching rule to the
			// opposite checkbox.
			if (Option.YES.equals(_option)) {
				mustChangePassword.setEnabled(true);
			} else {
				mustChangePassword.setEnabled(false);
				mustChangePassword.setSelected(false);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void propertyChange(PropertyChangeEvent _evt) {
			// The handler is registered for "value" only, so this check only matters if it is ever
			// added as a listener for all properties.
			if ("value".equals(_evt.getPropertyName())) {
				// The new value must be an Option or null, otherwise the cast throws
				// ClassCastException.
				handle((Option) _evt.getNewValue());
			}
		}
	}

	/**
	 * A dialog to edit properties of a single column.
	 * 
	 */
	private static class ColumnDialog extends AbstractJavaBeanDialog<UserList.Column> {
		private static final long serialVersionUID = 4107320104085485423L;

		private JCheckBox checkPkey;

		private JComboBox comboColumnType;

		/**
		 * False when any column of the list already has type UNIQUEID, as computed by
		 * HeaderListener.isPkeySelectionAllowed before the dialog opens.
		 */
		private final boolean pkeySelectionAllowed;

		/**
		 * Defaults to letting the user set the primary key flag.
		 */
		ColumnDialog(Dialog _owner, UserList.Column _column) {
			this(_owner, _column, true);
		}

		ColumnDialog(Dialog _owner, UserList.Column _column, boolean _pkeySelectionAllowed) {
			super(_owner, _column);
			pkeySelectionAllowed = _pkeySelectionAllowed;
		}

		/**
		 * Builds the content panel.
		 * 
		 * @return The panel.
		 */
		protected JComponent buildContent() {
			// The label sits in column 1 and the field fills column 3; rows 1 and 6 take the extra
			// height, so the combo (row 2) and checkbox (row 4) stay together and the button bar
			// stays on row 7.
			final String columns = "p, $lcg, f:p:g";
			final String rows = "f:m:g, p, $lg, p, $pg, f:m:g, p";
			final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
			final PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			final CellConstraints cc = new CellConstraints();
			builder.addLabel(I18N.getLocalizedString("userList.columnType").concat(":"), cc.rc(2, 1));
			builder.add(comboColumnType, cc.rc(2, 3));
			builder.add(checkPkey, cc.rcw(4, 1, 3));
			builder.add(buildButtonBarWithOKCancel(), cc.rcw(7, 1, 3));
			return builder.getPanel();
		}

		@Override
		protected JComponent buildHeader() {
			// The column's index is passed into the localized title.
			return new HeaderPanel(I18N.getLocalizedString("view.userList.column.edit.title", getBean().getIndex()), "");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void doBind() {
			// The choices are limited to REPLACEABLE_COLUMN_TYPES, and a selection is written to
			// the buffered columnType, not directly to the Column.
			final SelectionInList combo = new SelectionInList(UserList.Column.ColumnType.REPLACEABLE_COLUMN_TYPES,
					getAdapter().getBufferedModel("columnType"));
			Bindings.bind(comboColumnType, combo);

			// bind pkey flag listening to column type selections
			getAdapter().getBufferedModel("columnType")
					.addPropertyChangeListener("value", _evt -> {
                        // Three cases: UNIQUEID forces the key flag on and locks the box; another
                        // type that allows keys enables the box only if key selection is allowed
                        // and keeps the current flag; a type that allows no key locks the box and
                        // forces the flag off. The new type must not be null, since isAllowAsPkey
                        // is called on it directly.
                        if (((UserList.Column.ColumnType) _evt.getNewValue()).isAllowAsPkey()) {
                            if (UserList.Column.ColumnType.UNIQUEID.equals(_evt.getNewValue())) {
                                getCheckPkey().setEnabled(false);
                                getAdapter().setBufferedValue("primaryKey", Boolean.TRUE);
                            } else {
                                getCheckPkey().setEnabled(isPkeySelectionAllowed());
                            }
                        } else {
                            getCheckPkey().setEnabled(false);
                            getAdapter().setBufferedValue("primaryKey", Boolean.FALSE);
                        }
                    });
			// The box is bound after the listener is added; the listener only reacts to later type
			// changes, so the enabled state on opening comes from doInitialize.
			Bindings.bind(checkPkey, getAdapter().getBufferedModel("primaryKey"));
			// When key selection is not permitted, a primary-key flag the column already had is
			// cleared on opening, except on a UNIQUEID column.
			if (!pkeySelectionAllowed
					&& !UserList.Column.ColumnType.UNIQUEID.equals(getBean().getColumnType())) {
				getAdapter().setBufferedValue("primaryKey", Boolean.FALSE);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void doInitialize() {
			comboColumnType = new JComboBox();
			comboColumnType.setRenderer(new DefaultListRenderer(new ColumnTypeProvider()));
			checkPkey = new JCheckBox(I18N.getLocalizedString("userList.column.pkey"));
			// Initial enabled state before any type change: the box is usable only when key
			// selection is allowed and the column's current type allows a key.
			checkPkey.setEnabled(pkeySelectionAllowed && getBean().getColumnType().isAllowAsPkey());
		}

		/**
		 * @return the checkPkey
		 */
		JCheckBox getCheckPkey() {
			return checkPkey;
		}

		/**
		 * @return the comboColumnType
		 */
		JComboBox getComboColumnType() {
			return comboColumnType;
		}

		/**
		 * @return the pkeySelectionAllowed
		 */
		boolean isPkeySelectionAllowed() {
			return pkeySelectionAllowed;
		}

		/**
		 * Resizes the dialog content.
		 */
		protected void resizeHook(JComponent _component) {
			// Uses the same UiUtils sizing as the outer dialog.
			UiUtils.SIXTEEN2TEN.resize(_component);
		}
	}

	/**
	 * React to changes on the delimiter field from the list model.
	 * 
	 */
	private class DelimiterChangeHandler implements PropertyChangeListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void propertyChange(PropertyChangeEvent _evt) {
			// Any delimiter change splits the whole list string again, so rows and, when building
			// from content, columns are rebuilt. Table edits survive because setValueAt and
			// removeRows have already written them into the list model.
			getTableModel().morphFromListToTable();
		}
	}

	/**
	 * React to changes made on the file type selection.
	 * 
	 */
	private class FileTypeChangeHandler implements PropertyChangeListener {

		/**
		 * Handles the actual change.
		 * 
		 * @param _fileType
		 *            See parameter.
		 */
		void handle(UserList.FileType _fileType) {
			// For course files the columns are the fixed COURSE_COLUMNS and the role becomes the
			// first default role, sorted by ID, that RoleFilter.COURSE keeps; if no role matches,
			// the role is left unchanged. The current rows are not split again on this path.
			if (UserList.FileType.COURSES.equals(_fileType)) {
				getTableModel().setBuildColumnsFromContent(false);
				getTableModel().setColumns(UserList.Column.COURSE_COLUMNS);
				final List<Role> roles =
					Filters.filterAsList(RepositoryContext.getDefaultRoles().getBeans(RoleComparator.ID),
						new OrFilter<>(new RoleFilter[] {RoleFilter.COURSE}));
				if (!roles.isEmpty()) {
					getAdapter().setBufferedValue("role", roles.get(0));
				}
			} else {
				// Every other type gets columns from the row contents again, reusing matching
				// earlier column choices by index.
				getTableModel().setBuildColumnsFromContent(true);
				getTableModel().morphFromListToTable();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void propertyChange(PropertyChangeEvent _evt) {
			// The new value must be a UserList.FileType or null.
			handle((UserList.FileType) _evt.getNewValue());
		}
	}

	/**
	 * Reacts on mouse clicks on the table header.
	 * 
	 */
	private class HeaderListener extends MouseAdapter {

		/**
		 * Checks if the clicked column can be altered according to the selected file type.
		 * 
		 * @return {@code true} if the column can be clicked, {@code false} otherwise.
		 */
		public boolean isEnabled() {
			// Reads the buffered, not committed, file type, so header editing turns off as soon as
			// COURSES is picked.
			final UserList.FileType value =
				(UserList.FileType) getAdapter().getBufferedValue("fileType");
			return !UserList.FileType.COURSES.equals(value);
		}

		/**
		 * Checks if the primary key selection on columns is allowed.
		 * 
		 * @return {@code true} if it is, {@code false} otherwise.
		 */
		private boolean isPkeySelectionAllowed() {
			// Stops at the first UNIQUEID column. For example, types [SKIP_COLUMN, UNIQUEID,
			// SKIP_COLUMN] give false at the second column. The clicked column counts too, so a
			// UNIQUEID column also opens with key selection off.
			boolean pkeySelectionAllowed = true;
			for (UserList.Column column : getTableModel().getColumns()) {
				pkeySelectionAllowed &= !UserList.Column.ColumnType.UNIQUEID.equals(column.getColumnType());
				if (!pkeySelectionAllowed) {
					break;
				}
			}
			return pkeySelectionAllowed;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseClicked(MouseEvent _me) {

			if (isEnabled() && SwingUtilities.isLeftMouseButton(_me)) {
				// Row index -1 makes getValueAt return the header Column object for the clicked
				// column instead of a cell string.
				final UserList.Column orig =
					(UserList.Column) getTableModel().getValueAt(-1,
						getTable().getTableHeader().columnAtPoint(_me.getPoint()));
				if (orig == null) {
					return;
				}
				// The dialog edits a clone, so a cancel leaves the original column untouched, and
				// replace finds the original by equality.
				final UserList.Column column = orig.clone();
				final ColumnDialog dialog =
					new ColumnDialog(UserListDialog.this, column, isPkeySelectionAllowed());
				dialog.open();

				if (dialog.hasBeenCanceled()) {
					return;
				}
				// The replacement happens before revalidate, so the new column is already in the
				// list when the other key flags are cleared.
				getTableModel().replace(orig, column);
				revalidate(column);

				// The header holds Column objects as header values, so it is redrawn to show the
				// changed type and key flag.
				getTable().getTableHeader().revalidate();
				getTable().getTableHeader().repaint();
			}
		}

		/**
		 * Removes all other possibly set primary keys in order to avoid repeated keys.
		 * 
		 * @param _column
		 *            The primary key to left set.
		 */
		private void revalidate(UserList.Column _column) {
			// Only a UNIQUEID column takes the key away from the others. Each other column is
			// cloned, unflagged and replaced, rather than changed in place, so the column model
			// gets a new list and the header value is updated.
			if (UserList.Column.ColumnType.UNIQUEID.equals(_column.getColumnType())) {
				for (UserList.Column orig : getTableModel().getColumns()) {
					if (_column.equals(orig)) {
						continue;
					}
					final UserList.Column column = orig.clone();
					column.setPrimaryKey(false);
					getTableModel().replace(orig, column);
				}
			}
		}
	}

	/**
	 * Keeps the cannot-change-password checkbox in step with the buffered mustChangePassword
	 * option.
	 */
	private static class MustChangePasswordHandler implements PropertyChangeListener {

		/**
		 * Constructs and registers the handlers on the model objects.
		 * 
		 * @param _adapter
		 *            The object that is to be edited and the model for the input fields.
		 * @param _cannotChangePassword
		 *            The check box that is enabled and disabled by this handler.
		 */
		public static void handle(PresentationModel<? extends UserList> _adapter,
				JCheckBox _cannotChangePassword) {
			final MustChangePasswordHandler handler =
				new MustChangePasswordHandler(_cannotChangePassword);
			_adapter.getBufferedModel("mustChangePassword").addPropertyChangeListener(
					"value", handler);
			// Sets the initial state from the bean's current value; the listener covers only later
			// changes.
			handler.handle(_adapter.getBean().getMustChangePassword());
		}

		/**
		 * Checkbox to check if password can be changed.
		 */
		private final JCheckBox cannotChangePassword;

		/**
		 * Constructs.
		 * 
		 * @param _cannotChangePassword
		 *            The component to (de-)activate.
		 */
		private MustChangePasswordHandler(JCheckBox _cannotChangePassword) {
			cannotChangePassword = _cannotChangePassword;
		}

		/**
		 * Performs the disablement/enablement.
		 * 
		 * @param _option
		 *            The selected option state.
		 */
		private void handle(Option _option) {
			// A YES for must-change disables and unticks the cannot-change box; any other value,
			// including null, enables it again.
			if (Option.YES.equals(_option)) {
				cannotChangePassword.setEnabled(false);
				cannotChangePassword.setSelected(false);
			} else {
				cannotChangePassword.setEnabled(true);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void propertyChange(PropertyChangeEvent _evt) {
			if ("value".equals(_evt.getPropertyName())) {
				handle((Option) _evt.getNewValue());
			}
		}
	}

	/**
	 * React on changes turning the amount of lines to skip.
	 * 
	 */
	private class SkipLinesChangeHandler implements PropertyChangeListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void propertyChange(PropertyChangeEvent _evt) {
			// The new skip count becomes the highlighter limit, so that number of leading rows is
			// striped as skipped. The value must be an Integer; the spinner bound in doBind keeps
			// it between 0 and Integer.MAX_VALUE.
			getPinstripeHighlighter().setLimit((Integer) _evt.getNewValue());
			getTable().revalidate();
			getTable().repaint();
		}
	}

	/**
	 * String representations of values from a list or entered into the table.
	 * 
	 */
	private class StringTableModel extends AbstractTableModel {
		/**
		 * Table model holding the rows as lists of strings. The header Column objects are reached
		 * through row index -1.
		 */
		private static final long serialVersionUID = 2333865533743347236L;

		/**
		 * Whether or not the columns should be rebuilt again from inspecting the row entries.
		 */
		private boolean buildColumnsFromContent = false;

		/**
		 * The buffered "column" model; each setColumns or replace writes a new copy of the column
		 * list into it.
		 */
		private ValueModel columnModel;

		/**
		 * Header objects; entry i labels table column i.
		 */
		private List<UserList.Column> columns;

		/**
		 * Rows may be shorter than the column count; missing cells read as "" and are padded only
		 * when written.
		 */
		private List<List<String>> data;

		/**
		 * The buffered "list" string that is split into the table and receives the joined table
		 * text.
		 */
		private ValueModel listModel;

		/**
		 * Adds a new row to the internal model and fires according events.
		 */
		void addRow() {
			// The new empty row reaches the list string only after a cell in it is edited or a row
			// is removed.
			data.add(new ArrayList<String>());
			fireTableRowsInserted(data.size() - 1, data.size() - 1);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Class<?> getColumnClass(int _columnIndex) {
			// Every column reports UserList.Column as its class; the cells still hold Strings, and
			// JTable falls back by superclass to the Object editor set in doInitialize.
			return UserList.Column.class;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getColumnCount() {
			// Null-safe, so the table can be drawn before the first split.
			return columns == null ? 0 : columns.size();
		}

		/**
		 * @return the columnModel
		 */
		ValueModel getColumnModel() {
			return columnModel;
		}

		/**
		 * @return the columns
		 */
		List<UserList.Column> getColumns() {
			return columns;
		}

		/**
		 * @return The data grid.
		 */
		List<List<String>> getData() {
			return data;
		}

		/**
		 * @return the listModel
		 */
		ValueModel getListModel() {
			return listModel;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getRowCount() {
			return data == null ? 0 : data.size();
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * Returns an empty string if the no data row is available.
		 * </p>
		 */
		@Override
		public Object getValueAt(int _rowIndex, int _columnIndex) {

			// A negative row index selects the header row. For example, getValueAt(-1, 2) returns
			// columns.get(2), and getValueAt(0, 4) on a row of two cells returns "".
			List<?> row = null;
			if (_rowIndex >= 0) {
				row = data.get(_rowIndex);
			} else {
				row = getColumns();
			}

			if (row == null || row.isEmpty() || row.size() - 1 < _columnIndex) {
				return "";
			}

			return row.get(_columnIndex);
		}

		/**
		 * @return the buildColumnsFromContent
		 */
		boolean isBuildColumnsFromContent() {
			return buildColumnsFromContent;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isCellEditable(int _rowIndex, int _columnIndex) {
			// Every data row is editable; the header pseudo-row at -1 is not.
			return _rowIndex >= 0;
		}

		/**
		 * Rebuilds the entries from the list model into a table structure.
		 */
		void morphFromListToTable() {

			// Nothing happens until both models are set; doBind sets the column model first and
			// the list model last.
			if (getColumnModel() == null || getListModel() == null) {
				return;
			}

			// rebuild columns
			List<UserList.Column> newColumns = null;
			// A new list is built only in content mode. Otherwise the current columns, such as the
			// course columns, are kept unchanged, and the loop below adds none.
			if (isBuildColumnsFromContent()) {
				newColumns = new ArrayList<>();
			} else {
				newColumns = (getColumns() == null ? new ArrayList<UserList.Column>() : getColumns());
			}
			final List<List<String>> newData = new ArrayList<>();

			/*
			 * Take data from list string.
			 */
			String list = (String) getListModel().getValue();
			// An empty list empties the table and still goes through setColumns, which writes the
			// chosen columns into the column model.
			if (StringUtils.isEmptyString(list)) {
				setColumns(newColumns);
				setData(newData);
				return;
			}
			// The text goes through Decoder with the buffered codePage before it is split.
			list =
				new Decoder().decode(list, (String) getAdapter().getBufferedValue(
						"codePage"));

			/*
			 * Decompose list into rows, tokens and columns
			 */
			final String delimiter =
				(String) getAdapter().getBufferedValue("delimiter");
			// The delimiter is quoted once and reused in every regular expression below.
			final String quotedDelimiter = Pattern.quote(String.valueOf(delimiter));

			Scanner scanner = null;
			try {
				// Scanner.nextLine accepts any of the usual line separators, so files with CRLF or
				// LF endings split the same way.
				scanner = new Scanner(list);
				while (scanner.hasNextLine()) {
					String line = scanner.nextLine();

					// Remove any white spaces between two delimiters.
					line = line.trim();
					// The delimiter is quoted before use in regular expressions, so characters
					// such as '.' or '|' are taken literally. With ";" the line "a; ;b;;"
					// becomes "a;;b;;" here and "a;;b" after the next step, then splits into "a",
					// "", "b".
					line =
						line.replaceAll(quotedDelimiter + "\\s+" + quotedDelimiter,
								Matcher.quoteReplacement(String.valueOf(delimiter) + delimiter));
					// Remove any delimiter at the end of a line.
					line = line.replaceFirst("(" + quotedDelimiter + ")*?$", "");

					// Distribute row items
					final List<String> row = new ArrayList<>();
					// An empty delimiter keeps each whole line as one cell. Otherwise split keeps
					// empty fields between and before delimiters: ";a" gives "", "a", and a blank
					// line gives one empty cell.
					if (StringUtils.isEmptyString(delimiter)) {
						row.add(line);
					} else {
						for (String value : line.split(quotedDelimiter)) {
							row.add(value);
						}
					}

					// Build needed columns.
					if (isBuildColumnsFromContent() && newColumns.size() < row.size()) {
						for (int i = newColumns.size(); i < row.size(); i++) {
							UserList.Column column = null;
							if (columnModel != null && columnModel.getValue() != null) {
								for (UserList.Column c : (List<UserList.Column>) columnModel.getValue()) {
									if (UserList.Column.ColumnType.REPLACEABLE_COLUMN_TYPES.contains(c
											.getColumnType()) && i + 1 == c.getIndex()) {
										column = c;
										break;
									}
								}
							}
							if (column == null) {
								column =
									new UserList.Column(UserList.Column.ColumnType.SKIP_COLUMN, i + 1, false);
							}
							newColumns.add(column);
						}
					}
					newData.add(row);
				}
			} finally {
				if (scanner != null) {
					scanner.close();
				}
			}

			// Columns go in first, since setColumns fires the structure change and relabels the
			// headers; setData only swaps the rows.
			setColumns(newColumns);
			setData(newData);
		}

		/**
		 * Rebuilds the entries inside the list model from the table representation.
		 */
		void morphFromTableToList() {
			// No listener in this dialog splits the list again when it changes, so writing back
			// does not rebuild the table. It does trigger the validation listener on "list".
			getListModel().setValue(tableToString());
		}

		/**
		 * Removes the rows with the given indices.
		 * 
		 * @param _rows
		 *            A list of indices to be removed.
		 */
		void removeRows(int[] _rows) {
			// Sorts the caller's array in place, which binarySearch needs. Each delete event uses
			// i - removed because earlier deletions shift the rows; with rows {1, 3}, events fire
			// for 1 and then 2. The shortened table is then written back to the list.
			Arrays.sort(_rows);
			final Iterator<List<String>> it = data.iterator();
			int i = 0;
			int removed = 0;
			while (it.hasNext()) {
				it.next();

				if (Arrays.binarySearch(_rows, i) > -1) {
					it.remove();
					fireTableRowsDeleted(i - removed, i - removed);
					++removed;
				}
				++i;
			}

			morphFromTableToList();
		}

		/**
		 * Does nothing if the target is not among the columns. The TableColumn is found through
		 * getColumnIndex, which compares identifiers; with no identifier set, TableColumn uses its
		 * header value, the Column object set by setColumns.
		 */
		void replace(UserList.Column _target, UserList.Column _replacement) {
			if (getColumns().contains(_target)) {
				getColumns().set(getColumns().indexOf(_target), _replacement);
				getColumnModel().setValue(new ArrayList<>(getColumns()));

				final TableColumn column =
					getTable().getColumnModel().getColumn(
							getTable().getColumnModel().getColumnIndex(_target));
				column.setHeaderValue(_replacement);
			}
		}

		/**
		 * @param _rebuildColumnsOnChange
		 *            the buildColumnsFromContent to set
		 */
		void setBuildColumnsFromContent(boolean _rebuildColumnsOnChange) {
			buildColumnsFromContent = _rebuildColumnsOnChange;
		}

		/**
		 * @param _columnModel
		 *            the columnModel to set
		 */
		void setColumnModel(ValueModel _columnModel) {
			columnModel = _columnModel;
		}

		/**
		 * @param _columns
		 *            the columns to set
		 */
		void setColumns(List<UserList.Column> _columns) {
			// Stores the list itself, not a copy, and pushes a copy into the column model. Headers
			// are relabelled from the last index down to 0 after the structure change; this needs
			// the table to have one TableColumn per entry.
			columns = _columns;

			getColumnModel().setValue(new ArrayList<>(getColumns()));

			fireTableStructureChanged();
			int i = getColumns().size();
			while (--i >= 0) {
				final TableColumn column = getTable().getColumnModel().getColumn(i);
				column.setHeaderValue(getColumns().get(i));
			}
		}

		/**
		 * @param _data
		 *            The data grid to set.
		 */
		void setData(List<List<String>> _data) {
			data = _data;
		}

		/**
		 * @param _model
		 *            the listModel to set
		 */
		void setListModel(ValueModel _model) {
			// Setting the list model splits it into the table at once.
			listModel = _model;
			morphFromListToTable();
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * Extends the row if needed.
		 * </p>
		 */
		@Override
		public void setValueAt(Object _value, int _rowIndex, int _columnIndex) {

			// Row -1 (the header) and rows past the end are ignored. A short row is padded with ""
			// up to the target column; for example, ["a"] set at column 3 becomes ["a", "", "",
			// value]. After each cell edit the whole table is written back to the list.
			if (_rowIndex < 0 || _rowIndex >= data.size()) {
				return;
			}

			final List<String> row = data.get(_rowIndex);
			while (row.size() - 1 < _columnIndex) {
				row.add("");
			}
			row.set(_columnIndex, StringUtils.morph(_value));

			morphFromTableToList();
		}

		/**
		 * Returns the table as a string representation.
		 * 
		 * @return See description.
		 */
		String tableToString() {

			// Cells are joined with the buffered delimiter and rows with "\n", with no trailing
			// newline. For example, [["a","b"],["c"]] with ";" gives "a;b\nc", and an empty row
			// gives an empty line.
			final StringBuilder builder = new StringBuilder();

			final Iterator<List<String>> rows = data.iterator();
			while (rows.hasNext()) {
				final Iterator<String> column = rows.next().iterator();
				while (column.hasNext()) {
					builder.append(column.next());
					if (column.hasNext()) {
						builder.append(getAdapter().getBufferedValue("delimiter"));
					}
				}
				if (rows.hasNext()) {
					builder.append("\n");
				}
			}
			return builder.toString();
		}
	}

	/**
	 * React on key strokes in the table to add or remove rows.
	 * 
	 */
	private class TableKeyListener extends KeyAdapter {

		/**
		 * {@inheritDoc}
		 * <p>
		 * Removes rows on delete or minus, adds a row on plus.
		 * </p>
		 */
		@Override
		public void keyReleased(KeyEvent _ke) {
			// Reacts on key release by comparing raw key codes; the first pair calls the same
			// remove action as the popup menu and the second pair calls the add action.
			if (127 == _ke.getKeyCode() || 45 == _ke.getKeyCode()) {
				actionRemoveSelectedRows();
			} else if (107 == _ke.getKeyCode() || 521 == _ke.getKeyCode()) {
				actionAddNewRow();
			}
		}
	}

	/**
	 * Creates an instance of this dialog.
	 * 
	 * @param _eo
	 *            The event object that has fired this action.
	 * @param _userList
	 *            The user list to edit.
	 * @return The instance.
	 */
	public static UserListDialog createInstance(EventObject _eo, UserList _userList) {

		// The owner window is found from the event. A Dialog or Frame becomes the parent; anything
		// else gives an ownerless dialog, with the null cast choosing the Frame constructor.
		UserListDialog instance = null;
		final Window owner = UiUtils.findWindow(_eo);
		if (owner instanceof Dialog) {
			instance = new UserListDialog((Dialog) owner, _userList);
		} else if (owner instanceof Frame) {
			instance = new UserListDialog((Frame) owner, _userList);
		} else {
			instance = new UserListDialog((Frame) null, _userList);
		}
		return instance;
	}

	private JCheckBox checkAllowVPN;

	private JCheckBox checkAllowWLAN;

	private JCheckBox checkCannotChangePassword;

	private JCheckBox checkMustChangePassword;

	private JCheckBox checkServerProfile;

	private JComboBox comboCodePage;

	private JComboBox comboFileType;

	private JComboBox comboRole;

	private JComboBox comboZarafaEntity;

	/**
	 * Reacts on clicks on the column headers.
	 */
	private HeaderListener headerListener;

	/**
	 * Highlights the rows that should be skipped.
	 */
	private PinstripeHighlighter pinstripeHighlighter;

	private QuotaView quotaDisk;

	private QuotaView quotaMail;

	/**
	 * Whether the list has been saved to a file.
	 */
	boolean saveList = false;

	private JSpinner spinnerSkipLines;

	private ExtTable table;

	/**
	 * The keeper of the string notations.
	 */
	private StringTableModel tableModel;

	private JTextField textDelimiter;

	private JTextField textId;

	private JTextField textInitialPassword;

	/**
	 * Kept after buildValidator so the instance given to the base dialog stays reachable.
	 */
	private UserListValidator validator;

	/**
	 * The private constructor.
	 * 
	 * @param _owner
	 *            The owner of this dialog.
	 * @param _userList
	 *            The bean to edit.
	 */
	private UserListDialog(Dialog _owner, UserList _userList) {
		super(_owner, _userList);
	}

	/**
	 * The private constructor.
	 * 
	 * @param _owner
	 *            The owner of this dialog.
	 * @param _bean
	 *            The bean to edit.
	 */
	private UserListDialog(Frame _owner, UserList _bean) {
		super(_owner, _bean);
	}

	/**
	 * Add empty row action.
	 */
	@Action(name = "add")
	public void actionAddNewRow() {
		// Appends an empty row at the end of the model and then scrolls the table with
		// UiUtils.scroll.
		getTableModel().addRow();
		UiUtils.scroll(getTable());
	}

	/**
	 * Loads a list from file.
	 * 
	 * @param _ae
	 *            The origin event.
	 */
	@Action(name = "userListLoad")
	public void actionLoad(ActionEvent _ae) {

		// The chooser opens in the directory remembered under "file.last_dir" and allows one plain
		// file.
		final JFileChooser chooser = new ExtFileChooser();
		chooser.setCurrentDirectory(new File(Settings.getString("file.last_dir")));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(UiUtils.findWindow(_ae))) {
			final File file = chooser.getSelectedFile();
			// A missing selection or a path that is not a regular file ends the action silently.
			if (file == null || !file.isFile()) {
				return;
			}
			Settings.set("file.last_dir", file.getParent());
			try {
				// The raw bytes are read once and decoded below with the chosen charset.
				byte[] content = FileUtils.readFileToByteArray(file);
				Charset charset = CommonRequester.detectCharset(content);
				// If detection fails, the fallback order is the buffered originalCodePage, then
				// the buffered codePage, then the platform default. A name that Charset.forName
				// rejects, including null, moves on to the next step, and a warning names the
				// charset finally used.
				if (charset == null) {
					try {
						charset =
							Charset.forName((String) getAdapter().getBufferedValue(
									"originalCodePage"));
					} catch (Exception _e) {
						try {
							charset =
								Charset.forName((String) getAdapter().getBufferedValue(
										"codePage"));
						} catch (Exception __e) {
							charset = Charset.defaultCharset();
						}
					}
					logger.warning(I18N.getLocalizedString("logging.file.unknown_charset", charset));
				}
				// After decoding, the text is already a Java String, so codePage is set to UTF-8
				// and originalCodePage records the file's charset. For example, a file detected as
				// ISO-8859-1 leaves codePage "UTF-8" and originalCodePage "ISO-8859-1".
				getAdapter().setBufferedValue("codePage", "UTF-8");
				getAdapter().setBufferedValue("originalCodePage", charset.name());
				getAdapter().setBufferedValue("list", new String(content, charset));
				// An explicit split is needed because no listener splits the list when it changes.
				getTableModel().morphFromListToTable();
			} catch (Exception _e) {
				// Any failure is only logged; buffered values already set before it stay changed.
				logger.log(Level.SEVERE, "", _e);
			}
		}
	}

	/**
	 * Remove selected rows action.
	 */
	@Action(name = "remove")
	public void actionRemoveSelectedRows() {
		getTableModel().removeRows(getTable().getSelectedRows());
	}

	/**
	 * Saves a list to file.
	 * 
	 * @param _ae
	 *            The origin event.
	 */
	@Action(name = "userListSave")
	public void actionSave(ActionEvent _ae) {
		final JFileChooser chooser = new ExtFileChooser();
		chooser.setCurrentDirectory(new File(Settings.getString("file.last_dir")));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		// Offers a file name from the localized template, filled with the list id and the current
		// date, only when the bean has an id.
		if (getBean().getId() != null) {
			final String filename =
				I18N.getLocalizedString("UserListDialog_saveFileTemplate", getBean().getId(),
					new Date());
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));
		}
		if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(UiUtils.findWindow(_ae))) {
			File file = chooser.getSelectedFile();
			Settings.set("file.last_dir", file.getParent());
			// Only an existing file asks for confirmation, and answering No ends the action
			// without writing.
			if (file.exists()
					&& JOptionPane.showConfirmDialog(UiUtils.findWindow(_ae),
							I18N.getLocalizedString("wizard.savedialog.message.file.exists"), null,
							JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				return;
			}
			try {
				// Writes the table text, not the list model, using the bean's code page rather
				// than the buffered one that actionLoad sets.
				FileUtils.writeStringToFile(file, getTableModel().tableToString(),
					getBean().getCodePage());
				// Set only after a successful write; an IOException is logged and leaves the flag
				// unchanged.
				saveList = true;
			} catch (IOException _e) {
				logger.log(Level.SEVERE, "", _e);
			}
		}
	}

	/**
	 * Builds the configuration tab.
	 * 
	 * @return The panel.
	 */
	private JComponent buildConfigTab() {

		// Two label/field pairs per row. The groups {1, 5} and {3, 7} give both label columns, and
		// both field columns, the same width.
		final String columns = "p, $lcg, f:m:g, $ug, p, $lcg, f:p:g";
		// Content goes on the odd rows 1 to 23 with gaps between; row 7 holds the separator.
		final String rows = "p, $lg, p, $lg, p, $pg, p, $pg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p";
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		layout.setColumnGroups(new int[][] {{1, 5}, {3, 7}});
		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		final CellConstraints cc = new CellConstraints();

		builder.addLabel(I18N.getLocalizedString("userList.id").concat(":"), cc.rc(1, 1));
		builder.add(textId, cc.rc(1, 3));
		builder.addLabel(I18N.getLocalizedString("userList.role").concat(":"), cc.rc(1, 5));
		builder.add(comboRole, cc.rc(1, 7));

		builder.addLabel(I18N.getLocalizedString("userList.fileType").concat(":"), cc.rc(3, 1));
		builder.add(comboFileType, cc.rc(3, 3));
		builder.addLabel(I18N.getLocalizedString("userList.codePage").concat(":"), cc.rc(3, 5));
		builder.add(comboCodePage, cc.rc(3, 7));

		builder.addLabel(I18N.getLocalizedString("userList.delimiter").concat(":"), cc.rc(5, 1));
		builder.add(textDelimiter, cc.rc(5, 3));
		builder.addLabel(I18N.getLocalizedString("userList.skipLines").concat(":"), cc.rc(5, 5));
		builder.add(spinnerSkipLines, cc.rc(5, 7));

		builder.addSeparator(null, cc.rcw(7, 1, 7));
		builder.addLabel(I18N.getLocalizedString("userList.initialPassword").concat(":"), cc.rc(9, 1));
		// The password field spans columns 3 to 7, across the second label column.
		builder.add(textInitialPassword, cc.rcw(9, 3, 5));

		builder.add(checkMustChangePassword, cc.rcw(11, 1, 7));
		builder.add(checkCannotChangePassword, cc.rcw(13, 1, 7));

		builder.add(checkServerProfile, cc.rcw(15, 1, 7));
		builder.add(checkAllowVPN, cc.rcw(17, 1, 7));
		builder.add(checkAllowWLAN, cc.rcw(19, 1, 7));

		builder.addLabel(I18N.getLocalizedString("userList.zarafaEntity").concat(":"), cc.rc(21, 1));
		builder.add(comboZarafaEntity, cc.rc(21, 3));

		// The disk and mail quotas sit side by side on the last row, each spanning one label/field
		// pair.
		builder.add(quotaDisk.getPanelWithTitleBorder(I18N.getLocalizedString("userList.diskQuota")),
			cc.rcw(23, 1, 3));
		builder.add(quotaMail.getPanelWithTitleBorder(I18N.getLocalizedString("userList.mailQuota")),
			cc.rcw(23, 5, 3));

		return builder.getPanel();
	}

	/**
	 * Builds the content panel.
	 * 
	 * @return The panel.
	 */
	protected JComponent buildContent() {
		// One growing column. The tab pane on row 1 takes the spare height, the validation report
		// sits on row 3 and the buttons on row 5.
		final String columns = "f:m:g";
		final String rows = "f:m:g, $lg, $vlg, $nlg, p";
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		final CellConstraints cc = new CellConstraints();

		final JTabbedPane pane = new JTabbedPane();
		pane.addTab(I18N.getLocalizedString("userList.list"), buildListTab());
		pane.addTab(I18N.getLocalizedString("view.userList.config"), buildConfigTab());
		builder.add(pane, cc.rc(1, 1));

		builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()), cc.rc(
			3, 1));

		builder.add(buildButtonBarWithOKCancel(), cc.rc(5, 1));

		return builder.getPanel();
	}

	/**
	 * Builds a dialog header.
	 * 
	 * @return The header.
	 */
	@Override
	protected JComponent buildHeader() {
		// The icon and title depend on whether the bean is being created or edited; the edit title
		// includes the list id.
		HeaderPanel header = null;
		if (isCreated()) {
			header =
				new HeaderPanel(I18N.getLocalizedString("view.userList.add.title"), null, IconUtils
						.getPNG("userlist_add{64}"));
		} else {
			header =
				new HeaderPanel(I18N.getLocalizedString(
						"view.userList.edit.title", getBean().getId()), null, IconUtils
						.getPNG("userlist_edit{64}"));
		}

		return header;
	}

	/**
	 * Builds the list tab.
	 * 
	 * @return The panel.
	 */
	private JComponent buildListTab() {

		// The table spans both columns. Row 3 has the load and save buttons on the left and the
		// key label on the right.
		final String columns = "p, $ug, f:m:g";
		final String rows = "f:m:g, $nlg, p";
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		final CellConstraints cc = new CellConstraints();

		final JScrollPane tablePane = UiUtils.wrap(table);
		tablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		builder.add(tablePane, cc.rcw(1, 1, 3));

		builder.add(
			ButtonBarFactory
					.buildLeftAlignedBar(
						new JButton(Application.getAction(this, "userListLoad")),
						new JButton(Application.getAction(this, "userListSave"))),
			cc.rc(3, 1, CellConstraints.CENTER, CellConstraints.LEFT));
		builder.addLabel(I18N.getLocalizedString("userList.column.pkey"), cc.rc(3, 3,
			CellConstraints.CENTER, CellConstraints.RIGHT));
		return builder.getPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Validator<PresentationModel<UserList>> buildValidator() {
		// The validator checks against the user list repository from getBeanRepository.
		validator = new UserListValidator(getBeanRepository());
		return validator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doAnnotate() {

		// Each field below gets the same four steps: a mandatory flag, a message key, the
		// validation listener on its buffered model and a background marker. The code page combo
		// is bound to originalCodePage, so that is the model listened to.
		ValidationComponentUtils.setMandatory(comboCodePage, true);
		ValidationComponentUtils.setMessageKey(comboCodePage, "userList.codePage");
		getAdapter().getBufferedModel("originalCodePage").addPropertyChangeListener(
			getValidationListener());
		ValidationUtils.addValidationBackgroundHandler(comboCodePage, getAdapter()
				.getValidationResultModel());

		ValidationComponentUtils.setMandatory(textDelimiter, true);
		ValidationComponentUtils.setMessageKey(textDelimiter, "userList.delimiter");
		getAdapter().getBufferedModel("delimiter").addPropertyChangeListener(
			getValidationListener());
		ValidationUtils.addValidationBackgroundHandler(textDelimiter, getAdapter()
				.getValidationResultModel());

		ValidationComponentUtils.setMandatory(comboFileType, true);
		ValidationComponentUtils.setMessageKey(comboFileType, "userList.fileType");
		getAdapter().getBufferedModel("fileType").addPropertyChangeListener(
			getValidationListener());
		ValidationUtils.addValidationBackgroundHandler(comboFileType, getAdapter()
				.getValidationResultModel());

		ValidationComponentUtils.setMandatory(textId, true);
		ValidationComponentUtils.setMessageKey(textId, "userList.id");
		getAdapter().getBufferedModel("id").addPropertyChangeListener(
			getValidationListener());
		ValidationUtils.addValidationBackgroundHandler(textId, getAdapter().getValidationResultModel());

		ValidationComponentUtils.setMandatory(textInitialPassword, false);
		ValidationComponentUtils.setMessageKey(textInitialPassword, "userList.initialPassword");
		getAdapter().getBufferedModel("initialPassword")
				.addPropertyChangeListener(getValidationListener());
		ValidationUtils.addValidationBackgroundHandler(textInitialPassword, getAdapter()
				.getValidationResultModel());

		// The table is optional for the mandatory marker, but changes to both the columns and the
		// list string trigger validation.
		ValidationComponentUtils.setMandatory(ValidationUtils.getValidComponent(table), false);
		ValidationComponentUtils.setMessageKey(ValidationUtils.getValidComponent(table),
			"userList.list");
		getAdapter().getBufferedModel("column").addPropertyChangeListener(
			getValidationListener());
		getAdapter().getBufferedModel("list").addPropertyChangeListener(
			getValidationListener());
		ValidationUtils.addValidationBackgroundHandler(ValidationUtils.getValidComponent(table),
			getAdapter().getValidationResultModel());

		ValidationComponentUtils.setMandatory(comboRole, true);
		ValidationComponentUtils.setMessageKey(comboRole, "userList.role");
		getAdapter().getBufferedModel("role").addPropertyChangeListener(
			getValidationListener());
		ValidationUtils.addValidationBackgroundHandler(comboRole, getAdapter()
				.getValidationResultModel());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doBind() {

		Bindings.bind(checkAllowVPN, new OptionToBooleanConverter(getAdapter().getBufferedModel(
			"allowVPN")));
		Bindings.bind(checkAllowWLAN, new OptionToBooleanConverter(getAdapter().getBufferedModel(
			"allowWLAN")));
		// The cannot-change box is bound to canChangePassword through the converter with its extra
		// true argument, unlike the other option checkboxes.
		Bindings.bind(checkCannotChangePassword, new OptionToBooleanConverter(getAdapter()
				.getBufferedModel("canChangePassword"), true));
		CannotChangePasswordHandler.handle(getAdapter(), checkMustChangePassword);

		// The combo lists the names of all charsets this runtime supports, in the sorted order of
		// Charset.availableCharsets, and writes the choice to originalCodePage, not codePage.
		BindingUtils
				.extbind(
					comboCodePage,
					new SelectionInList(Collections.list(Collections.enumeration(Charset.availableCharsets()
							.keySet())), getAdapter().getBufferedModel(
							"originalCodePage")));

		// Must come before the file type handler and setListModel, because setColumns writes into
		// this model.
		tableModel.setColumnModel(getAdapter().getBufferedModel("column"));

		Bindings.bind(textDelimiter, getAdapter().getBufferedModel("delimiter"));
		getAdapter().getBufferedModel("delimiter").addPropertyChangeListener(
			"value", new DelimiterChangeHandler());

		BindingUtils.extbind(quotaDisk, getAdapter().getBufferedModel("diskQuota"));

		BindingUtils.extbind(comboFileType, new SelectionInList(UserList.FileType.values(),
				getAdapter().getBufferedModel("fileType")));
		// The handler is also run once for the current type. For COURSES it installs the course
		// columns at once. For other types it switches to building columns from content, and the
		// split returns early because the list model is not set yet.
		final FileTypeChangeHandler fileTypeChangeHandler = new FileTypeChangeHandler();
		getAdapter().getBufferedModel("fileType").addPropertyChangeListener(
			"value", fileTypeChangeHandler);
		fileTypeChangeHandler.handle((UserList.FileType) getAdapter().getBufferedValue(
			"fileType"));

		// Header clicks open ColumnDialog through HeaderListener.
		headerListener = new HeaderListener();
		table.getTableHeader().addMouseListener(headerListener);

		Bindings.bind(textId, getAdapter().getBufferedModel("id"));
		UiUtils.avoidUpperCase(textId);
		Bindings.bind(textInitialPassword, getAdapter().getBufferedModel(
			"initialPassword"));

		// Set last, so the first split sees the delimiter, code page, column model and file type
		// already bound.
		tableModel.setListModel(getAdapter().getBufferedModel("list"));

		BindingUtils.extbind(quotaMail, getAdapter().getBufferedModel("mailQuota"));

		Bindings.bind(checkMustChangePassword, new OptionToBooleanConverter(getAdapter()
				.getBufferedModel("mustChangePassword")));
		MustChangePasswordHandler.handle(getAdapter(), checkCannotChangePassword);

		// The role choices are the default roles sorted by ID and passed through an OrFilter over
		// four RoleFilters.
		final List<Role> roles =
			Filters.filterAsList(RepositoryContext.getDefaultRoles().getBeans(RoleComparator.ID),
				new OrFilter<>(new RoleFilter[] {RoleFilter.COURSE, RoleFilter.MISC, RoleFilter.STUDENT,
						RoleFilter.TEACHER}));
		BindingUtils.extbind(comboRole,
			new SelectionInList(roles, getAdapter().getBufferedModel("role")),
			(Role) getAdapter().getBufferedValue("role"));

		Bindings.bind(checkServerProfile, new OptionToBooleanConverter(getAdapter()
				.getBufferedModel("serverProfile")));

		// The spinner uses 0 when the buffered skipLines is null and allows 0 to Integer.MAX_VALUE
		// in steps of 1.
		spinnerSkipLines.setModel(SpinnerAdapterFactory.createNumberAdapter(getAdapter()
				.getBufferedModel("skipLines"), 0, 0, Integer.MAX_VALUE, 1));
		getAdapter().getBufferedModel("skipLines").addPropertyChangeListener(
			"value", new SkipLinesChangeHandler());

		Bindings.bind(comboZarafaEntity, new SelectionInList(ZarafaEntity.sortedValuesWithoutShared(),
				getAdapter().getBufferedModel("zarafaEntity")));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doInitialize() {

		checkAllowVPN = new JCheckBox(I18N.getLocalizedString("userList.allowVPN"));
		checkAllowWLAN = new JCheckBox(I18N.getLocalizedString("userList.allowWLAN"));
		checkCannotChangePassword =
			new JCheckBox(I18N.getLocalizedString("userList.cannotChangePassword"));
		comboCodePage = new JComboBox();
		comboCodePage.setRenderer(new DefaultListRenderer(new DefaultLabelProvider()));
		textDelimiter = new JTextField();
		quotaDisk = new QuotaView();
		comboFileType = new JComboBox();
		comboFileType.setRenderer(new DefaultListRenderer(new FileTypeProvider()));
		textId = new JTextField();
		// The id can be typed only while creating a list; when editing, it is read-only.
		textId.setEditable(isCreated());
		textInitialPassword = new JTextField();
		quotaMail = new QuotaView();
		checkMustChangePassword =
			new JCheckBox(I18N.getLocalizedString("userList.mustChangePassword"));

		comboRole = new JComboBox();
		comboRole.setRenderer(new DefaultListRenderer(new RoleProvider()));

		checkServerProfile = new JCheckBox(I18N.getLocalizedString("userList.serverProfile"));
		// The server profile box is enabled only if the current session allows server profiles.
		checkServerProfile.setEnabled(Session.getInstance().isServerProfilesAllowed());

		spinnerSkipLines = new JSpinner();
		pinstripeHighlighter = new PinstripeHighlighter();
		// The highlighter starts from the bean's skip count; SkipLinesChangeHandler updates it
		// later.
		pinstripeHighlighter.setLimit(getBean().getSkipLines());

		comboZarafaEntity = new JComboBox();
		comboZarafaEntity.setRenderer(new DefaultListRenderer(new ZarafaEntityProvider()));

		// The model must exist before the table built on it; its column and list models are set
		// later in doBind.
		tableModel = new StringTableModel();
		table = new ExtTable(tableModel);
		table.addHighlighter(pinstripeHighlighter);
		table.addKeyListener(new TableKeyListener());
		table.setAutoStartEditOnKeyStroke(false);
		table.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()));
		table.setEditable(true);
		// With sorting off, view rows equal model rows, which removeRows needs because it receives
		// getSelectedRows unchanged.
		table.setSortable(false);
		table.setTerminateEditOnFocusLost(true);
		// The popup offers the same add and remove actions as the keys, looked up by action name.
		final PopupMenuBuilder builder = new PopupMenuBuilder(new JPopupMenu());
		builder.add(Application.getAction(this, "add"));
		builder.add(Application.getAction(this, "remove"));
		table.setComponentPopupMenu(builder.getPopupMenu());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected UserListRepository getBeanRepository() {
		// Both the validator and the base dialog use the default user list repository.
		return RepositoryContext.getDefaultUserLists();
	}

	/**
	 * @return the checkAllowVPN
	 */
	JCheckBox getCheckAllowVPN() {
		return checkAllowVPN;
	}

	/**
	 * @return the checkAllowWLAN
	 */
	JCheckBox getCheckAllowWLAN() {
		return checkAllowWLAN;
	}

	/**
	 * @return the checkCannotChangePassword
	 */
	JCheckBox getCheckCannotChangePassword() {
		return checkCannotChangePassword;
	}

	/**
	 * @return the checkMustChangePassword
	 */
	JCheckBox getCheckMustChangePassword() {
		return checkMustChangePassword;
	}

	/**
	 * @return the comboCodePage
	 */
	JComboBox getComboCodePage() {
		return comboCodePage;
	}

	/**
	 * @return the comboFileType
	 */
	JComboBox getComboFileType() {
		return comboFileType;
	}

	/**
	 * @return the comboRole
	 */
	JComboBox getComboRole() {
		return comboRole;
	}

	/**
	 * @return the headerListener
	 */
	HeaderListener getHeaderListener() {
		return headerListener;
	}

	/**
	 * @return the pinstripeHighlighter
	 */
	PinstripeHighlighter getPinstripeHighlighter() {
		return pinstripeHighlighter;
	}

	/**
	 * @return the quotaDisk
	 */
	QuotaView getQuotaDisk() {
		return quotaDisk;
	}

	/**
	 * @return the quotaMail
	 */
	QuotaView getQuotaMail() {
		return quotaMail;
	}

	/**
	 * @return the spinnerSkipLines
	 */
	JSpinner getSpinnerSkipLines() {
		return spinnerSkipLines;
	}

	/**
	 * @return the table
	 */
	ExtTable getTable() {
		return table;
	}

	/**
	 * @return the tableModel
	 */
	StringTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * @return the textDelimiter
	 */
	JTextField getTextDelimiter() {
		return textDelimiter;
	}

	/**
	 * @return the textId
	 */
	JTextField getTextId() {
		return textId;
	}

	/**
	 * @return the textInitialPassword
	 */
	JTextField getTextInitialPassword() {
		return textInitialPassword;
	}

	/**
	 * Resizes the dialog content.
	 */
	protected void resizeHook(JComponent _component) {
		// Uses the same UiUtils sizing as ColumnDialog.
		UiUtils.SIXTEEN2TEN.resize(_component);
	}
}
