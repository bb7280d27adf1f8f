/*
 * Filters users by their role, delegating the role test to RoleFilter. A null user is rejected
 * before its role is read. The role filters then handle a null role themselves.
 */
package de.norrotor.ldc.domain.filter;

import de.norrotor.ldc.domain.User;
import de.norrotor.utils.filter.Filter;

/**
 * Selects users; the instances select by role.
 */
public abstract class UserFilter implements Filter<User> {
    /** Users with an admin role. */
    public static final UserFilter ADMIN = byRole(RoleFilter.ADMIN);
    /** Users with the local role (non-directory logins). */
    public static final UserFilter LOCAL = new UserFilter() {
        @Override
        public boolean include(final User _user) {
            // Uses the static isLocal check, because RoleFilter has no filter instance for the
            // local role.
            return _user != null && RoleFilter.isLocal(_user.getRole());
        }
    };
    /** Students. */
    public static final UserFilter STUDENT = byRole(RoleFilter.STUDENT);
    /** Teachers. */
    public static final UserFilter TEACHER = byRole(RoleFilter.TEACHER);

    /**
     * For subclasses.
     */
    protected UserFilter() {
    }

    /**
     * Adapts a role filter to users, so each user constant reuses the pattern tests in RoleFilter.
     */
    private static UserFilter byRole(final RoleFilter _roleFilter) {
        return new UserFilter() {
            @Override
            public boolean include(final User _user) {
                // A user whose role is null reaches the role filter, whose match helper returns
                // false for it.
                return _user != null && _roleFilter.include(_user.getRole());
            }
        };
    }
}
