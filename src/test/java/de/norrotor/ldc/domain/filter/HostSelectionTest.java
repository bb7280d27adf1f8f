package de.norrotor.ldc.domain.filter;

import static de.norrotor.ldc.domain.TestBeans.host;
import static de.norrotor.ldc.domain.TestBeans.user;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.GroupImpl;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Host.HostType;
import de.norrotor.ldc.domain.HostChooser;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.Session;
import de.norrotor.utils.filter.AndFilter;
import de.norrotor.utils.filter.Filter;
import de.norrotor.utils.filter.OrFilter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules behind Controller.cleanupHosts (host chooser, role checks) and Controller.EXAM_FILTER.
 */
class HostSelectionTest {
    /** Built like Controller.EXAM_FILTER. */
    private static final Filter<Host> EXAM_FILTER = new AndFilter<Host>(new OrFilter<Host>(HostFilter.COMPUTER, HostFilter.NOTEBOOK),
        new OrFilter<Host>(new HostFilter.ByRole(true, RoleFilter.COURSE), new HostFilter.ByRole(true, RoleFilter.STUDENT)));

    @AfterEach
    void resetSession() {
        Session.getInstance().setThisHost(null);
    }

    @Test
    void examFilterTakesFreeOrStudentComputersAndNotebooks() {
        assertTrue(EXAM_FILTER.include(host("pc01", HostType.COMPUTER)));
        assertTrue(EXAM_FILTER.include(host("nb01", HostType.NOTEBOOK, user("anna", "student"))));
        assertTrue(EXAM_FILTER.include(host("pc02", HostType.COMPUTER, user("kurs1", "course"))));
        assertFalse(EXAM_FILTER.include(host("pc03", HostType.COMPUTER, user("lehrer", "teacher"))));
        assertFalse(EXAM_FILTER.include(host("pr01", HostType.PRINTER)));
        assertFalse(EXAM_FILTER.include(host("net01", HostType.NETBOOK, user("anna", "student"))));
        assertFalse(new HostFilter.ByRole(false, RoleFilter.STUDENT).include(host("pc04", HostType.COMPUTER)));
    }

    @Test
    void roleChecksMatchTheIdAndAreNullSafe() {
        assertTrue(RoleFilter.isAdmin(new RoleImpl("SchoolAdmins")));
        assertTrue(RoleFilter.isTeacher(new RoleImpl("Teacher")));
        assertFalse(RoleFilter.isTeacher(new RoleImpl("teachers")));
        assertFalse(RoleFilter.isStudent(null));
        assertFalse(RoleFilter.isAdmin(null));
        assertTrue(RoleFilter.isLocal(RoleImpl.LOCAL_USER_ROLE));
        assertFalse(RoleFilter.isLocal(new RoleImpl("student")));
        assertTrue(UserFilter.LOCAL.include(user("root", "local")));
        assertFalse(UserFilter.STUDENT.include(user("x", null)));
    }

    @Test
    void chooserFindsAdminAndTeacherHostsOtherThanThisHost() {
        final Host mine = host("pc00", HostType.COMPUTER, user("admin", "admin"));
        Session.getInstance().setThisHost(mine);
        final HostChooser chooser = new HostChooser(Arrays.asList(mine, host("pc01", HostType.COMPUTER, user("lehrer", "teacher"))));
        assertTrue(chooser.containsThisHost());
        assertFalse(chooser.containsAdminHost());
        assertTrue(chooser.containsTeacherHost());
        assertFalse(chooser.isIncludeTeacherHost());
    }

    @Test
    void groupChecksByTypeAndSpecialGroups() {
        final GroupImpl roles = new GroupImpl("admins");
        roles.setObjectType("rolegroup");
        final GroupImpl project = new GroupImpl("theater");
        project.setObjectType("ProjectGroup");
        assertTrue(GroupFilter.PROJECTS.include(project));
        assertFalse(GroupFilter.CLASSES.include(project));
        assertTrue(GroupFilter.hasProhibitedGroup(Arrays.asList(project, roles)));
        assertFalse(GroupFilter.hasProhibitedGroup(Collections.singletonList(project)));
        assertFalse(GroupFilter.hasGroupBoard(null));
        assertTrue(GroupFilter.hasGroupPrivacy(Collections.singletonList(new GroupImpl("privacy"))));
    }
}
