/*
 * Compares Role objects by id through TextOrder, with null ids first and exact case as a
 * tie-breaker.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.Role;

import java.util.Comparator;

/**
 * Orders of roles.
 */
public final class RoleComparator {
    /** By id, case-insensitive. */
    public static final Comparator<Role> ID = Comparator.comparing(Role::getId, TextOrder.INSTANCE);

    private RoleComparator() {
    }
}
