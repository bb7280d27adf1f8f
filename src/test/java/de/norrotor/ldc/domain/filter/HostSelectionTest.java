/*
 * Tests host and role selection rules with in-memory hosts and users. The helpers build users with
 * an optional role and hosts with a subtype and logged-in users, and these feed
 * Controller.EXAM_FILTER, the role, user and group filters, and HostChooser. Session's this-host
 * is global, so it is reset after every test.
 */
package de.norrotor.ldc.domain.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.GroupImpl;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Host.HostType;
import de.norrotor.ldc.domain.HostChooser;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserImpl;
import de.norrotor.ldc.ui.Controller;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules behind Controller.cleanupHosts (host chooser, role checks) and Controller.EXAM_FILTER.
 */
class HostSelectionTest {
    /**
     * A null _role leaves the user with no role, for the null-safety checks.
     */
    private static User user(final String _uid, final String _role) {
        final UserImpl user = new UserImpl(_uid);
        user.setRole(_role == null ? null : new RoleImpl(_role));
        return user;
    }

    /**
     * _users become the host's logged-in users, which the role-based filters inspect.
     */
    private static Host host(final String _cn, final HostType _type, final User... _users) {
        final HostImpl host = new HostImpl(_cn);
        host.setObjectSubType(_type);
        host.getHostInfo().setUsers(Arrays.asList(_users));
        return host;
    }

    /**
     * Session is a singleton; without this reset, the host set in one test would leak into the
     * next.
     */
    @AfterEach
    void resetSession() {
        Session.getInstance().setThisHost(null);
    }

    @Test
    void examFilterTakesFreeOrStudentComputersAndNotebooks() {
        // A computer with nobody logged in is allowed.
        assertTrue(Controller.EXAM_FILTER.include(host("pc01", HostType.COMPUTER)));
        assertTrue(Controller.EXAM_FILTER.include(host("nb01", HostType.NOTEBOOK, user("anna", "student"))));
        // Student and course users do not block the exam filter.
        assertTrue(Controller.EXAM_FILTER.include(host("pc02", HostType.COMPUTER, user("kurs1", "course"))));
        // A logged-in teacher excludes the host.
        assertFalse(Controller.EXAM_FILTER.include(host("pc03", HostType.COMPUTER, user("lehrer", "teacher"))));
        assertFalse(Controller.EXAM_FILTER.include(host("pr01", HostType.PRINTER)));
        // Type also matters: a netbook fails even with a student on it, and so does a printer.
        assertFalse(Controller.EXAM_FILTER.include(host("net01", HostType.NETBOOK, user("anna", "student"))));
        // A host with nobody logged in does not pass ByRole(false, STUDENT).
        assertFalse(new HostFilter.ByRole(false, RoleFilter.STUDENT).include(host("pc04", HostType.COMPUTER)));
    }

    @Test
    void roleChecksMatchTheIdAndAreNullSafe() {
        // "SchoolAdmins" counts as admin and "Teacher" counts as teacher, but "teachers" does not.
        assertTrue(RoleFilter.isAdmin(new RoleImpl("SchoolAdmins")));
        assertTrue(RoleFilter.isTeacher(new RoleImpl("Teacher")));
        assertFalse(RoleFilter.isTeacher(new RoleImpl("teachers")));
        // A null role gives false instead of throwing.
        assertFalse(RoleFilter.isStudent(null));
        assertFalse(RoleFilter.isAdmin(null));
        assertTrue(RoleFilter.isLocal(RoleImpl.LOCAL_USER_ROLE));
        assertFalse(RoleFilter.isLocal(new RoleImpl("student")));
        // A user whose role id is "local" passes UserFilter.LOCAL.
        assertTrue(UserFilter.LOCAL.include(user("root", "local")));
        // A user with no role fails STUDENT.
        assertFalse(UserFilter.STUDENT.include(user("x", null)));
    }

    @Test
    void chooserFindsAdminAndTeacherHostsOtherThanThisHost() {
        final Host mine = host("pc00", HostType.COMPUTER, user("admin", "admin"));
        // this host carries an admin user, and it is also in the chooser's list.
        Session.getInstance().setThisHost(mine);
        final HostChooser chooser = new HostChooser(Arrays.asList(mine, host("pc01", HostType.COMPUTER, user("lehrer", "teacher"))));
        assertTrue(chooser.containsThisHost());
        // The only admin host is this host, so containsAdminHost must report false.
        assertFalse(chooser.containsAdminHost());
        // The teacher on pc01 is found on a host other than this one.
        assertTrue(chooser.containsTeacherHost());
        // Teacher hosts are not included right after construction.
        assertFalse(chooser.isIncludeTeacherHost());
    }

    @Test
    void groupChecksByTypeAndSpecialGroups() {
        final GroupImpl roles = new GroupImpl("admins");
        roles.setObjectType("rolegroup");
        final GroupImpl project = new GroupImpl("theater");
        // The mixed-case object type "ProjectGroup" must still pass PROJECTS.
        project.setObjectType("ProjectGroup");
        assertTrue(GroupFilter.PROJECTS.include(project));
        assertFalse(GroupFilter.CLASSES.include(project));
        // The rolegroup makes the list prohibited; the project group alone does not.
        assertTrue(GroupFilter.hasProhibitedGroup(Arrays.asList(project, roles)));
        assertFalse(GroupFilter.hasProhibitedGroup(Collections.singletonList(project)));
        // A null list gives false instead of throwing.
        assertFalse(GroupFilter.hasGroupBoard(null));
        // A group named "privacy" is enough, with no object type set.
        assertTrue(GroupFilter.hasGroupPrivacy(Collections.singletonList(new GroupImpl("privacy"))));
    }
}
