/*
 * Shows every room of the default room repository in a filterable RoomTable above an OK/Cancel
 * button bar. Instances come only from createInstance, which picks the owner window from the
 * event. Both constructors call initialize, which creates the table and filter view that
 * buildContent and the getters read. The table's filters combine this dialog's buildCustomFilters
 * hook with RoomTable's own pattern filter.
 */
package de.norrotor.ldc.ui.manage.room.room;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Room;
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

import javax.swing.JComponent;

import org.jdesktop.swingx.decorator.Filter;

/**
 * Dialog to browse all rooms and choose one.
 */
public class TableRoomChooserDialog extends AbstractDialog {
    private static final long serialVersionUID = 8837754260566054305L;

    /**
     * Creates an instance depending on given event.
     *
     * @param _eo the event.
     *
     * @return the instance.
     */
    public static TableRoomChooserDialog createInstance(final EventObject _eo) {
        TableRoomChooserDialog instance = null;
        // A Dialog owner and a Frame owner each select their matching constructor. Any other
        // window, or none, leaves the dialog with a null owner.
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new TableRoomChooserDialog((Dialog) owner);
        } else if (owner instanceof Frame) {
            instance = new TableRoomChooserDialog((Frame) owner);
        } else {
            // The null is cast to Frame so the Frame constructor overload is chosen.
            instance = new TableRoomChooserDialog((Frame) null);
        }
        return instance;
    }

    private RoomTable table;
    private TableFilterView<Room> tableFilter;

    private TableRoomChooserDialog(final Dialog _owner) {
        super(_owner);
        initialize();
    }

    private TableRoomChooserDialog(final Frame _owner) {
        super(_owner);
        initialize();
    }

    /**
     * One column that fills and grows. The rows are the table area, at least 200dlu tall and
     * growing, then a gap row whose size comes from UiUtils.LAYOUT_MAP, then the button bar.
     */
    protected JComponent buildContent() {
        final String columns = "f:m:g";
        final String rows = "f:200dlu:g, ${pg}, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();
        builder.add(tableFilter.getPanel(), cc.rc(1, 1));
        builder.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

        return builder.getPanel();
    }

    /**
     * Hook whose result is merged with RoomTable's filters in initialize. This class returns null,
     * so only RoomTable's filters come from the merge here.
     */
    protected Filter[] buildCustomFilters() {
        return null;
    }

    @Override
    protected JComponent buildHeader() {
        return new HeaderPanel(I18N.getLocalizedString("view.room.choose.title"), null, IconUtils.getPNG("room{64}"));
    }

    /**
     * Returns the value of {@link #table}.
     *
     * @return Value of table.
     */
    public final RoomTable getTable() {
        return this.table;
    }

    /**
     * Returns the value of {@link #tableFilter}.
     *
     * @return Value of tableFilter.
     */
    public final TableFilterView<Room> getTableFilter() {
        return this.tableFilter;
    }

    @SuppressWarnings("serial")
    private void initialize() {
        // Anonymous subclass so the table's filter set can include the dialog's hook.
        table = new RoomTable(RepositoryContext.getDefaultRooms()) {
            private static final long serialVersionUID = 1L;

            @Override
            public Filter[] buildCustomFilters() {
                // The qualified TableRoomChooserDialog.this is needed; an unqualified call would
                // resolve to the table's own buildCustomFilters and recurse.
                return SystemUtils.merge(Filter.class, TableRoomChooserDialog.this.buildCustomFilters(), super.buildCustomFilters());
            }
        };
        // The filter view wraps the table. Its panel is what buildContent places in the first row.
        tableFilter = new TableFilterView<>(table);
    }

    protected void resizeHook(final JComponent _component) {
        Resizer.DEFAULT.resize(_component);
    }
}
