package de.norrotor.ldc.ui.manage.room.host;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.TableFilterView;
import de.norrotor.ldc.utils.SystemUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.swingx.decorator.Filter;

/**
 * <p>
 * Dialog for choosing some {@link de.norrotor.ldc.domain.Host hosts} from all available hosts.
 * </p>
 */
public class TableHostChooserDialog extends AbstractDialog {

    private static final long serialVersionUID = -369439998006029650L;

    private Filter[] customFilters;
    private List<Host> initialSelection;
    private HostTable table;
    private TableFilterView<Host> tableFilterView;

    /**
     * Create an instance of the {@link TableHostChooserDialog}.
     *
     * @param _eo Event which triggers the dialog.
     * @return {@link TableHostChooserDialog}
     */
    public static TableHostChooserDialog createInstance(EventObject _eo) {
        TableHostChooserDialog instance = null;
        Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new TableHostChooserDialog((Dialog) owner);
        } else if (owner instanceof Frame) {
            instance = new TableHostChooserDialog((Frame) owner);
        } else {
            // Without an owning window the dialog is ownerless. The cast resolves the otherwise
            // ambiguous null between the Dialog and Frame constructors.
            instance = new TableHostChooserDialog((Frame) null);
        }
        return instance;
    }

    /**
     * Create dialog based on given {@link java.awt.Dialog}.
     *
     * @param _owner Dialog
     */
    private TableHostChooserDialog(Dialog _owner) {
        super(_owner);
    }

    /**
     * Create dialog based on given {@link java.awt.Frame}.
     *
     * @param _owner Frame
     */
    private TableHostChooserDialog(Frame _owner) {
        super(_owner);
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Also initialize dialog components.
     * </p>
     */
    @Override
    protected void build() {
        // This must run before super.build(), because buildContent reads tableFilterView and that
        // field is null until initialize sets it.
        initialize();
        super.build();
    }

    /**
     * {@inheritDoc}
     */
    protected JComponent buildContent() {
        final String columns = "f:m:g";
        // The table row is at least 200dlu high and takes any extra height. Row 2 is the gap above
        // the button bar on row 3.
        final String rows = "f:200dlu:g, ${pg}, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();
        int row = 1;
        builder.add(tableFilterView.getPanel(), cc.rc(row, 1));
        row += 2;
        builder.add(buildButtonBarWithOKCancel(), cc.rc(row, 1));

        return builder.getPanel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent buildHeader() {
        // The header gets no description text, only a title and an icon.
        return new HeaderPanel(I18N.getLocalizedString("view.host.choose.title"), null, IconUtils.getPNG("host{64}"));
    }

    /**
     * Returns the customFilters for this {@link TableHostChooserDialog}.
     *
     * @return Filter[]
     */
    public Filter[] getCustomFilters() {
        return customFilters;
    }

    /**
     * Returns the initialSelection for this {@link TableHostChooserDialog}.
     *
     * @return List<Host>
     */
    public List<Host> getInitialSelection() {
        return initialSelection;
    }

    /**
     * Returns the host table.
     *
     * @return {@link HostTable}
     */
    public final HostTable getTable() {
        return table;
    }

    /**
     * Returns the table filter view.
     *
     * @return {@link TableFilterView}
     */
    public final TableFilterView<Host> getTableFilterView() {
        return tableFilterView;
    }

    /**
     * Initialize dialog components.
     */
    private void initialize() {
        table = new HostTable(RepositoryContext.getDefaultHosts()) {
            private static final long serialVersionUID = 1L;

            @Override
            public Filter[] buildCustomFilters() {
                // Caller filters are merged with the inherited '$'-suffix filter rather than
                // replacing it. They are read through the getter each time the table builds its
                // filters.
                return SystemUtils.merge(Filter.class, TableHostChooserDialog.this.getCustomFilters(), super.buildCustomFilters());
            }
        };
        // initialSelection is read only here, so setInitialSelection must be called before the
        // dialog is built. Later calls leave the table selection unchanged.
        table.setSelectedBeans(initialSelection);

        // The filter view wraps the table, and buildContent places the view's panel in the layout
        // rather than the bare table.
        tableFilterView = new TableFilterView<Host>(table);
    }

    /**
     * {@inheritDoc}
     */
    protected void resizeHook(JComponent _component) {
        Resizer.DEFAULT.resize(_component);
    }

    /**
     * Sets the customFilters for this {@link TableHostChooserDialog}.
     *
     * @param _customFilters Filter[]
     */
    public void setCustomFilters(Filter[] _customFilters) {
        customFilters = _customFilters;
    }

    /**
     * Sets the initialSelection for this {@link TableHostChooserDialog}.
     *
     * @param _initialSelection List<Host>
     */
    public void setInitialSelection(List<Host> _initialSelection) {
        initialSelection = _initialSelection;
    }
}
