/*
 * Builds the user administration tab pane with users, groups, contacts and import tabs. Each tab's
 * component is created once by its getter and cached. reenable enables or disables the group,
 * contact and import tabs from current privileges, and runs again whenever Auth fires "privs". Tab
 * switches are passed through a TabbedPaneChangeObservable to the root frame's toolbar. The user
 * table gets two extra row filters: one checks the view privilege per user, the other limits rows
 * to users sharing a class, course or project with the session user.
 */
package de.norrotor.ldc.ui.manage.user;

import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.manage.user.contact.ContactTable;
import de.norrotor.ldc.ui.manage.user.contact.DefaultContactTableAdapter;
import de.norrotor.ldc.ui.manage.user.group.DefaultGroupTableAdapter;
import de.norrotor.ldc.ui.manage.user.group.GroupTable;
import de.norrotor.ldc.ui.manage.user.user.BigUserTable;
import de.norrotor.ldc.ui.manage.user.user.DefaultUserTableAdapter;
import de.norrotor.ldc.ui.manage.user.userimport.UserImportManagementView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.adapter.TabbedPaneChangeObservable;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.ldc.ui.shared.table.AbstractTableAuthFilter;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.ui.shared.view.ActionQueueOwnerTabbedPane;
import de.norrotor.ldc.ui.shared.view.TableFilterView;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jdesktop.swingx.decorator.Filter;

public class UserManagementView extends AbstractView {

    /**
     * Static, so it holds the table from the most recent buildGroupManager call.
     */
    public static GroupTable groupTable;

    /**
     * Static so the "show all users" checkbox listener can reach it to flush its filters.
     */
    public static BigUserTable userTable;
    private TabbedPaneChangeObservable changeObservable;
    private JComponent contactManager;
    private JComponent groupManager;
    private JComponent importManager;
    private JTabbedPane tabbedPane;
    private JComponent userManager;

    /**
     * Must run after initialize, because it adds the change listener to tabbedPane.
     */
    private void bind() {
        Auth.getInstance().addPropertyChangeListener("privs", _evt -> reenable());

        changeObservable = new TabbedPaneChangeObservable();
        changeObservable.addObserver(RootFrame.getInstance().getRootView().getToolBar());
        tabbedPane.addChangeListener(changeObservable);
    }

    private JComponent buildContactManager() {
        final ContactTable table = new ContactTable(RepositoryContext.getDefaultContacts());
        final TableAdapter<Contact> adapter = new DefaultContactTableAdapter();
        adapter.addToTable(table);
        // The anonymous panel exposes the table adapter as the action queue for this view.
        final TableFilterView<Contact> userFilterView = new TableFilterView<Contact>(new AbstractActionQueueOwnerPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public ActionQueue getActionQueue() {
                return adapter;
            }
        }, table);
        // Every time the contacts panel is shown, contacts are reloaded if the current user may
        // modify them.
        userFilterView.getPanel().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent _e) {
                // The privilege check and the load are handed to ConcurrentUtils.submit rather
                // than run inside the listener.
                ConcurrentUtils.submit(() -> {
                    if (de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_MODIFY)) {
                        DataLoader.getInstance().loadContacts();
                    }
                });
            }
        });
        return userFilterView.getPanel();
    }

    private JComponent buildGroupManager() {
        groupTable = new GroupTable(RepositoryContext.getDefaultGroups());
        final TableAdapter<Group> adapter = new DefaultGroupTableAdapter();
        adapter.addToTable(groupTable);
        final TableFilterView<Group> userFilterView = new TableFilterView<Group>(new AbstractActionQueueOwnerPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public ActionQueue getActionQueue() {
                return adapter;
            }
        }, groupTable);

        return userFilterView.getPanel();
    }

    private JComponent buildImportManager() {
        return new UserImportManagementView().getTabbedPane();
    }

    /**
     * The order matters. initialize creates tabbedPane, bind attaches listeners to it, and
     * reenable comes last. Before the tabs are added, indexOfComponent would return -1 and
     * setEnabledAt would reject that index.
     */
    protected JComponent buildPanel() {
        initialize();
        bind();
        tabbedPane.addTab(I18N.getLocalizedString("users"), IconUtils.getPNG("user{16}"), getUserManager());
        tabbedPane.addTab(I18N.getLocalizedString("groups"), IconUtils.getPNG("group{16}"), getGroupManager());
        tabbedPane.addTab(I18N.getLocalizedString("contacts"), IconUtils.getPNG("contact{16}"), getContactManager());
        tabbedPane.addTab(I18N.getLocalizedString("import"), IconUtils.getPNG("import{16}"), getImportManager());

        reenable();
        return tabbedPane;
    }

    private JComponent buildUserManager() {

        // Preselected only when a session user exists and has an admin role. Otherwise every row
        // must pass the scope filter.
        final JCheckBox checkViewAllUsers = new JCheckBox(I18N.getLocalizedString("view.search.show_all_users"));
        final User user = Session.getInstance().getThisUser();
        if (user != null) {
            checkViewAllUsers.setSelected(RoleFilter.isAdmin(user.getRole()));
        }

        userTable = new BigUserTable(RepositoryContext.getDefaultUsers()) {
            private static final long serialVersionUID = 1L;

            @Override
            public Filter[] buildCustomFilters() {
                final Filter[] sFilters = super.buildCustomFilters();

                // Two extra slots: the privilege filter goes in the second to last and the scope
                // filter in the last.
                final Filter[] nFilters = new Filter[sFilters.length + 2];
                System.arraycopy(sFilters, 0, nFilters, 0, sFilters.length);
                nFilters[nFilters.length - 2] = new AbstractTableAuthFilter<User>() {

                    @Override
                    protected boolean include(final User _bean) {
                        return de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_LDC_USER_VIEW, _bean);
                    }
                };
                nFilters[nFilters.length - 1] = new AbstractTableAuthFilter<User>() {

                    @Override
                    protected boolean include(final User _bean) {
                        // A row is shown when the checkbox is set, when there is no session user,
                        // or when the session user has no classes. In that last case courses and
                        // projects are never compared. Otherwise a shared class, course or project
                        // admits it. Example: session classes {A} and courses {X}, row classes {B}
                        // and courses {X}, so the shared course X shows the row.
                        if (checkViewAllUsers.isSelected()) { return true; }
                        if (Session.getInstance().getThisUser() == null) { return true; }
                        final Collection<?> thisClasses = Session.getInstance().getThisUser().getClasses();
                        final Collection<?> thisCourses = Session.getInstance().getThisUser().getCourses();
                        final Collection<?> thisProjects = Session.getInstance().getThisUser().getProjects();
                        if (CollectionUtils.isEmptyCollection(thisClasses)) { return true; }
                        final Collection<?> classes = _bean.getClasses();
                        if (!CollectionUtils.isEmptyCollection(classes)) {
                            if (!CollectionUtils.isEmptyCollection(thisClasses)) {
                                if (!Collections.disjoint(classes, thisClasses)) { return true; }
                            }
                        }
                        final Collection<?> courses = _bean.getCourses();
                        if (!CollectionUtils.isEmptyCollection(courses)) {
                            if (!CollectionUtils.isEmptyCollection(thisCourses)) {
                                if (!Collections.disjoint(courses, thisCourses)) { return true; }
                            }
                        }
                        final Collection<?> projects = _bean.getProjects();
                        if (!CollectionUtils.isEmptyCollection(projects)) {
                            if (!CollectionUtils.isEmptyCollection(thisProjects)) {
                                if (!Collections.disjoint(projects, thisProjects)) { return true; }
                            }
                        }
                        return false;
                    }
                };
                return nFilters;
            }
        };
        final TableAdapter<User> adapter = new DefaultUserTableAdapter();
        adapter.addToTable(userTable);

        final TableFilterView<User> userFilterView = new TableFilterView<User>(new AbstractActionQueueOwnerPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public ActionQueue getActionQueue() {
                return adapter;
            }
        }, userTable) {
            @Override
            protected JComponent buildAdditionalControls() {
                // Toggling the checkbox flushes the table's filter pipeline, so the scope filter
                // runs again with the new checkbox state.
                checkViewAllUsers.addItemListener(_e -> {
                    UserManagementView.userTable.getFilters().flush();
                });

                return checkViewAllUsers;
            }

        };
        // Given name and surname are searched phonetically by the filter view.
        userFilterView.setPhoneticColumns(new String[] {
            I18N.getLocalizedString("user.givenname"),
            I18N.getLocalizedString("user.sn"),
        });

        return userFilterView.getPanel();
    }

    TabbedPaneChangeObservable getChangeObservable() {
        return changeObservable;
    }

    /**
     * Lazy creation ensures buildPanel and reenable see the same component instance, which
     * indexOfComponent depends on.
     */
    JComponent getContactManager() {
        if (contactManager == null) {
            contactManager = buildContactManager();
        }
        return contactManager;
    }

    JComponent getGroupManager() {
        if (groupManager == null) {
            groupManager = buildGroupManager();
        }
        return groupManager;
    }

    JComponent getImportManager() {
        if (importManager == null) {
            importManager = buildImportManager();
        }
        return importManager;
    }

    /**
     * Returns the value of {@link #tabbedPane}.
     * 
     * @return Value of tabbedPane.
     */
    JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    JComponent getUserManager() {
        if (userManager == null) {
            userManager = buildUserManager();
        }
        return userManager;
    }

    private void initialize() {
        tabbedPane = new ActionQueueOwnerTabbedPane();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    }

    /**
     * Each tab is found by its cached component and enabled only with its privilege: import, group
     * modify and contact modify. The users tab is never touched here.
     */
    void reenable() {
        tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(getImportManager()), de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_IMPORT));
        tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(getGroupManager()), de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_MODIFY));
        tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(getContactManager()), de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_MODIFY));
    }

    /**
     * Uses the field directly, which buildPanel has filled through getGroupManager.
     */
    public void showGroupManager() {
        tabbedPane.setSelectedComponent(groupManager);
    }

    public void showImportManager() {
        // The import tab is selected only with the import privilege. Otherwise a localized severe
        // message is logged and the selection stays as it is.
        if (de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_IMPORT)) {
            tabbedPane.setSelectedComponent(importManager);
        } else {
            LogUtils.getLogger(getClass()).severe(I18N.getLocalizedString("logging.auth.insufficient_user_privileges"));
        }
    }

    public void showUserManager() {
        tabbedPane.setSelectedComponent(userManager);
    }
}
