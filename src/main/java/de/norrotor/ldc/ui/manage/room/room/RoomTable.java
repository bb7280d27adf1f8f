/*
 * Displays rooms in a table whose model turns each room into eight column values, two of which
 * count member hosts by whether their subtype name contains "_NOSHOW". When the table is built
 * from a repository, it adds a listener to that repository context's property change mediator, so
 * any HostInfo change repaints the table. buildCustomFilters adds a pattern filter on the visible
 * member count column. Renderers, visibility and default sort all find their columns by localized
 * header name, so those names must match the localized COLUMNS keys.
 */
package de.norrotor.ldc.ui.manage.room.room;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.repository.RoomRepository;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.HostInfoProvider;
import de.norrotor.ldc.ui.shared.provider.RoomProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.FormatUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * A table that shows rooms.
 */
public class RoomTable extends AbstractBeanTable<Room> {
    /**
     * The pattern filter created by {@link #buildCustomFilters()}.
     */
    public static PatternFilter pf;

    private static final long serialVersionUID = 6917081585196364286L;

    /**
     * Refreshes the table when a {@link HostInfo} fires a property change.
     */
    private class HostInfoHandler implements PropertyChangeListener {
        /**
         * Only events whose source is a HostInfo cause a refresh; every other property change on
         * the shared mediator is ignored.
         */
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            if (_evt.getSource() instanceof HostInfo) {
                // The revalidate and repaint are deferred to the Swing event thread, so they run
                // there whichever thread fired the event.
                SwingUtilities.invokeLater(() -> {
                    revalidate();
                    repaint();
                });
            }
        }
    }

    /**
     * Table model for rooms. The column names are the localized strings of {@link #COLUMNS}.
     */
    private static class Model extends AbstractBeanRepositoryTableModel<Room> {
        /**
         * The array order fixes the column indices used in getValueAt, so reordering it means
         * changing the switch too. Index 1 must stay the visible member count, because the pattern
         * filter in buildCustomFilters is bound to column 1.
         */
        private static final String[] COLUMNS = new String[] {
            "room.cn", "room.member_count", "room.member_noshow_count", "common.comment", "room.hostinfo", "common.created", "common.creation_method", "common.last_modified",
        };
        private static final long serialVersionUID = 406535143818086549L;

        /**
         * Model without a repository, used by the no-argument RoomTable constructor.
         */
        Model() {
            super(I18N.getLocalizedStrings(COLUMNS));
        }

        Model(final RoomRepository _repo) {
            super(_repo, I18N.getLocalizedStrings(COLUMNS));
        }

        @Override
        protected Object getValueAt(final Room _room, final int _column) {
            Object value = null;
            switch (_column) {
            case 0:
                value = _room.getDisplayName();
                break;

            case 1:
                // Counts members whose subtype name does not contain "_NOSHOW". For example, with
                // three members, one of them a _NOSHOW subtype, this column shows 2 and column 2
                // shows 1. Together the two columns always add up to the member count.
                int i = 0;
                for (final Host device : _room.getMember()) {
                    final Host.HostType type = device.getObjectSubType();
                    if (type.name().contains("_NOSHOW")) {
                        continue;
                    }
                    i++;
                }
                value = Integer.valueOf(i);
                break;

            case 2:
                int j = 0;
                for (final Host device : _room.getMember()) {
                    final Host.HostType type = device.getObjectSubType();
                    if (type.name().contains("_NOSHOW")) {
                        j++;
                    }
                }
                value = Integer.valueOf(j);
                break;

            case 3:
                value = _room.getComment();
                break;

            case 4:
                value = _room.getHostInfos();
                break;

            case 5:
                value = _room.getCreated();
                break;

            case 6:
                value = _room.getCreationMethod();
                break;

            case 7:
                value = _room.getLastModified();
                break;

            // Any index outside 0 to 7 yields a null cell value.
            default:
                break;
            }
            return value;
        }
    }

    /**
     * This variant registers no HostInfo listener, so HostInfo changes do not trigger a repaint.
     */
    public RoomTable() {
        super(new Model());
    }

    public RoomTable(final RoomRepository _repo) {
        super(new Model(_repo));
        _repo.getContext().getPropertyChangeMediator().addPropertyChangeListener(new HostInfoHandler());
    }

    @Override
    public Filter[] buildCustomFilters() {
        // Each call replaces the static pf, so with several room tables pf refers to the filter of
        // the table built last.
        pf = new PatternFilter();
        pf.setColumnIndex(1);
        // "[^0]" matches any character other than '0'. A member count of 0 never matches, so rooms
        // with no visible members are filtered out.
        pf.setPattern("[^0]", Pattern.CASE_INSENSITIVE);
        return new Filter[] {
            pf,
        };
    }

    @Override
    protected void configureRenderers() {
        // Providers are attached by localized header name, not by index, so each key here must
        // equal the one in Model.COLUMNS.
        setProvider(this, I18N.getLocalizedString("common.created"), new DateProvider(FormatUtils.DEFAULT_DATE_TIME_FORMAT));
        setProvider(this, I18N.getLocalizedString("common.last_modified"), new DateProvider(FormatUtils.DEFAULT_DATE_TIME_FORMAT));
        setProvider(this, I18N.getLocalizedString("room.cn"), new RoomProvider());
        setProvider(this, I18N.getLocalizedString("room.hostinfo"), new HostInfoProvider());
    }

    @Override
    protected void configureVisibility() {
        // Marks the name, host info and both member count columns as visible.
        setColumnVisibility(true, I18N.getLocalizedString("room.cn"), I18N.getLocalizedString("room.hostinfo"),
            I18N.getLocalizedString("room.member_count"), I18N.getLocalizedString("room.member_noshow_count"));
    }

    @Override
    protected String getDefaultSortOrder() {
        return I18N.getLocalizedString("room.cn");
    }
}
