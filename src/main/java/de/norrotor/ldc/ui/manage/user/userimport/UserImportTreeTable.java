/*
 * Tree table listing the results of a user import, one node per ResponseAction. A node can also
 * carry the imported User. The model supplies 14 localized headers, and each node answers the cell
 * values by column index. Action, time, info and status come from the action, while the other
 * columns come from the user and stay empty while no user is set. Renderers and visibility look
 * columns up by their localized header text. So the COLUMNS order, the index switch in getValueAt
 * and the count returned by getColumnCount must stay in step.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.GroupConverter;
import de.norrotor.ldc.persistence.protocol.ResponseAction;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.BooleanProvider;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.GenderTypeProvider;
import de.norrotor.ldc.ui.shared.provider.QuotaProvider;
import de.norrotor.ldc.ui.shared.provider.RoleProvider;
import de.norrotor.ldc.ui.shared.table.AbstractTreeTableModel;
import de.norrotor.ldc.utils.FormatUtils;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;

class UserImportTreeTable extends ImportTreeTable {
    private static final long serialVersionUID = -721919862822723713L;

    private static class UserImportTreeTableModel extends AbstractTreeTableModel {
        /**
         * I18N keys for the headers. The position of each key is the column index that getValueAt
         * answers, from 0 for the action to 13 for the status.
         */
        private static final String[] COLUMNS = new String[] { "view.persistence.action",
                "view.persistence.action_time", "view.persistence.action_info", "user.role",
                "user.groups", "user.givenname", "user.sn", "user.birthday", "user.gender", "user.diskquota",
                "user.mailquota", "user.mail", "user.allowVPN", "view.persistence.action_status" };

        UserImportTreeTableModel() {
            super(I18N.getLocalizedStrings(COLUMNS));
        }
    }

    /**
     * Row node wrapping a ResponseAction. The User is attached separately through setUser and may
     * be absent.
     */
    public static class UserImportTreeTableNode extends ImportTreeTableNode {
        /**
         * Stays null until setUser is called. Columns 3 through 12 then yield null.
         */
        private User user;

        UserImportTreeTableNode(final ResponseAction _bean) {
            super(_bean);
        }

        @Override
        public int getColumnCount() {
            // Must equal the length of COLUMNS, which is 14.
            return 14;
        }

        public User getUser() {
            return user;
        }

        @Override
        public Object getValueAt(final int _column) {
            Object value = null;

            switch (_column) {
                case 0:
                    // Shows the sub-action when there is one and otherwise falls back to the main
                    // action.
                    value = getUserObject().getSubAction() == null ? getUserObject().getAction()
                            : getUserObject().getSubAction();
                    break;
                case 1:
                    value = getUserObject().getTime();
                    break;
                case 2:
                    value = getUserObject().getText();
                    break;
                case 3:
                    value = user == null ? null : user.getRole();
                    break;
                case 4:
                    value = user == null ? null : user.getGroups();
                    break;
                case 5:
                    value = user == null ? null : user.getGivenname();
                    break;
                case 6:
                    value = user == null ? null : user.getSn();
                    break;
                case 7:
                    value = user == null ? null : user.getBirthday();
                    break;
                case 8:
                    value = user == null ? null : user.getGender();
                    break;
                case 9:
                    value = user == null ? null : user.getDiskQuota();
                    break;
                case 10:
                    value = user == null ? null : user.getMailQuota();
                    break;
                case 11:
                    value = user == null ? null : user.getMail();
                    break;
                case 12:
                    value = user == null ? null : user.getAllowVPN();
                    break;
                case 13:
                    value = getUserObject().getStatus();
                    break;
            }

            return value;
        }

        @Override
        protected ImportTreeTableNode newInstance(final ResponseAction _bean) {
            return new UserImportTreeTableNode(_bean);
        }

        public void setUser(final User _user) {
            user = _user;
        }
    }

    UserImportTreeTable() {
        super(new UserImportTreeTableModel());
    }

    @Override
    protected void configureRenderers() {
        // The base renderers are installed first, and the user-specific columns below then replace
        // them.
        super.configureRenderers();

        // Each column is found by the same localized string the model used as its header, so the
        // I18N key here must match one in COLUMNS.
        getColumnExt(I18N.getLocalizedString("user.allowVPN")).setCellRenderer(
                new DefaultTableRenderer(new BooleanProvider()));
        getColumnExt(I18N.getLocalizedString("user.birthday")).setCellRenderer(
                new DefaultTableRenderer(new DateProvider(FormatUtils.DATE_FORMAT)));
        getColumnExt(I18N.getLocalizedString("user.diskquota")).setCellRenderer(
                new DefaultTableRenderer(new QuotaProvider()));
        getColumnExt(I18N.getLocalizedString("user.gender")).setCellRenderer(
                new DefaultTableRenderer(new GenderTypeProvider()));
        getColumnExt(I18N.getLocalizedString("user.groups")).setCellRenderer(
                new DefaultTableRenderer(new CollectionProvider<>(GroupConverter.CN)));
        // Mail values are drawn by a CollectionProvider without a converter, while groups use
        // GroupConverter.CN.
        getColumnExt(I18N.getLocalizedString("user.mail")).setCellRenderer(
                new DefaultTableRenderer(new CollectionProvider<>()));
        getColumnExt(I18N.getLocalizedString("user.mailquota")).setCellRenderer(
                new DefaultTableRenderer(new QuotaProvider()));
        getColumnExt(I18N.getLocalizedString("user.role")).setCellRenderer(
                new DefaultTableRenderer(new RoleProvider()));
    }

    @Override
    protected void configureVisibility() {
        // Marks seven columns as visible, namely action, time, info, role, given name, surname and
        // status.
        setColumnVisibility(true, I18N.getLocalizedString("view.persistence.action"),
                I18N.getLocalizedString("view.persistence.action_time"),
                I18N.getLocalizedString("view.persistence.action_info"), I18N.getLocalizedString("user.role"),
                        I18N.getLocalizedString("user.givenname"), I18N.getLocalizedString("user.sn"),
                        I18N.getLocalizedString("view.persistence.action_status"));
    }
}
