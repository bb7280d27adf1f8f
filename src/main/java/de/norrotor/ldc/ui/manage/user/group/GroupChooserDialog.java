package de.norrotor.ldc.ui.manage.user.group;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.TableFilterView;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.swingx.decorator.Filter;

/**
 * Dialog to select groups.
 */
public class GroupChooserDialog extends AbstractDialog {
	/** The serialVersionUID. */
	private static final long serialVersionUID = -3207854294814090449L;
	
	/** custom Filters for a special usage. May be null. */
	private Filter[] filters;
	
	/** The header-component. */
	private JComponent header;
	
	/** The initial selection. */
	private List<Group> initialSelection;
	
	/** The selection mode. */
	private int selectionMode;
	
	/** The group table. */
	private GroupTable table;
	
	/**
	 * Returns a new proper GroupChooserDialog instance.
	 * @param _eo The event triggered the action.
	 * @return a new instance.
	 */
	public static GroupChooserDialog createInstance(final EventObject _eo) {
		// The dialog's parent follows the type of the event's window. Any other window, or none,
		// gives an ownerless dialog.
		GroupChooserDialog instance = null;
		final Window owner = UiUtils.findWindow(_eo);
		if (owner instanceof Dialog) {
			instance = new GroupChooserDialog((Dialog) owner);
		} else if (owner instanceof Frame) {
			instance = new GroupChooserDialog((Frame) owner);
		} else {
			instance = new GroupChooserDialog((Frame) null);
		}
		return instance;
	}
	
	private GroupChooserDialog(final Dialog _owner) {
		super(_owner);
	}
	
	private GroupChooserDialog(final Frame _owner) {
		super(_owner);
	}
	
	/**
	 * Initializes and builds the dialog.
	 */
	@Override
	protected void build() {
		// The table must exist before the content is built. initialize reads the selection mode
		// and initial selection, so their setters only take effect before build.
		this.initialize();
		super.build();
	}
	
	/**
	 * Builds and returns the dialog's content component including the table and the button bar.
	 * @return the content component.
	 */
	protected JComponent buildContent() {
		// One column 300dlu wide that grows. Rows hold the growing table, a paragraph gap, then
		// the button bar.
		final String columns = "f:300dlu:g";
		final String rows = "f:p:g, $pg, p";
		
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		
		final CellConstraints cc = new CellConstraints();
		builder.add(new TableFilterView(this.table).getPanel(), cc.rc(1, 1));
		
		
		// Add the buttonbar at the bottom.
		builder.add(this.buildButtonBarWithOKCancel(), cc.rc(3, 1));
		
		return builder.getPanel();
	}
	
	/** {@inheritDoc} */
	@Override
	protected JComponent buildHeader() {
		// Null unless setHeader was called before build.
		return this.header;
	}
	
	/**
	 * Returns the custom Filters for a special usage. May be null.
	 * @return Returns the filters.
	 */
	public Filter[] getFilters() {
		return this.filters;
	}
	
	/**
	 * Returns the header-component.
	 * @return Returns the header.
	 */
	public JComponent getHeader() {
		return this.header;
	}
	
	/**
	 * Returns the initial selection.
	 * @return Returns the initialSelection.
	 */
	public List<Group> getInitialSelection() {
		return this.initialSelection;
	}
	
	/**
	 * Returns the user's selection.
	 * @return Returns the selection.
	 */
	public List<Group> getSelection() {
		// Reads the table live, so this is only valid after build.
		return this.table.getSelectedBeans();
	}
	
	/**
	 * Returns the selection mode.
	 * @return Returns the selectionMode.
	 */
	public int getSelectionMode() {
		return this.selectionMode;
	}
	
	/**
	 * Returns the group table.
	 * @return Returns the table.
	 */
	public GroupTable getTable() {
		return this.table;
	}
	
	/**
	 * Initializes the dialog.
	 */
	private void initialize() {
		this.table = new GroupTable(RepositoryContext.getDefaultGroups()) {
			/** The serialVersionUID. */
			private static final long serialVersionUID = 1L;
			
			@Override
			public Filter[] buildCustomFilters() {
				// Filters are fetched at call time, not copied when the table is created.
				return GroupChooserDialog.this.getFilters();
			}
			
			@Override
			protected void configureVisibility() {
				// Only the name and type columns are shown.
				this.setColumnVisibility(true, I18N.getLocalizedString("group.cn"), I18N
						.getLocalizedString("group.type"));
			}
		};
		// An unset mode is 0, which is ListSelectionModel.SINGLE_SELECTION.
		this.table.setSelectionMode(this.selectionMode);
		this.table.setSelectedBeans(this.initialSelection);
	}
	
	/**
	 * Resizes the given component to a 16:10 ratio.
	 * @param _component The component to resize.
	 */
	protected void resizeHook(final JComponent _component) {
		// Fixes the dialog content to a 16:10 aspect ratio.
		UiUtils.SIXTEEN2TEN.resize(_component);
	}
	
	/**
	 * Sets the custom Filters for a special usage. May be null.
	 * @param _filters The filters to set.
	 */
	public void setFilters(final Filter[] _filters) {
		this.filters = _filters;
	}
	
	/**
	 * Sets the header-component.
	 * @param _header The header to set.
	 */
	public void setHeader(final JComponent _header) {
		this.header = _header;
	}
	
	/**
	 * Sets the initial selection.
	 * @param _initialSelection The initialSelection to set.
	 */
	public void setInitialSelection(final List<Group> _initialSelection) {
		this.initialSelection = _initialSelection;
	}
	
	/**
	 * Sets the selection mode.
	 * @param _selectionMode The selectionMode to set.
	 * @see javax.swing.ListSelectionModel
	 */
	public void setSelectionMode(final int _selectionMode) {
		this.selectionMode = _selectionMode;
	}
}
