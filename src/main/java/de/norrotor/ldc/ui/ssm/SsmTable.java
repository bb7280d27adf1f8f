/*
 * Defines the SSM entry table: a repository-backed model that maps each entry to twelve columns,
 * plus renderer and visibility setup. The model is built over a fresh SsmEntryRepository before
 * the table instance exists, and getValueAt turns a column index into the matching entry property.
 * configureRenderers and configureVisibility find columns by the localized text of the same I18N
 * keys that name the model's columns, so a key changed in one place must change in the other.
 */
package de.norrotor.ldc.ui.ssm;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.domain.repository.SsmEntryRepository;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.ImpersonatorProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryPriorityProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryStateProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntrySubtypeProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryTypeProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.FormatUtils;

import javax.swing.JMenu;

/**
 * The table for SSM entries.
 */
public class SsmTable extends AbstractBeanTable<SsmEntry> {
    private static final long serialVersionUID = 1L;
    /** ViewMenu, if this is a table for an overview. */
    private JMenu menuView;

    /**
     * Builds the underlying table model.
     *
     * @return the table model
     */
    private static Model buildModel() {
        // Static because it runs inside the super() argument, before the instance exists; each
        // table gets its own new repository.
        return new Model(new SsmEntryRepository());
    }

    /** Creates a new table with a newly built underlying table model. */
    SsmTable() {
        super(buildModel());
    }

    /**
     * Columns are addressed by their localized header text; the created and updated timestamps
     * share one date format, and creator and person in charge share the impersonator renderer.
     */
    @Override
    protected void configureRenderers() {
        // Rooms
        setProvider(this, I18N.getLocalizedString("host.rooms"), new CollectionProvider<>(RoomConverter.CN));

        // Creator
        setProvider(this, I18N.getLocalizedString("rpc.creatorName"), new ImpersonatorProvider());

        // Created
        setProvider(this, I18N.getLocalizedString("rpc.tsCreated"), new DateProvider(FormatUtils.yyyy_MM_dd));

        // Updated
        setProvider(this, I18N.getLocalizedString("rpc.tsUpdated"), new DateProvider(FormatUtils.yyyy_MM_dd));

        // Person in Charge
        setProvider(this, I18N.getLocalizedString("ssmEntry.personInCharge"), new ImpersonatorProvider());

        // Priority
        setProvider(this, I18N.getLocalizedString("ssmEntry.priority"), new SsmEntryPriorityProvider());

        // State
        setProvider(this, I18N.getLocalizedString("ssmEntry.state"), new SsmEntryStateProvider());

        // Subcategory
        setProvider(this, I18N.getLocalizedString("ssmEntry.subtype"), new SsmEntrySubtypeProvider());

        // Category
        setProvider(this, I18N.getLocalizedString("ssmEntry.type"), new SsmEntryTypeProvider());
    }

    @Override
    protected void configureVisibility() {
        // The id and last-update columns start hidden; their values stay in the model.
        setColumnVisibility(false, I18N.getLocalizedString("rpc.id"),
                I18N.getLocalizedString("rpc.tsUpdated"));
    }

    /**
     * Returns the menu for the Overview View.
     *
     * @return menu for the Overview View
     */
    public JMenu getMenuView() {
        return menuView;
    }

    /** The underlying table model. */
    private static class Model extends AbstractBeanRepositoryTableModel<SsmEntry> {
        /** Names of the columns. */
        private static final String[] COLUMNS = {"host.rooms", "host.cn", "rpc.id", "rpc.tsCreated", "rpc.tsUpdated", "ssmEntry.state",
                "ssmEntry.priority", "ssmEntry.subject", "ssmEntry.type", "ssmEntry.subtype", "rpc.creatorName",
                "ssmEntry.personInCharge"};
        private static final long serialVersionUID = -1L;

        /**
         * Creates a new bean table model.
         */
        private Model(AbstractBeanRepository<SsmEntry, ?> _repo) {
            // Header order follows COLUMNS, so index n in getValueAt must return the property
            // named by COLUMNS[n]; for example index 5 is "ssmEntry.state" and returns getState().
            super(_repo, I18N.getLocalizedStrings(COLUMNS));
        }

        @Override
        protected Object getValueAt(SsmEntry _object, int _column) {
            switch (_column) {
                case 0:
                    // Rooms and cn both come from the owning host; an entry without an owner
                    // yields null in both cells instead of throwing.
                    Host host = _object.getOwner();

                    return host == null ? null : host.getRooms();

                case 1:
                    host = _object.getOwner();

                    return host == null ? null : host.getCn();

                case 2:
                    return _object.getId();

                case 3:
                    return _object.getTsCreated();

                case 4:
                    return _object.getTsUpdated();

                case 5:
                    return _object.getState();

                case 6:
                    return _object.getPriority();

                case 7:
                    return _object.getSubject();

                case 8:
                    return _object.getCategory();

                case 9:
                    return _object.getSubcategory();

                case 10:
                    return _object.getCreatorName();

                case 11:
                    return _object.getPersonInChargeName();

                // Any index outside 0 to 11 falls through to the null return below.
                default:
            }

            return null;
        }
    }
}
