/*
 * Compares Host objects by cn through NaturalOrder, so embedded numbers compare by value and a
 * null cn sorts first.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.Host;

import java.util.Comparator;

/**
 * Orders of hosts.
 */
public final class HostComparator {
    /** By cn in natural order: PC2 comes before PC10. */
    public static final Comparator<Host> CN = Comparator.comparing(Host::getCn, NaturalOrder.INSTANCE);

    private HostComparator() {
    }
}
