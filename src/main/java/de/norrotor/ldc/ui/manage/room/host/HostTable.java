/*
 * Shows hosts in a table whose model turns each Host into 23 columns, named by the localized keys
 * in COLUMNS and filled per cell by a switch on the column index. Columns 5 to 19 describe host
 * information and are filled only for computers, notebooks and netbooks; every other subtype gets
 * null there. The table hides rows by a filter on column 1. It sets renderers, visible columns and
 * the default sort by localized header text, so every key used there must also appear in COLUMNS.
 * Table and model can each be built with or without a HostRepository.
 */
package de.norrotor.ldc.ui.manage.room.host;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.domain.repository.HostRepository;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.BooleanProvider;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.ExamProvider;
import de.norrotor.ldc.ui.shared.provider.HostInfoIdletimeProvider;
import de.norrotor.ldc.ui.shared.provider.HostInfoProvider;
import de.norrotor.ldc.ui.shared.provider.HostInfoUptimeProvider;
import de.norrotor.ldc.ui.shared.provider.HostObjectSubTypeProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.FormatUtils;

import java.util.Collections;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * <p>
 * Hosts table.
 * </p>
 */
public class HostTable extends AbstractBeanTable<Host> {

    private static final long serialVersionUID = 2387587137603146663L;

    /**
     * Hosts table model.
     */
    public static class Model extends AbstractBeanRepositoryTableModel<Host> {

        /**
         * Order matters: each entry's index is the case number getValueAt answers for it, and the
         * translated entries become the headers that renderers, visibility and sorting are matched
         * against.
         */
        private static final String[] COLUMNS = {
                "host.objectSubType",
                "host.cn",
                "hostInfo.ip",
                "common.comment",
                "host.rooms",
                "host.hostInfo",
                "hostInfo.exam",
                "hostInfo.internet",
                "hostInfo.webfilter",
                "hostInfo.intranet", "hostInfo.printer", "hostInfo.screen", "hostInfo.input", "hostInfo.usb",
                "hostInfo.osName", "hostInfo.osVersion", "hostInfo.osArch",
                "hostInfo.uptime", "hostInfo.users", "hostInfo.idletime",
                "common.created", "common.creation_method", "common.last_modified"};

        private static final long serialVersionUID = -8956203965947240142L;

        /**
         * Create model.
         */
        public Model() {
            super(I18N.getLocalizedStrings(COLUMNS));
        }

        /**
         * Create model based on given {@link HostRepository}.
         */
        public Model(HostRepository _repo) {
            // Headers are translated once, when the model is built, and passed with the repository
            // to the base model.
            super(_repo, I18N.getLocalizedStrings(COLUMNS));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Object getValueAt(final Host _host, final int _column) {
            // Stays null for any column outside 0 to 22, so such an index yields null rather than
            // an exception.
            Object value = null;
            switch (_column) {
            case 0:
                 value = _host.getObjectSubType();
                break;
            case 1:
                value = _host.getCn();
                break;
            case 2:
                // Unlike columns 5 to 19, the IP is read for every subtype, so each host shown
                // needs a non-null hostInfo.
                value = _host.getHostInfo().getIp();
                break;
            case 3:
                value = _host.getComment();
                break;
            case 4:
                value = _host.getRooms();
                break;
            case 5:
                // The same three-subtype test guards every case up to 19. For a COMPUTER host this
                // cell holds its hostInfo wrapped in an immutable one-element list; for any other
                // subtype it holds null.
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? Collections.singletonList(_host.getHostInfo()) : null;
                break;
            case 6:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getExam() : null;
                break;
            case 7:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getInternet() : null;
                break;
            case 8:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getWebfilter() : null;
                break;
            case 9:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getIntranet() : null;
                break;
            case 10:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getPrinter() : null;
                break;
            case 11:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getScreen() : null;
                break;
            case 12:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getInput() : null;
                break;
            case 13:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getUsb() : null;
                break;
            case 14:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getOsName() : null;
                break;
            case 15:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getOsVersion() : null;
                break;
            case 16:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getOsArch() : null;
                break;
            case 17:
                // The uptime is boxed as a Long so the cell holds an object for the uptime
                // provider.
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? Long.valueOf(_host.getHostInfo().getUptime()) : null;
                break;
            case 18:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getUsers() : null;
                break;
            case 19:
                value = (Host.HostType.COMPUTER.equals(_host.getObjectSubType())
                         || Host.HostType.NOTEBOOK.equals(_host.getObjectSubType())
                         || Host.HostType.NETBOOK.equals(_host.getObjectSubType())) ? _host.getHostInfo().getIdletime() : null;
                break;
            case 20:
                // Columns 20 to 22 come from the host itself and are filled for every subtype.
                value = _host.getCreated();
                break;
            case 21:
                value = _host.getCreationMethod();
                break;
            case 22:
                value = _host.getLastModified();
                break;
            default:
                break;
            }

            return value;
        }
    }

    /**
     * Create table.
     */
    public HostTable() {
        // Uses a model without a repository.
        super(new Model());
    }

    /**
     * Create table based on given {@link HostRepository}.
     */
    public HostTable(HostRepository _repo) {
        // Wraps the repository in a new Model, so table and model share the same column layout.
        super(new Model(_repo));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter[] buildCustomFilters() {
        // TableHostChooserDialog merges its own filters with the ones returned here, so changing
        // this array changes that dialog as well.
        return new Filter[] {
                // hide rows whose second column ends with '$'
                new PatternFilter(".*?\\$$", 2, 1) {
                    // Overrides the filter's check so that a row is kept only when its value does
                    // not match the pattern.
                    public boolean test(int _row) {
                        // Reads the raw model value of the filter's column, which is 1 (host.cn in
                        // COLUMNS), not the rendered text.
                        final Object value = getInputValue(_row, getColumnIndex());
                        // A null cn hides the row too. For example, "pc01$" matches and is hidden,
                        // while "pc01" and "pc$01" are kept, because matches() needs the whole
                        // string to end in '$'.
                        return value == null ? false : !pattern.matcher(value.toString()).matches();
                    }
                },
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureRenderers() {
        // Providers are attached by localized header text, so each key here must be one of
        // COLUMNS. No provider is set here for cn, IP, comment, rooms, the OS columns or the
        // creation method.
        setProvider(this, I18N.getLocalizedString("common.created"), new DateProvider(FormatUtils.DEFAULT_DATE_TIME_FORMAT));
        setProvider(this, I18N.getLocalizedString("common.last_modified"), new DateProvider(FormatUtils.DEFAULT_DATE_TIME_FORMAT));
        // This column's values are one-element lists built in getValueAt case 5, or null for other
        // subtypes.
        setProvider(this, I18N.getLocalizedString("host.hostInfo"), new HostInfoProvider(1));
        setProvider(this, I18N.getLocalizedString("host.objectSubType"), new HostObjectSubTypeProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.exam"), new ExamProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.idletime"), new HostInfoIdletimeProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.input"), new BooleanProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.internet"), new BooleanProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.intranet"), new BooleanProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.printer"), new BooleanProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.screen"), new BooleanProvider());
        // Receives the boxed Long built in case 17, or null for subtypes without host information.
        setProvider(this, I18N.getLocalizedString("hostInfo.uptime"), new HostInfoUptimeProvider());
        setProvider(this, I18N.getLocalizedString("hostInfo.usb"), new BooleanProvider());
        // Case 18 passes the user collection from hostInfo unchanged, and it is displayed through
        // UserConverter.DISPLAY_NAME.
        setProvider(this, I18N.getLocalizedString("hostInfo.users"), new CollectionProvider<>(UserConverter.DISPLAY_NAME));
        setProvider(this, I18N.getLocalizedString("hostInfo.webfilter"), new BooleanProvider());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureVisibility() {
        // Headers are given in translated form, the same way COLUMNS was translated for the model,
        // so they line up with the model's column names.
        setColumnVisibility(true,
                I18N.getLocalizedString("host.cn"), I18N.getLocalizedString("host.hostInfo"), I18N.getLocalizedString("host.objectSubType"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDefaultSortOrder() {
        // Returns header text rather than an index, so the initial sort stays on the cn column
        // wherever it sits.
        return I18N.getLocalizedString("host.cn");
    }
}
