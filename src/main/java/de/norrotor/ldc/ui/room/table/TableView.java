/*
 * Builds the table display of one room's hosts and keeps it in step with change events. buildPanel
 * fills a Table (a HostTable subclass) with the room's members and wraps it in a TableFilterView,
 * whose action-queue owner hands out TableViewAdapter instances bound to this view. The Table
 * registers one listener with the repository's property-change mediator and with the Session's
 * "selectedRooms" property as soon as it is constructed. HostInfo changes repaint the table, and a
 * change of selected rooms unregisters the listener unless this view's room is still among them.
 */
package de.norrotor.ldc.ui.room.table;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.room.host.HostTable;
import de.norrotor.ldc.ui.room.AbstractRoomView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.ui.shared.view.TableFilterView;
import de.norrotor.utils.CollectionUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

public class TableView extends AbstractRoomView
{
    /**
     * Both fields stay null until buildPanel runs, so getFilterView and getTable return null
     * before the panel has been built.
     */
    private TableFilterView<Host> filterView;
    private HostTable table;

    private class Table extends HostTable
    {
        private static final long serialVersionUID = -2869240078700988795L;

        /**
         * One listener serves two sources: HostInfo events only trigger a repaint, while Session
         * events carry the new room selection as their new value; events from any other source are
         * ignored.
         */
        class PropertyChangeHandler implements PropertyChangeListener
        {
            @Override
            public void propertyChange(PropertyChangeEvent _evt)
            {
                Object obj = _evt.getSource();

                if (obj instanceof HostInfo)
                {
                    // The repaint is queued on the Swing event thread with invokeLater, so it runs
                    // there whatever thread fired the property change.
                    SwingUtilities.invokeLater(() -> {
                        revalidate();
                        repaint();
                    });
                }
                else if (obj instanceof Session)
                {
                    // The "selectedRooms" property is expected to deliver a List of Room as its
                    // new value; any other type would fail this cast when the loop reads it.
                    @SuppressWarnings("unchecked")
                    List<Room> rooms = (List<Room>) _evt.getNewValue();

                    // With no room selected the table cannot belong to a selected room, so it
                    // stops listening at once. Nothing in this class calls bind again after
                    // unbind, so an unbound table stays detached.
                    if (CollectionUtils.isEmptyCollection(rooms))
                    {
                        unbind();
                    }
                    else
                    {
                        // stay bound while this view's room is still selected
                        for (Room room: rooms)
                        {
                            // Matching uses Room.equals against the room passed to the TableView
                            // constructor; for example, selecting rooms A and B while this view
                            // shows B returns here and keeps both registrations.
                            if (TableView.this.getRoom().equals(room))
                            {
                                return;
                            }
                        }
                        unbind();
                    }
                }
            }
        }

        /**
         * A single handler instance is required because unbind must pass the same reference that
         * bind registered. As an instance field it is initialised before the constructor body
         * calls bind.
         */
        private final PropertyChangeListener handler = new PropertyChangeHandler();

        Table()
        {
            bind();
        }

        /**
         * Registers with both sources in the same order that unbind removes them; the Session
         * registration is limited to the "selectedRooms" property.
         */
        void bind()
        {
            RepositoryContext.getInstance()
                             .getPropertyChangeMediator()
                             .addPropertyChangeListener(handler);
            Session.getInstance()
                   .addPropertyChangeListener("selectedRooms", handler);
        }

        @Override
        public Filter[] buildCustomFilters()
        {
            // Keeps only rows whose host type is a computer, notebook or netbook, matched
            // case-insensitively on the filter's column (0 is passed to the constructor).
            return new Filter[] {new PatternFilter("computer|notebook|netbook",
                                                   Pattern.CASE_INSENSITIVE,
                                                   0)
            {
                @Override
                public boolean test(int _row)
                {
                    Host.HostType hosttype =
                        (Host.HostType) Table.this.getModel().getValueAt(_row, getColumnIndex());
                    // A null type always fails the test. Otherwise the enum constant name is
                    // lower-cased and must match the whole pattern, so a constant named NOTEBOOK
                    // gives "notebook" and passes, while any name outside the three alternatives
                    // is hidden.
                    return hosttype == null
                        ? false
                        : pattern.matcher(hosttype.name().toLowerCase())
                                 .matches();
                }
            }};
        }

        @Override
        protected void configureVisibility()
        {
            // Columns are chosen by their localized header text, so each key here must produce
            // exactly the header text HostTable uses, or that column stays hidden.
            setColumnVisibility(true,
                                I18N.getLocalizedString("host.cn"),
                                I18N.getLocalizedString("host.hostInfo"),
                                I18N.getLocalizedString("hostInfo.uptime"),
                                I18N.getLocalizedString("hostInfo.exam"),
                                I18N.getLocalizedString("hostInfo.input"),
                                I18N.getLocalizedString("hostInfo.internet"),
                                I18N.getLocalizedString("hostInfo.intranet"),
                                I18N.getLocalizedString("hostInfo.printer"),
                                I18N.getLocalizedString("hostInfo.screen"),
                                I18N.getLocalizedString("hostInfo.usb"),
                                I18N.getLocalizedString("hostInfo.webfilter"),
                                I18N.getLocalizedString("host.objectSubType"));
        };

        /**
         * Mirror of bind; removing the same handler from both sources releases this table from the
         * mediator and from the Session.
         */
        void unbind()
        {
            RepositoryContext.getInstance()
                             .getPropertyChangeMediator()
                             .removePropertyChangeListener(handler);
            Session.getInstance()
                   .removePropertyChangeListener("selectedRooms", handler);
        }
    }

    /**
     * Erstellt neue TableView Instanz
     */
    public TableView(Room _room)
    {
        super(_room);
    }

    @Override
    protected JComponent buildPanel()
    {
        // The table must exist before the TableFilterView is created, because each
        // TableViewAdapter reads the table through getTable in its constructor.
        table = new Table();
        table.getModel().add(getRoom().getMember());
        filterView = new TableFilterView<Host>(new AbstractActionQueueOwnerPanel()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public ActionQueue getActionQueue()
            {
                // Every call builds a fresh adapter, which registers with the table again and
                // re-evaluates action enablement and icons at that moment.
                return new TableViewAdapter(TableView.this);
            }
        }, table);
        return filterView.getPanel();
    }

    /**
     * @return TableFilterView filterView
     */
    public TableFilterView<Host> getFilterView()
    {
        return filterView;
    }

    /**
     * @return HostTable table
     */
    public HostTable getTable()
    {
        return table;
    }
}
