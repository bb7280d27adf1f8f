/*
 * Builds a room overview panel: a filterable RoomTable with a checkbox control, and below it a
 * collapsible legend of seven state icons. buildPanel drives construction and calls buildMainPanel
 * before buildLegendPanel. buildMainPanel creates the table, the checkbox and a
 * RoomOverviewAdapter that receives this view. The checkbox and the table are static fields, so
 * every build replaces the instances that all RoomOverview objects share.
 */
package de.norrotor.ldc.ui.room.overview;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.room.room.DefaultRoomTableAdapter;
import de.norrotor.ldc.ui.manage.room.room.RoomTable;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.ui.shared.view.TableFilterView;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.painter.MattePainter;

public class RoomOverview extends AbstractView {
    /**
     * Static and reassigned by every buildMainPanel call; the item listener added in
     * buildAdditionalControls reads it through this field.
     */
    public static JCheckBox checkEmptyRooms;
    public static boolean selected = false;
    /**
     * Static like checkEmptyRooms, so the filter listener always flushes the most recently built
     * table.
     */
    public static RoomTable table;
    private DefaultRoomTableAdapter adapter;
    /**
     * Only stored here and handed out through the package-private getControlView.
     */
    private final RoomControlView controlView;

    /**
     * Creates a new RoomOverview.
     *
     * @param _controlView
     *            the control view.
     */
    public RoomOverview(final RoomControlView _controlView) {
        this.controlView = _controlView;
    }

    /**
     * Builds the legend panel showing the state icons.
     *
     * @return A new legend panel.
     */
    private Component buildLegendPanel() {
        String columns = "p, $ug, p, $ug, p, $ug, p, $ug, p, $ug, p, $ug, p";
        String rows = "p";
        // Thirteen columns: preferred-width cells at the odd indices 1 to 13 hold the seven
        // labels, separated by $ug gaps that UiUtils.LAYOUT_MAP resolves.
        FormLayout layout = new FormLayout("p, $ug, p, $ug, p, $ug, p, $ug, p, $ug, p, $ug, p", "p", UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // The icon file name is itself localized: the state key plus ".icon" (for example
        // view.state_off.icon) is looked up, and the result is passed to IconUtils.getPNG.
        builder.add(new JLabel(I18N.getLocalizedString("view.state_off"),
                IconUtils.getPNG(I18N.getLocalizedString("view.state_off".concat(".icon"))), SwingConstants.LEFT),
                cc.rc(1, 1));
        builder.add(new JLabel(I18N.getLocalizedString("view.state_on"),
                IconUtils.getPNG(I18N.getLocalizedString("view.state_on".concat(".icon"))), SwingConstants.LEFT),
                cc.rc(1, 3));
        builder.add(new JLabel(I18N.getLocalizedString("view.state_logged_on_admin"),
                IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_admin".concat(".icon"))),
                SwingConstants.LEFT),
                cc.rc(1, 5));
        builder.add(new JLabel(I18N.getLocalizedString("view.state_logged_on_local"),
                IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_local".concat(".icon"))),
                SwingConstants.LEFT),
                cc.rc(1, 7));
        builder.add(new JLabel(I18N.getLocalizedString("view.state_logged_on_student"),
                IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_student".concat(".icon"))),
                SwingConstants.LEFT),
                cc.rc(1, 9));
        builder.add(new JLabel(I18N.getLocalizedString("view.state_logged_on_teacher"),
                IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_teacher".concat(".icon"))),
                SwingConstants.LEFT),
                cc.rc(1, 11));
        builder.add(new JLabel(I18N.getLocalizedString("view.state_logged_on_other"),
                IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_other".concat(".icon"))),
                SwingConstants.LEFT),
                cc.rc(1, 13));
        // Non-opaque, so the form panel paints no background of its own inside the task pane.
        builder.getPanel().setOpaque(false);

        JXTaskPaneContainer container = new JXTaskPaneContainer();
        // A white matte painter replaces the container's default background.
        container.setBackgroundPainter(new MattePainter(Color.WHITE));

        JXTaskPane task = new JXTaskPane();
        task.setFocusable(false);
        task.setTitle(I18N.getLocalizedString("view.state_legend"));
        task.add(builder.getPanel());

        container.add(task);

        return container;
    }

    private Component buildMainPanel() {
        checkEmptyRooms = new JCheckBox(I18N.getLocalizedString("room.member.show_noshow"));
        table = new RoomTable(RepositoryContext.getDefaultRooms()) {
            private static final long serialVersionUID = 1L;

            @Override
            public Filter[] buildCustomFilters() {
                return super.buildCustomFilters();
            }
        };
        // Enter chooses the selected rooms on release (RoomOverviewAdapter.keyReleased): the table's
        // own Enter must not move the selection to the next row on press.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "none");
        // The adapter receives this view, through which it can reach the package-private
        // getAdapter and getControlView.
        adapter = new RoomOverviewAdapter(this);
        adapter.addToTable(table);
        TableFilterView<Room> tableFilterView = new TableFilterView<Room>(table) {
            @Override
            protected JComponent buildAdditionalControls() {
                // Registered when TableFilterView asks for its extra controls. Both branches set a
                // case-insensitive pattern on RoomTable.pf and then flush the table's filters so
                // the rows are filtered again. Selected sets "\d+", which accepts digits including
                // 0. Unselected sets "[^0]", which needs some character other than '0'.
                checkEmptyRooms.addItemListener(_e -> {
                    if (_e.getStateChange() == ItemEvent.SELECTED) {
                        RoomTable.pf.setPattern("\\d+", Pattern.CASE_INSENSITIVE);
                    } else {
                        RoomTable.pf.setPattern("[^0]", Pattern.CASE_INSENSITIVE);
                    }
                    table.getFilters().flush();
                });
                return checkEmptyRooms;
            }
        };
        return tableFilterView.getPanel();
    }

    /**
     * Builds the panel.
     *
     * @return the panel.
     */
    @Override
    protected JComponent buildPanel() {
        String columns = "f:m:g";
        String rows = "f:m:g, $nlg, p";
        // One growing column. Row 1 fills and grows with the table panel, and row 3 takes the
        // legend's preferred height after a $nlg gap.
        FormLayout layout = new FormLayout("f:m:g", "f:m:g, $nlg, p", UiUtils.LAYOUT_MAP);
        // The queue is looked up on each call rather than at construction. So getAdapter returns
        // the adapter that buildMainPanel assigns during the add below; asked before that, it
        // would return null.
        PanelBuilder builder = new PanelBuilder(layout, new AbstractActionQueueOwnerPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public ActionQueue getActionQueue() {
                return getAdapter();
            }
        });
        CellConstraints cc = new CellConstraints();
        builder.add(buildMainPanel(), cc.rc(1, 1));
        builder.add(buildLegendPanel(), cc.rc(3, 1));

        return builder.getPanel();
    }

    DefaultRoomTableAdapter getAdapter() {
        return adapter;
    }

    RoomControlView getControlView() {
        return controlView;
    }
}
