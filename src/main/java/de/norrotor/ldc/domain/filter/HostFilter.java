/*
 * Filters hosts in two ways: the constants pass hosts of one device type, and ByRole passes hosts
 * by the roles of the users logged on to them. ByRole delegates each role test to RoleFilter
 * instances and stops at the first match.
 */
package de.norrotor.ldc.domain.filter;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.User;
import de.norrotor.utils.filter.Filter;

import java.util.List;

/**
 * Selects hosts; the instances select by device type.
 */
public abstract class HostFilter implements Filter<Host> {
    /** Computers. */
    public static final HostFilter COMPUTER = ofType(Host.HostType.COMPUTER);
    /** Notebooks. */
    public static final HostFilter NOTEBOOK = ofType(Host.HostType.NOTEBOOK);
    /** Netbooks. */
    public static final HostFilter NETBOOK = ofType(Host.HostType.NETBOOK);

    /**
     * For subclasses.
     */
    protected HostFilter() {
    }

    /**
     * Each call builds a new anonymous filter bound to one enum constant; it is used only for the
     * three constants.
     */
    private static HostFilter ofType(final Host.HostType _type) {
        return new HostFilter() {
            @Override
            public boolean include(final Host _host) {
                // Enum constants are compared by identity, so a host whose subtype is null never
                // passes.
                return _host != null && _type == _host.getObjectSubType();
            }
        };
    }

    /**
     * Selects hosts by the roles of their logged-on users: a host passes if one of its users has a
     * role passing one of the role filters.
     */
    public static class ByRole implements Filter<Host> {
        /**
         * Decides the result for hosts with a null or empty user list, before any role is tested.
         */
        private final boolean includeEmpty;
        private final RoleFilter[] roles;

        /**
         * @param _includeEmpty whether hosts without logged-on users pass
         * @param _roles the role filters
         */
        public ByRole(final boolean _includeEmpty, final RoleFilter... _roles) {
            includeEmpty = _includeEmpty;
            // Cloned so that later writes to the caller's array don't change the filter. A null
            // array becomes empty, and then only hosts without users can pass, if includeEmpty is
            // set.
            roles = _roles == null ? new RoleFilter[0] : _roles.clone();
        }

        @Override
        public boolean include(final Host _host) {
            if (_host == null) {
                return false;
            }
            // The users come from the host's info bean, not from the host itself.
            final List<User> users = _host.getHostInfo().getUsers();
            // An empty list is answered by the flag alone, so ByRole(true) passes idle hosts even
            // when no role filter is given.
            if (users == null || users.isEmpty()) {
                return includeEmpty;
            }
            for (final User user : users) {
                for (final RoleFilter role : roles) {
                    // Null users are skipped. Example: ByRole(false, TEACHER) on a host with a
                    // student and a teacher fails the student, then returns true at the teacher.
                    if (user != null && role.include(user.getRole())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
