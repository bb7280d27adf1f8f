/*
 * Shows a sortable JIDE table with a quick filter field above it and a row-count label below it,
 * and builds its columns from a list of TableColumnTemplate objects. Callers add, read, update and
 * remove rows by an id value and a property name. Two maps make this work: propertyToColumn gives
 * each property its column, and propertyToRow gives each id its model row. Once the table has
 * rows, the print and XLS actions are enabled. They run through a shared listener, and export runs
 * in a SwingWorker while a progress overlay covers the table. setColumnTemplates must be called
 * before any column getter or the view is first used, because the derived column lists are cached
 * on first read.
 */
package de.norrotor.ldcd.ui.common;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.NavigationSortableTable;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.InfiniteProgressPanel;
import com.jidesoft.swing.JideLabel;

import de.norrotor.ldc.utils.Frames;

import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Filterable table view controller.
 */
public class FilterableTableViewController extends PanelViewController
{
	/**
	 * Command strings that the actions carry and the shared action listener dispatches on.
	 */
	public static final String PRINT_ACTION_COMMAND = "print_action";
	public static final String XLS_ACTION_COMMAND = "xls_action";
	public static final String XLS_EXTENSION = "xls";

	private ActionListener actionListener;
	private List<Class<?>> columnClasses;
	private List<ConverterContext> columnConverterContexts;
	private List<EditorContext> columnEditorContexts;
	private List<String> columnNames;
	private List<? extends TableColumnTemplate> columnTemplates;
	private List<Integer> columnWidths;
	private List<Boolean> editableColumns;
	private QuickTableFilterField filterField;
	/**
	 * Set only by setColumnTemplates; addModelRow uses it to pick the value that keys
	 * propertyToRow.
	 */
	private int idColumn;
	private DefaultOverlayable overlayable;
	private ActionDelegate printAction;
	private InfiniteProgressPanel progressPanel;
	/**
	 * Maps a template's property name to its model column index; filled by setColumnTemplates.
	 */
	private Map<String, Integer> propertyToColumn;
	/**
	 * Maps each row's id value to its model row index; kept in step by addModelRow and
	 * removeModelRow.
	 */
	private Map<Object, Integer> propertyToRow;
	private JScrollPane scrollPane;
	private JideLabel statusLabel;
	private SortableTable table;
	private DefaultTableModel tableModel;
	private TableModelListener tableModelListener;
	private List<Boolean> visibleColumns;
	private ActionDelegate xlsAction;

	/**
	 * Add row to model.
	 *
	 * @param _values
	 * 		the _values
	 */
	public void addModelRow(final Object[] _values)
	{
		// The new row becomes the last model row, so its index is the row count minus one.
		this.getTableModel().addRow(_values);

		if (this.getIdColumn() >= 0)
		{
			// The row is indexed by its id value. A second row with the same id replaces the
			// earlier entry, and the earlier row can then no longer be reached by id.
			this.getPropertyToRow().put(_values[this.getIdColumn()], this.getTableModel().getRowCount() - 1);
		}
	}

	@Override
	protected JPanel createView()
	{
		// One growing column and three rows: filter field, table overlay and status label,
		// separated by the layout's default gaps. Only the middle row grows.
		final String columns = "f:m:g";
		final String rows = "p, $lg, f:m:g, $lg, p";
		final FormLayout layout = new FormLayout(columns, rows);

		final PanelBuilder builder = new PanelBuilder(layout);

		final CellConstraints cc = new CellConstraints();

		builder.add(this.getFilterField(), cc.rc(1, 1));
		builder.add(this.getOverlayable(), cc.rc(3, 1));
		builder.add(this.getStatusLabel(), cc.rc(5, 1));

		return builder.getPanel();
	}

	/**
	 * Gets action listener.
	 *
	 * @return the action listener
	 */
	public ActionListener getActionListener()
	{
		if (this.actionListener == null)
		{
			// Routes both actions to print or xls by command string; any other command is ignored.
			this.actionListener = _ae -> {
				switch (_ae.getActionCommand())
				{
					case PRINT_ACTION_COMMAND:
						this.print();
						break;
					case XLS_ACTION_COMMAND:
						this.xls();
						break;
					default:
						break;
				}
			};
		}

		return this.actionListener;
	}

	/**
	 * Gets column classes.
	 *
	 * @return the column classes
	 */
	public List<Class<?>> getColumnClasses()
	{
		if (this.columnClasses == null)
		{
			// This getter and the other column getters below map the templates to one list each
			// and cache it, so later changes to the templates do not show up in them.
			this.columnClasses = this.getColumnTemplates().stream().map(_template -> _template.getClazz())
					.collect(Collectors.toList());
		}

		return this.columnClasses;
	}

	/**
	 * Gets converter contexts.
	 *
	 * @return the converter contexts
	 */
	public List<ConverterContext> getColumnConverterContexts()
	{
		if (this.columnConverterContexts == null)
		{
			this.columnConverterContexts =
					this.getColumnTemplates().stream().map(_template -> _template.getConverterContext())
							.collect(Collectors.toList());
		}

		return this.columnConverterContexts;
	}

	/**
	 * Gets column editor contexts.
	 *
	 * @return the column editor contexts
	 */
	public List<EditorContext> getColumnEditorContexts()
	{
		if (this.columnEditorContexts == null)
		{
			this.columnEditorContexts =
					this.getColumnTemplates().stream().map(_template -> _template.getEditorContext())
							.collect(Collectors.toList());
		}

		return this.columnEditorContexts;
	}

	/**
	 * Gets column names.
	 *
	 * @return the column names
	 */
	public List<String> getColumnNames()
	{
		if (this.columnNames == null)
		{
			this.columnNames = this.getColumnTemplates().stream().map(_template -> _template.getTitle())
					.collect(Collectors.toList());
		}

		return this.columnNames;
	}

	/**
	 * Gets column templates.
	 *
	 * @return the column templates
	 */
	public List<? extends TableColumnTemplate> getColumnTemplates()
	{
		return this.columnTemplates;
	}

	/**
	 * Gets column widths.
	 *
	 * @return the column widths
	 */
	public List<Integer> getColumnWidths()
	{
		if (this.columnWidths == null)
		{
			this.columnWidths = this.getColumnTemplates().stream().map(_template -> _template.getWidth())
					.collect(Collectors.toList());
		}

		return this.columnWidths;
	}

	/**
	 * Gets editable columns.
	 *
	 * @return the editable columns
	 */
	public List<Boolean> getEditableColumns()
	{
		if (this.editableColumns == null)
		{
			this.editableColumns = this.getColumnTemplates().stream().map(_template -> _template.getEditable())
					.collect(Collectors.toList());
		}

		return this.editableColumns;
	}

	/**
	 * Gets filterField.
	 *
	 * @return the filterField
	 */
	public QuickTableFilterField getFilterField()
	{
		if (this.filterField == null)
		{
			this.filterField = new QuickTableFilterField();
			this.filterField.setObjectConverterManagerEnabled(true);
			this.filterField.setShowMismatchColor(true);
			// filterField is assigned before this call because getTable calls getFilterField
			// again; the field must already be non-null so that call returns it instead of
			// recursing.
			this.filterField.setTable(this.getTable());
			this.filterField.setTableModel(this.getTableModel());
			this.filterField.setWildcardEnabled(true);
		}

		return this.filterField;
	}

	/**
	 * Gets idColumn.
	 *
	 * @return the idColumn
	 */
	public int getIdColumn()
	{
		return this.idColumn;
	}

	/**
	 * Gets model value.
	 *
	 * @param _id
	 * 		the _id
	 * @param _key
	 * 		the _key
	 *
	 * @return the model value
	 */
	public Object getModelValue(final Object _id, final String _key)
	{
		final Integer column = this.getPropertyToColumn().get(_key);

		// An unknown property or an unknown id gives null instead of failing.
		if (column == null)
		{
			return null;
		}

		final Integer row = this.getPropertyToRow().get(_id);

		if (row == null)
		{
			return null;
		}

		return this.getTableModel().getValueAt(row, column);
	}

	/**
	 * Gets model values.
	 *
	 * @param _ids
	 * 		the _ids
	 * @param _key
	 * 		the _key
	 *
	 * @return the model values
	 */
	public List<Object> getModelValues(final List<Object> _ids, final String _key)
	{
		// Returns one entry per id in the same order, with null where getModelValue finds nothing;
		// a null list of ids is not allowed.
		final List<Object> values = new ArrayList<>(_ids.size());

		for (final Object id : _ids)
		{
			values.add(this.getModelValue(id, _key));
		}

		return values;
	}

	/**
	 * Gets overlayable.
	 *
	 * @return the overlayable
	 */
	public DefaultOverlayable getOverlayable()
	{
		if (this.overlayable == null)
		{
			this.overlayable = new DefaultOverlayable();
			// The scroll pane holding the table is the base component; the progress panel sits
			// over it, hidden and stopped until showProgress runs.
			this.overlayable.setActualComponent(this.getScrollPane());
			this.overlayable.setOverlayVisible(false);
			this.overlayable.addOverlayComponent(this.getProgressPanel());
		}

		return this.overlayable;
	}

	/**
	 * Gets printAction.
	 *
	 * @return the printAction
	 */
	public ActionDelegate getPrintAction()
	{
		if (this.printAction == null)
		{
			this.printAction = new ActionDelegate();
			this.printAction.setActionListener(this.getActionListener());
			this.printAction.putValue(Action.ACTION_COMMAND_KEY, PRINT_ACTION_COMMAND);
			this.printAction.putValue(Action.LARGE_ICON_KEY, Icons.getIcon(this.getClass(),
					this.getResourceBundle().getString(
							"FilterableTableViewController_" + "action_print_largeIcon")));
			this.printAction.putValue(Action.NAME,
					this.getResourceBundle().getString("FilterableTableViewController_action_print_text"));
			this.printAction.putValue(Action.SHORT_DESCRIPTION,
					this.getResourceBundle().getString("FilterableTableViewController_action_print_tooltip"));
			this.printAction.putValue(Action.SMALL_ICON, Icons.getIcon(this.getClass(),
					this.getResourceBundle().getString("FilterableTableViewController_action_print_icon")));

			// Starts disabled; the table model listener enables it once the displayed model has at
			// least one row.
			this.printAction.setEnabled(false);
		}

		return this.printAction;
	}

	/**
	 * Gets progressPanel.
	 *
	 * @return the progressPanel
	 */
	public InfiniteProgressPanel getProgressPanel()
	{
		if (this.progressPanel == null)
		{
			this.progressPanel = new DefaultInfiniteProgressPanel();
			// Stopped at creation so the animation runs only between showProgress and
			// hideProgress.
			this.progressPanel.stop();
		}

		return this.progressPanel;
	}

	/**
	 * Gets propertyToColumn.
	 *
	 * @return the propertyToColumn
	 */
	public Map<String, Integer> getPropertyToColumn()
	{
		if (this.propertyToColumn == null)
		{
			this.propertyToColumn = new HashMap<>();
		}

		return this.propertyToColumn;
	}

	/**
	 * Gets propertyToRow.
	 *
	 * @return the propertyToRow
	 */
	public Map<Object, Integer> getPropertyToRow()
	{
		if (this.propertyToRow == null)
		{
			this.propertyToRow = new HashMap<>();
		}

		return this.propertyToRow;
	}

	/**
	 * Gets scrollPane.
	 *
	 * @return the scrollPane
	 */
	public JScrollPane getScrollPane()
	{
		if (this.scrollPane == null)
		{
			this.scrollPane = new JScrollPane();
			// Puts the column chooser button in the corner above the vertical scroll bar, which is
			// always shown, so the corner is always present.
			this.scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER,
					TableColumnChooser.getTableColumnChooserButton(this.getTable()));
			this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.scrollPane.setViewportView(this.getTable());
			this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		}

		return this.scrollPane;
	}

	/**
	 * Gets selected value.
	 *
	 * @param <T>
	 * 		the property type
	 * @param _property
	 * 		the _property
	 *
	 * @return the selected value
	 */
	public <T> T getSelectedValue(final String _property)
	{
		final int column = this.getPropertyToColumn().get(_property);
		// The selected view row is converted to a model row first, since sorting can put rows in a
		// different order on screen.
		final int row = this.getTable().convertRowIndexToModel(this.getTable().getSelectedRow());

		return (T) this.getTable().getModel().getValueAt(row, column);
	}

	/**
	 * Gets selected values.
	 *
	 * @param <T>
	 * 		the property type
	 * @param _property
	 * 		the _property
	 *
	 * @return the selected values
	 */
	public <T> List<T> getSelectedValues(final String _property)
	{
		final int column = this.getPropertyToColumn().get(_property);
		final int[] selection = this.getTable().getSelectedRows();

		final List<T> ids = new ArrayList<>();

		for (int i = 0; i < selection.length; i++)
		{
			// Each selected view row is converted separately, so the result follows the selection
			// order rather than model order.
			final int row = this.getTable().convertRowIndexToModel(selection[i]);
			ids.add((T) this.getTable().getModel().getValueAt(row, column));
		}

		return ids;
	}

	/**
	 * Gets statusLabel.
	 *
	 * @return the statusLabel
	 */
	public JideLabel getStatusLabel()
	{
		if (this.statusLabel == null)
		{
			this.statusLabel = new JideLabel("", SwingConstants.RIGHT);
			// Starts with the plural text formatted with 0. getFormatter returns a new Formatter
			// on each call, so earlier output is never prefixed.
			this.statusLabel.setText(
					this.getFormatter().format(this.getResourceBundle()
							.getString("FilterableTableViewController_label_status_text_plural"), 0).toString());
		}

		return this.statusLabel;
	}

	/**
	 * Gets table.
	 *
	 * @return the table
	 */
	public SortableTable getTable()
	{
		if (this.table == null)
		{
			this.table = new NavigationSortableTable()
			{
				private static final long serialVersionUID = 8463812476220109205L;

				@Override
				public boolean getScrollableTracksViewportWidth()
				{
					// The table stretches to the viewport only while its preferred width is
					// smaller than the viewport. Otherwise it keeps its own width and the
					// horizontal scroll bar appears.
					return this.getPreferredSize().getWidth() < this.getParent().getWidth();
				}
			};
			// The table shows a FilterableTableModel wrapping the filter field's display model, so
			// the filter field's results reach the table.
			this.table.setModel(new FilterableTableModel(this.getFilterField().getDisplayTableModel()));
			Tables.setupDefaultSettings(this.table);
			this.table.getModel().addTableModelListener(this.getTableModelListener());

			// A width of null or 0 or less leaves the column at its default. A positive width
			// fixes it: for example, 80 sets the minimum, maximum, preferred and current width all
			// to 80, so the user cannot resize it.
			int i = this.getColumnWidths().size();

			while (--i >= 0)
			{
				final int width =
						this.getColumnWidths().get(i) == null ? 0 : this.getColumnWidths().get(i).intValue();

				if (width > 0)
				{
					this.table.getColumnModel().getColumn(i).setMaxWidth(width);
					this.table.getColumnModel().getColumn(i).setMinWidth(width);
					this.table.getColumnModel().getColumn(i).setPreferredWidth(width);
					this.table.getColumnModel().getColumn(i).setWidth(width);
				}
			}

			// Hides every column whose template is not marked visible.
			TableColumnChooser.showColumns(this.table, this.getVisibleColumnIndices());
		}

		return this.table;
	}

	/**
	 * Gets tableModel.
	 *
	 * @return the tableModel
	 */
	public DefaultTableModel getTableModel()
	{
		if (this.tableModel == null)
		{
			this.tableModel = new DefaultContextSensitiveTableModel()
			{
				/**
				 * The constant serialVersionUID.
				 */
				private static final long serialVersionUID = -8598266118068270372L;

				@Override
				public Class<?> getColumnClass(final int _columnIndex)
				{
					// Class, converter context and editor context depend only on the column, and
					// each comes from that column's template; the row is ignored.
					return FilterableTableViewController.this.getColumnClasses().get(_columnIndex);
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public ConverterContext getConverterContextAt(final int _row, final int _column)
				{
					return FilterableTableViewController.this.getColumnConverterContexts().get(_column);
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public EditorContext getEditorContextAt(final int _row, final int _column)
				{
					return FilterableTableViewController.this.getColumnEditorContexts().get(_column);
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public boolean isCellEditable(final int _row, final int _column)
				{
					// A null editable flag counts as not editable.
					return FilterableTableViewController.this.getEditableColumns().get(_column) == null ? false
							: FilterableTableViewController.this.getEditableColumns().get(_column);
				}
			};
			// Header names are the template titles in template order, and this order defines the
			// model column indices.
			this.tableModel.setColumnIdentifiers(this.getColumnNames().toArray());
		}

		return this.tableModel;
	}

	/**
	 * Gets tableModelListener.
	 *
	 * @return the tableModelListener
	 */
	public TableModelListener getTableModelListener()
	{
		if (this.tableModelListener == null)
		{
			this.tableModelListener = _tme -> {
				if (_tme.getSource() instanceof TableModel)
				{
					// Counts the rows of the model that fired the event, which is the filtered
					// model the table shows.
					final int count = ((TableModel) _tme.getSource()).getRowCount();

					this.getPrintAction().setEnabled(count > 0);
					this.getXlsAction().setEnabled(count > 0);

					// Exactly one row uses the singular text. Both 0 and 2 or more use the plural
					// text, and with 0 rows both actions are disabled.
					if (count == 1)
					{
						this.getStatusLabel().setText(this.getFormatter().format(
								this.getResourceBundle()
										.getString("FilterableTableViewController_label_status_text_singular"),
								count).toString());
					}
					else
					{
						this.getStatusLabel().setText(this.getFormatter().format(
								this.getResourceBundle()
										.getString("FilterableTableViewController_label_status_text_plural"),
								count).toString());
					}
				}
			};
		}

		return this.tableModelListener;
	}

	/**
	 * Gets visible column indices.
	 *
	 * @return the visible column indices
	 */
	public int[] getVisibleColumnIndices()
	{
		// Collects the indices of columns whose flag is true. For example, flags true, false, true
		// give the array 0, 2.
		final List<Integer> vidxs = IntStream.range(0, this.getVisibleColumns().size())
				.filter(i -> this.getVisibleColumns().get(i)).boxed().collect(Collectors.toList());

		return ArrayUtils.toPrimitive(vidxs.toArray(new Integer[vidxs.size()]));
	}

	/**
	 * Gets visibleColumns.
	 *
	 * @return the visibleColumns
	 */
	public List<Boolean> getVisibleColumns()
	{
		if (this.visibleColumns == null)
		{
			this.visibleColumns = this.getColumnTemplates().stream().map(_template -> _template.getVisible())
					.collect(Collectors.toList());
		}

		return this.visibleColumns;
	}

	/**
	 * Gets xlsAction.
	 *
	 * @return the xlsAction
	 */
	public ActionDelegate getXlsAction()
	{
		if (this.xlsAction == null)
		{
			this.xlsAction = new ActionDelegate();
			this.xlsAction.setActionListener(this.getActionListener());
			this.xlsAction.putValue(Action.ACTION_COMMAND_KEY, XLS_ACTION_COMMAND);
			this.xlsAction.putValue(Action.LARGE_ICON_KEY, Icons.getIcon(this.getClass(),
					this.getResourceBundle()
							.getString("FilterableTableViewController_action_xls_largeIcon")));
			this.xlsAction.putValue(Action.NAME,
					this.getResourceBundle().getString("FilterableTableViewController_action_xls_text"));
			this.xlsAction.putValue(Action.SHORT_DESCRIPTION,
					this.getResourceBundle().getString("FilterableTableViewController_action_xls_tooltip"));
			this.xlsAction.putValue(Action.SMALL_ICON, Icons.getIcon(this.getClass(),
					this.getResourceBundle().getString("FilterableTableViewController_action_xls_icon")));

			this.xlsAction.setEnabled(false);
		}

		return this.xlsAction;
	}

	/**
	 * Hide progress.
	 */
	public void hideProgress()
	{
		this.getOverlayable().setOverlayVisible(false);
		this.getProgressPanel().stop();
	}

	/**
	 * Print.
	 */
	private void print()
	{
		// Queued on the event dispatch thread. A printer failure or a cancelled print job is only
		// logged.
		SwingUtilities.invokeLater(() -> {
			try
			{
				this.getTable().print();
			}
			catch (final PrinterException _pe)
			{
				this.getLogger().error(_pe.getLocalizedMessage(), _pe);
			}
		});
	}

	/**
	 * Remove a model row.
	 *
	 * @param _property
	 * 		the _property
	 */
	public void removeModelRow(final Object _property)
	{
		final Integer row = this.getPropertyToRow().get(_property);

		if (row == null)
		{
			return;
		}

		// Removing a row moves every later model row up by one, so the stored indices above the
		// removed one must drop by one.
		this.getTableModel().removeRow(row);
		this.getPropertyToRow().remove(_property);

		// For example, with ids A, B and C on rows 0, 1 and 2, removing B leaves A on row 0 and C
		// on row 1.
		for (final Map.Entry<Object, Integer> e : this.getPropertyToRow().entrySet())
		{
			if (e.getValue() > row)
			{
				e.setValue(e.getValue() - 1);
			}
		}
	}

	/**
	 * Set column templates.
	 *
	 * @param _columnTemplates
	 * 		the _column templates
	 */
	public void setColumnTemplates(final List<? extends TableColumnTemplate> _columnTemplates)
	{
		this.columnTemplates = _columnTemplates;

		if (_columnTemplates == null)
		{
			return;
		}

		// Runs from the last template to the first, so for a duplicated property, and for several
		// templates flagged as id, the lowest index is the one that stays.
		int i = _columnTemplates.size();

		while (--i >= 0)
		{
			this.getPropertyToColumn().put(_columnTemplates.get(i).getProperty(), i);

			if (this.columnTemplates.get(i).isIdColumn())
			{
				this.idColumn = i;
			}
		}
	}

	/**
	 * Sets model value.
	 *
	 * @param _id
	 * 		the _id
	 * @param _key
	 * 		the _key
	 * @param _value
	 * 		the _value
	 */
	public void setModelValue(final Object _id, final String _key, final Object _value)
	{
		final Integer column = this.getPropertyToColumn().get(_key);

		if (column == null)
		{
			return;
		}

		final Integer row = this.getPropertyToRow().get(_id);

		if (row == null)
		{
			return;
		}

		this.getTableModel().setValueAt(_value, row, column);
	}

	/**
	 * Show the column of the given property.
	 *
	 * @param _column
	 * 		the _column
	 */
	public void showColumn(final String _column)
	{
		// Looks up the model column for the property and shows it only if it is hidden.
		if (!TableColumnChooser.isVisibleColumn(this.getTable(), this.getPropertyToColumn().get(_column)))
		{
			TableColumnChooser.showColumn(this.getTable(), this.getPropertyToColumn().get(_column), -1);
		}
	}

	/**
	 * Show progress.
	 */
	public void showProgress()
	{
		// The progress panel starts before the overlay is shown; hideProgress hides the overlay
		// and then stops the panel.
		this.getProgressPanel().start();
		this.getOverlayable().setOverlayVisible(true);
	}

	/**
	 * Create xls.
	 */
	private void xls()
	{
		SwingUtilities.invokeLater(() -> {
			try
			{
				final JFileChooser jfc = new JFileChooser();
				jfc.setFileFilter(new FileNameExtensionFilter("Excel Spreadsheet", XLS_EXTENSION));
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				jfc.setAcceptAllFileFilterUsed(true);
				jfc.setMultiSelectionEnabled(false);

				if (jfc.showSaveDialog(Frames.findFrame(this.getView())) == JFileChooser.APPROVE_OPTION)
				{
					File file = jfc.getSelectedFile();

					// Only the extension filter gives an extension. If the user picks the
					// all-files filter, the name stays exactly as typed.
					final String[] ext = jfc.getFileFilter() instanceof FileNameExtensionFilter ?
							((FileNameExtensionFilter) jfc.getFileFilter()).getExtensions() :
							null;

					// Adds the filter's first extension when the name lacks it. For example,
					// "report" becomes "report.xls", while "report.xls" is kept.
					if (ext != null && ext.length > 0 && !FilenameUtils.isExtension(file.getName(), ext[0]))
					{
						file = new File(file.getParentFile(), String.format("%s.%s", file.getName(), ext[0]));
					}

					// The export runs on a SwingWorker thread, which keeps the dialog's thread
					// free.
					final XlsCreator xc = new XlsCreator(file);
					xc.execute();
				}
			}
			catch (final Throwable _t)
			{
				this.getLogger().error(_t.getLocalizedMessage(), _t);
			}
		});
	}

	/**
	 * Xls creator.
	 */
	private class XlsCreator extends SwingWorker<Void, Void>
	{
		private final File file;

		/**
		 * Instantiate.
		 *
		 * @param _file
		 * 		the _file
		 */
		XlsCreator(final File _file)
		{
			super();

			this.file = _file;
		}

		@Override
		protected Void doInBackground() throws Exception
		{
			try
			{
				this.setUp();

				try (final Workbook wb = new HSSFWorkbook())
				{
					final Sheet sheet = wb.createSheet();

					// Goes over the table's view rows and view columns, so the file holds the
					// filtered, sorted rows and only the visible columns, in their on-screen
					// order.
					for (int i = 0; i < getTable().getRowCount(); i++)
					{
						final Row row = sheet.createRow(i);

						for (int j = 0; j < getTable().getColumnCount(); j++)
						{
							final Object o = getTable().getValueAt(i, j);
							final Class<?> c = getTable().getCellClassAt(i, j);
							final ConverterContext cc = getTable().getConverterContextAt(i, j);
							final Cell cell = row.createCell(j);
							// Every cell is written as a string produced by the cell's class and
							// converter context, so numbers and dates appear in the sheet as text,
							// formatted as the table would show them.
							cell.setCellValue(ObjectConverterManager.toString(o, c, cc));
						}
					}

					// The workbook is written only after all rows are built. Both the stream and
					// the workbook are closed by their try-with-resources blocks.
					try (final FileOutputStream fos = new FileOutputStream(this.getFile()))
					{
						wb.write(fos);
					}
				}
			}
			catch (final Throwable _t)
			{
				// Any failure, including failure to write the file, is only logged.
				getLogger().error(_t.getLocalizedMessage(), _t);
			}
			finally
			{
				// Runs whether the export succeeded or failed, so the progress overlay is always
				// removed.
				this.tearDown();
			}

			return null;
		}

		/**
		 * @return the file
		 */
		public File getFile()
		{
			return this.file;
		}

		/**
		 * Setup environment.
		 */
		private void setUp()
		{
			// Progress display changes Swing components, so it is posted to the event dispatch
			// thread rather than called from the worker thread.
			SwingUtilities.invokeLater(() -> {
				showProgress();
			});
		}

		/**
		 * Tear down environment.
		 */
		private void tearDown()
		{
			SwingUtilities.invokeLater(() -> {
				hideProgress();
			});
		}
	}
}
