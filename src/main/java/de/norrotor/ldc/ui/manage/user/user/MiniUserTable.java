/*
 * Shows users in a five-column table: role, uid, given name, surname and non-role groups. The
 * inner Model maps each column index to a User getter. The table side looks columns up by their
 * localized header text to set comparators, renderers, visibility and the default uid sort, so the
 * keys in COLUMNS and those used in the configure methods must resolve to the same strings. A
 * custom filter drops rows whose role is absent or whose role id contains "computer".
 */
package de.norrotor.ldc.ui.manage.user.user;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.comparator.RoleComparator;
import de.norrotor.ldc.domain.converter.GroupConverter;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.domain.repository.UserRepository;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.RoleProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.NotFilter;

import java.util.Collections;
import java.util.List;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * Compact table of users showing role, uid, names and groups.
 */
public class MiniUserTable extends AbstractBeanTable<User> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7959255150725579586L;

    /**
     * Builds the model without a repository; the other constructor passes one through.
     */
    public MiniUserTable() {
        super(new Model());
    }

    /**
     * Constructor
     *
     * @param _repo
     */
    public MiniUserTable(final UserRepository _repo) {
        super(new Model(_repo));
    }

    @Override
    public Filter[] buildCustomFilters() {
        // hides rows whose role id matches "computer"
        return new Filter[] { new PatternFilter("computer", 2, 0) {
            // The PatternFilter arguments are the pattern, flag 2 (Pattern.CASE_INSENSITIVE) and
            // column 0, the role column. A row stays only if its role is non-null and find locates
            // no match anywhere in the role id, so an id such as "MyComputers" hides the row, and
            // so does a null role.
            public boolean test(final int _row) {
                final Role role = (Role) MiniUserTable.this.getModel().getValueAt(_row, getColumnIndex());
                return role == null ? false : !pattern.matcher(role.getId()).find();
            }
        } };
    }

    @Override
    protected void configureComparators() {
        // Group cells hold a List<Group>, hence the list comparator by cn; roles sort by id.
        getColumnExt(I18N.getLocalizedString("user.groups")).setComparator(GroupComparator.LIST_CN);
        getColumnExt(I18N.getLocalizedString("user.role")).setComparator(RoleComparator.ID);
    }

    @Override
    protected void configureRenderers() {
        // The groups column renders each list through GroupConverter.CN.
        setProvider(this, I18N.getLocalizedString("user.groups"), new CollectionProvider<Group>(GroupConverter.CN));
        setProvider(this, I18N.getLocalizedString("user.role"), new RoleProvider());
    }

    @Override
    protected void configureVisibility() {
        // Makes all five columns visible, looked up by their localized headers.
        setColumnVisibility(true,
                            I18N.getLocalizedString("user.role"),
                            I18N.getLocalizedString("user.groups"),
                            I18N.getLocalizedString("user.uid"),
                            I18N.getLocalizedString("user.givenname"),
                            I18N.getLocalizedString("user.sn"));
    }

    @Override
    protected String getDefaultSortOrder() {
        return I18N.getLocalizedString("user.uid");
    }

    private static class Model extends AbstractBeanRepositoryTableModel<User> {

        /**
         * COLUMNS contains the keys of the column names, localized on construction, in fixed index order.
         */
        private static final String[] COLUMNS = new String[] { "user.role",
                                                               "user.uid",
                                                               "user.givenname",
                                                               "user.sn",
                                                               "user.groups" };

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = -6642306330911252697L;

        Model() {
            super(I18N.getLocalizedStrings(COLUMNS));
        }

        /**
         * @param _repo
         */
        Model(final UserRepository _repo) {
            super(_repo, I18N.getLocalizedStrings(COLUMNS));
        }

        @Override
        protected Object getValueAt(final User _object, final int _column) {
            Object value = null;
            // Indexes follow COLUMNS: 0 role, 1 uid, 2 given name, 3 surname, 4 groups; any other
            // index yields null.
            switch (_column) {
                case 0:
                    value = _object.getRole();
                    break;
                case 1:
                    value = _object.getUid();
                    break;
                case 2:
                    value = _object.getGivenname();
                    break;
                case 3:
                    value = _object.getSn();
                    break;
                case 4:
                    // all groups except role groups, sorted by cn
                    final List<Group> groups = Filters.filterAsList(_object.getGroups(), new NotFilter<>(new GroupFilter[] { GroupFilter.ROLE }));
                    // Runs on every read of the cell, so the filter and the sort are redone each
                    // time the table asks for this value.
                    Collections.sort(groups, GroupComparator.CN);
                    value = groups;
                    break;
                default:
                    break;
            }
            return value;
        }
    }
}
