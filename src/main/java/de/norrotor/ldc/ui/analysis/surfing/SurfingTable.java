/*
 * Shows Surfing records as table rows with eleven columns. The inner Model maps each column index
 * to one getter of the record. Renderers and column visibility find columns by their localized
 * header text, so a header key must stay the same in COLUMNS and in the configure methods. Size,
 * time, URL and user columns get their own formatting providers.
 */
package de.norrotor.ldc.ui.analysis.surfing;

import com.jgoodies.binding.list.IndirectListModel;

import de.norrotor.ldc.domain.Surfing;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.FileSizeProvider;
import de.norrotor.ldc.ui.shared.provider.UserProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTableModel;
import de.norrotor.ldc.utils.FormatUtils;

public class SurfingTable extends AbstractBeanTable<Surfing> {

    /**
     * Column index i shows the value named by COLUMNS[i], so the array order and the switch cases
     * must change together.
     */
    private static class Model extends AbstractBeanTableModel<Surfing> {

        /** Column names. */
        private static final String[] COLUMNS = {
            "surfing.id", //$NON-NLS-1$
            "surfing.time", //$NON-NLS-1$
            "surfing.user", //$NON-NLS-1$
            "user.classes", //$NON-NLS-1$
            "surfing.ip", //$NON-NLS-1$
            "surfing.url", //$NON-NLS-1$
            "surfing.size", //$NON-NLS-1$
            "surfing.action", //$NON-NLS-1$
            "surfing.http_method", //$NON-NLS-1$
            "surfing.http_code", //$NON-NLS-1$
            "surfing.mimetype", //$NON-NLS-1$
        };

        /** Serial version UID. */
        private static final long serialVersionUID = -1180004691978735319L;

        public Model() {
            // Headers are the localized COLUMNS keys. configureRenderers and configureVisibility
            // look columns up by these same localized strings.
            super(new IndirectListModel(), I18N.getLocalizedStrings(COLUMNS));
        }

        @Override
        protected Object getValueAt(Surfing _object, int _column) {
            Object value = null;

            // Each case number matches a position in COLUMNS, for example case 5 is surfing.url.
            // Any index outside 0 to 10 yields null.
            switch (_column) {
                case 0:
                    value = _object.getId();
                    break;
                case 1:
                    value = _object.getTime();
                    break;
                case 2:
                    value = _object.getUser();
                    break;
                case 3:
                    // The classes column is null when the record has no user, which avoids
                    // dereferencing a missing user.
                    value = _object.getUser() == null
                            ? null
                            : _object.getUser().getClasses();
                    break;
                case 4:
                    value = _object.getIp();
                    break;
                case 5:
                    value = _object.getUrl();
                    break;
                case 6:
                    value = _object.getSize();
                    break;
                case 7:
                    value = _object.getAction();
                    break;
                case 8:
                    value = _object.getHttp_method();
                    break;
                case 9:
                    value = _object.getHttp_code();
                    break;
                case 10:
                    value = _object.getMimetype();
                    break;
                default:
                    // do nothing
                    break;
            }

            return value;
        }
    }

    private static final long serialVersionUID = 5083445097921007206L;

    /**
     * Constructs a surfing table.
     */
    public SurfingTable() {
        super(new Model());
    }

    @Override
    protected void configureRenderers() {
        // Each provider is attached by localized header. Classes are shown as a collection, size
        // as a file size, time as a date and user through UserProvider.
        setProvider(this, I18N.getLocalizedString("user.classes"), new CollectionProvider<>());
        setProvider(this, I18N.getLocalizedString("surfing.size"), new FileSizeProvider());
        // The time column uses the day-month-year hour-minute-second pattern from FormatUtils.
        setProvider(this, I18N.getLocalizedString("surfing.time"), new DateProvider(FormatUtils.dd_MM_YY_HH_mm_ss));
        setProvider(this, I18N.getLocalizedString("surfing.user"), new UserProvider());
    }

    @Override
    protected void configureVisibility() {
        // Marks the size, time, URL and user columns visible, naming them by localized header in
        // the same way as the renderers above.
        setColumnVisibility(true,
                I18N.getLocalizedString("surfing.size"),
                I18N.getLocalizedString("surfing.time"), I18N.getLocalizedString("surfing.url"), //$NON-NLS-1$
                I18N.getLocalizedString("surfing.user")); //$NON-NLS-1$
    }

}
