package de.norrotor.ldc.domain;

import java.util.Arrays;

/**
 * Builds users and hosts for the domain tests.
 */
public final class TestBeans {
    private TestBeans() {
    }

    public static User user(final String _uid, final String _role) {
        final UserImpl user = new UserImpl(_uid);
        user.setRole(_role == null ? null : new RoleImpl(_role));
        return user;
    }

    public static Host host(final String _cn, final Host.HostType _type, final User... _users) {
        final HostImpl host = new HostImpl(_cn);
        host.setObjectSubType(_type);
        host.getHostInfo().setUsers(Arrays.asList(_users));
        return host;
    }
}
