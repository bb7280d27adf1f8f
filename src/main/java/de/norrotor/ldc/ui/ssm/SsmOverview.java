/*
 * Shows SSM entries in a filterable table and narrows them with two checkboxes: one admits entries
 * whose person in charge is not the session user, the other admits closed entries. The table and
 * both checkboxes are static and created lazily, so every overview instance shares them. Toggling
 * a checkbox flushes the table's filter pipeline, which re-runs the custom filter that reads both
 * checkboxes. Each time the panel is shown, a background task reloads the entries into the table
 * model's repository.
 */
package de.norrotor.ldc.ui.ssm;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.SsmEntryRepository;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.persistence.sync.SsmSync;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.room.ExtAbstractView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.ui.shared.view.TableFilterView;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.ConcurrentUtils;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * The overview for the SSM entries.
 */
public class SsmOverview extends ExtAbstractView {
    /** The CheckBox for displaying closed entries. */
    public static JCheckBox checkShowClosed;
    /** The CheckBox for displaying foreign entries (default: only case entries in charge by the current user are displayed). */
    public static JCheckBox checkShowForeign;
    /** The SSM table. */
    private static SsmTable table;
    /** The filter view. */
    private TableFilterView<SsmEntry> filterView;

    /**
     * Returns the CheckBox for displaying closed entries.
     *
     * @return the CheckBox for displaying closed entries
     */
    static JCheckBox getCheckShowClosed() {
        // Created once, so the listener is registered once; flushing makes the custom filter
        // re-read this checkbox for every row.
        if (checkShowClosed == null) {
            checkShowClosed = new JCheckBox(I18N.getLocalizedString("SsmOverview.showClosed"));
            checkShowClosed.addItemListener(_e -> getTable().getFilters().flush());
        }

        return checkShowClosed;
    }

    /**
     * Returns the CheckBox for displaying foreign entries (default: only case entries in charge by the current user are displayed).
     *
     * @return the CheckBox for displaying foreign entries
     */
    static JCheckBox getCheckShowForeign() {
        if (checkShowForeign == null) {
            checkShowForeign = new JCheckBox(I18N.getLocalizedString("SsmOverview.showForeign"));
            checkShowForeign.addItemListener(_e -> getTable().getFilters().flush());
        }

        return checkShowForeign;
    }

    /**
     * Returns the Ssm table.
     *
     * @return the Ssm table
     */
    public static SsmTable getTable() {
        // The anonymous subclass exists only to supply the custom filter, which TableFilterView
        // places ahead of its exclusion and search filters.
        if (table == null) {
            table = new SsmTable() {
                private static final long serialVersionUID = 1L;

                @Override
                public Filter[] buildCustomFilters() {
                    return new Filter[]{new PatternFilter("^.+\\$$", Pattern.CASE_INSENSITIVE, -1) {
                        @Override
                        public boolean test(int _row) {
                            // The decision uses only the entry, never the pattern given to the
                            // super constructor.
                            SsmEntry entry = getModel().getBeanAt(_row);

                            // A row stays only if both clauses hold. Example: with both boxes
                            // unchecked, an entry the session user is in charge of but in state
                            // CLOSED fails the second clause and is hidden; an open entry of
                            // another person fails the first.
                            return (getCheckShowForeign().isSelected()
                                    || Session.getInstance().getThisUser().equals(entry.getPersonInChargeName())) &&
                                    (getCheckShowClosed().isSelected() || !SsmEntry.State.CLOSED.equals(entry.getState()));

                        }
                    }};
                }
            };
        }

        return table;
    }

    public SsmOverview() {
        getPanel().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent _e) {
                // The cast holds because SsmTable builds its model over an SsmEntryRepository; the
                // load is handed to ConcurrentUtils rather than run inside the listener.
                ConcurrentUtils.submit(() -> SsmSync.load((SsmEntryRepository) ((AbstractBeanRepositoryTableModel<SsmEntry>) getTable()
                        .getModel()).getRepo()));
            }
        });
        // Starting hidden means a later setVisible(true) counts as a show, so componentShown fires
        // and the first load happens then.
        getPanel().setVisible(false);
    }

    @Override
    protected JComponent buildPanel() {
        return getFilterView().getPanel();
    }

    /**
     * Returns the view.
     *
     * @return the view
     */
    public TableFilterView<SsmEntry> getFilterView() {
        if (filterView == null) {
            // Built once; each getActionQueue call creates a new SsmTableAdapter bound to this
            // overview and the shared table.
            filterView = new TableFilterView<SsmEntry>(new AbstractActionQueueOwnerPanel() {
                private static final long serialVersionUID = 1L;

                @Override
                public ActionQueue getActionQueue() {
                    return new SsmTableAdapter(SsmOverview.this);
                }
            }, getTable()) {
                @Override
                protected JComponent buildAdditionalControls() {
                    String columns = "p, $ug, p";
                    String rows = "p";
                    // The gap column separates the two checkboxes; the filter view places this
                    // panel between its search field and its own checkboxes.
                    FormLayout layout = new FormLayout("p, $ug, p", "p", UiUtils.LAYOUT_MAP);
                    PanelBuilder builder = new PanelBuilder(layout);
                    CellConstraints cc = new CellConstraints();

                    builder.add(getCheckShowForeign(), cc.rc(1, 1));
                    builder.add(getCheckShowClosed(), cc.rc(1, 3));

                    return builder.getPanel();
                }
            };
        }

        return filterView;
    }
}
