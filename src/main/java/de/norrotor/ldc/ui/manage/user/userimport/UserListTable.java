/*
 * Table of UserList beans with 11 columns, fed either from a UserListRepository or from an empty
 * model. The Model maps each column index to a bean property. The last column counts the entries
 * of the decoded list. The configure hooks find columns by their localized header text and set
 * cell providers, quota and role comparators, the visible columns and a default sort on the role
 * column.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.domain.comparator.QuotaComparator;
import de.norrotor.ldc.domain.comparator.RoleComparator;
import de.norrotor.ldc.domain.repository.UserListRepository;
import de.norrotor.ldc.persistence.morpher.Decoder;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.BooleanProvider;
import de.norrotor.ldc.ui.shared.provider.FileTypeProvider;
import de.norrotor.ldc.ui.shared.provider.QuotaProvider;
import de.norrotor.ldc.ui.shared.provider.RoleProvider;
import de.norrotor.ldc.ui.shared.provider.ZarafaEntityProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.utils.StringUtils;

public class UserListTable extends AbstractBeanTable<UserList> {
    private static class Model extends AbstractBeanRepositoryTableModel<UserList> {
        /**
         * I18N keys for the headers. The position of each key is the column index handled in
         * getValueAt, and the other methods find columns by the localized key text.
         */
        private static final String[] COLUMNS = new String[] { "userList.role", "userList.id",
                "userList.codePage", "userList.fileType", "userList.diskQuota", "userList.mailQuota",
                "userList.serverProfile", "userList.allowVPN", "userList.allowWLAN", "userList.zarafaEntity",
                "userList.entries" };

        private static final long serialVersionUID = 5237858430058118864L;

        /**
         * Model without a repository, used by the no-argument table constructor.
         */
        Model() {
            super(I18N.getLocalizedStrings(COLUMNS));
        }

        Model(final UserListRepository _repo) {
            super(_repo, I18N.getLocalizedStrings(COLUMNS));
        }

        @Override
        protected Object getValueAt(final UserList _object, final int _column) {
            Object value = null;

            switch (_column) {
                case 0:
                    value = _object.getRole();
                    break;
                case 1:
                    value = _object.getId();
                    break;
                case 2:
                    value = _object.getCodePage();
                    break;
                case 3:
                    value = _object.getFileType();
                    break;
                case 4:
                    value = _object.getDiskQuota();
                    break;
                case 5:
                    value = _object.getMailQuota();
                    break;
                case 6:
                    value = _object.getServerProfile();
                    break;
                case 7:
                    value = _object.getAllowVPN();
                    break;
                case 8:
                    value = _object.getAllowWLAN();
                    break;
                case 9:
                    value = _object.getZarafaEntity();
                    break;
                case 10:
                    // Counts the lines of the decoded list, so "a\nb\nc" gives 3. Because
                    // String.split drops trailing empty strings, "a\nb\n" gives 2. An empty
                    // decoded list gives 0 without splitting.
                    final String list = new Decoder().decode(_object.getList());

                    value = StringUtils.isEmptyString(list) ? 0 : list.split("\n").length;
                    break;
            }
            return value;
        }
    }

    private static final long serialVersionUID = 5891145474201136473L;

    public UserListTable() {
        super(new Model());
    }

    public UserListTable(final UserListRepository _repo) {
        super(new Model(_repo));
    }

    @Override
    protected void configureComparators() {
        // Quota columns are sorted with QuotaComparator.DEFAULT, and the role column by
        // RoleComparator.ID.
        getColumnExt(I18N.getLocalizedString("userList.diskQuota")).setComparator(QuotaComparator.DEFAULT);
        getColumnExt(I18N.getLocalizedString("userList.mailQuota")).setComparator(QuotaComparator.DEFAULT);
        getColumnExt(I18N.getLocalizedString("userList.role")).setComparator(RoleComparator.ID);
    }

    @Override
    protected void configureRenderers() {
        // Each provider is bound to the column whose header equals the localized key, so the key
        // must also appear in COLUMNS.
        setProvider(this, I18N.getLocalizedString("userList.allowVPN"), new BooleanProvider());
        setProvider(this, I18N.getLocalizedString("userList.allowWLAN"), new BooleanProvider());
        setProvider(this, I18N.getLocalizedString("userList.diskQuota"), new QuotaProvider());
        setProvider(this, I18N.getLocalizedString("userList.fileType"), new FileTypeProvider());
        setProvider(this, I18N.getLocalizedString("userList.mailQuota"), new QuotaProvider());
        setProvider(this, I18N.getLocalizedString("userList.role"), new RoleProvider());
        // The server profile column is drawn with a BooleanProvider, like the VPN and WLAN flags.
        setProvider(this, I18N.getLocalizedString("userList.serverProfile"), new BooleanProvider());
        setProvider(this, I18N.getLocalizedString("userList.zarafaEntity"), new ZarafaEntityProvider());
    }

    @Override
    protected void configureVisibility() {
        // Marks eight columns as visible. Code page, file type and the Zarafa entity column are
        // not in this list.
        setColumnVisibility(true, I18N.getLocalizedString("userList.allowVPN"),
                I18N.getLocalizedString("userList.allowWLAN"), I18N.getLocalizedString("userList.diskQuota"),
                I18N.getLocalizedString("userList.entries"), I18N.getLocalizedString("userList.id"),
                I18N.getLocalizedString("userList.mailQuota"), I18N.getLocalizedString("userList.role"),
                I18N.getLocalizedString("userList.serverProfile"));
    }

    @Override
    protected String getDefaultSortOrder() {
        // Returns the localized role header as the column the table is sorted by.
        return I18N.getLocalizedString("userList.role");
    }
}
