/*
 * Classifies roles by matching their id against case-insensitive regular expressions. The filter
 * instances and the static is* checks share one matches helper, which returns false for a null
 * role or null id. The local-role check instead compares the whole role with a fixed constant from
 * RoleImpl.
 */
package de.norrotor.ldc.domain.filter;

import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.utils.filter.Filter;

import java.util.regex.Pattern;

/**
 * Selects roles by their id. The static checks are null-safe: a null role matches nothing.
 */
public abstract class RoleFilter implements Filter<Role> {
    /**
     * Used with matches(), which must cover the whole id, so the surrounding wildcards make this a
     * "contains" test: "SchoolAdmin" and "admin2" both pass.
     */
    private static final Pattern ADMIN_PATTERN = Pattern.compile(".*admin.*", Pattern.CASE_INSENSITIVE);
    /**
     * Without wildcards, matches() needs the whole id to equal the word ignoring case: "Course"
     * passes, "courses" does not.
     */
    private static final Pattern COURSE_PATTERN = Pattern.compile("course", Pattern.CASE_INSENSITIVE);
    private static final Pattern MISC_PATTERN = Pattern.compile("misc", Pattern.CASE_INSENSITIVE);
    private static final Pattern STUDENT_PATTERN = Pattern.compile("student", Pattern.CASE_INSENSITIVE);
    private static final Pattern TEACHER_PATTERN = Pattern.compile("teacher", Pattern.CASE_INSENSITIVE);

    /** Admin roles (id contains "admin"). */
    public static final RoleFilter ADMIN = of(ADMIN_PATTERN);
    /** The course role. */
    public static final RoleFilter COURSE = of(COURSE_PATTERN);
    /** The misc role. */
    public static final RoleFilter MISC = of(MISC_PATTERN);
    /** The student role. */
    public static final RoleFilter STUDENT = of(STUDENT_PATTERN);
    /** The teacher role. */
    public static final RoleFilter TEACHER = of(TEACHER_PATTERN);

    /**
     * For subclasses.
     */
    protected RoleFilter() {
    }

    /**
     * Wraps a pattern in a filter; all five constants are built here and share the helper's null
     * handling.
     */
    private static RoleFilter of(final Pattern _pattern) {
        return new RoleFilter() {
            @Override
            public boolean include(final Role _role) {
                return matches(_pattern, _role);
            }
        };
    }

    private static boolean matches(final Pattern _pattern, final Role _role) {
        // Null role and null id are checked in this order before the matcher runs, because
        // Pattern.matcher throws on a null input.
        return _role != null && _role.getId() != null && _pattern.matcher(_role.getId()).matches();
    }

    /**
     * Static form of the ADMIN test, for callers holding a single role.
     */
    public static boolean isAdmin(final Role _role) {
        return matches(ADMIN_PATTERN, _role);
    }

    public static boolean isCourse(final Role _role) {
        return matches(COURSE_PATTERN, _role);
    }

    public static boolean isStudent(final Role _role) {
        return matches(STUDENT_PATTERN, _role);
    }

    public static boolean isTeacher(final Role _role) {
        return matches(TEACHER_PATTERN, _role);
    }

    /**
     * @param _role a role
     * @return true for the role of local (non-directory) logins
     */
    public static boolean isLocal(final Role _role) {
        // Compared by equals with the role object as a whole, not by id pattern, so only a role
        // equal to LOCAL_USER_ROLE counts.
        return _role != null && RoleImpl.LOCAL_USER_ROLE.equals(_role);
    }
}
