/*
 * Sorts small inputs with the domain comparators and asserts the full resulting order: host names
 * by their embedded number, quotas by size with unlimited last, disk usage arrays, and text, date
 * and Long values. Each case puts nulls or unparseable values at an end.
 */
package de.norrotor.ldc.domain.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.Quota;
import de.norrotor.ldc.domain.Quota.UNIT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ComparatorsTest {
    /**
     * Sorts a copy, so the input list stays unchanged and each assertion sees a new list.
     */
    private static <T> List<T> sorted(final java.util.Comparator<? super T> _order, final List<T> _values) {
        final List<T> list = new ArrayList<>(_values);
        list.sort(_order);
        return list;
    }

    @Test
    void hostsSortByNumberInTheirName() {
        final List<Host> hosts = sorted(HostComparator.CN,
            Arrays.asList(new HostImpl("PC10"), new HostImpl("pc2"), new HostImpl("pc01"), new HostImpl(null)));
        // The order is numeric and ignores case and leading zeros: pc01 (1), pc2 (2), PC10 (10). A
        // null cn comes first. Plain string order would put "PC10" before "pc01".
        assertEquals(Arrays.asList(null, "pc01", "pc2", "PC10"), hosts.stream().map(Host::getCn).collect(Collectors.toList()));
    }

    @Test
    void quotasSortBySizeWithUnlimitedLast() {
        final Quota unlimited = new Quota(1, UNIT.KB, true);
        final Quota gb = new Quota(1, UNIT.GB, false);
        final Quota mb = new Quota(900, UNIT.MB, false);
        // null comes first, and 900 MB sorts below 1 GB across units. The quota whose third
        // argument is true comes last even though it is only 1 KB.
        assertEquals(Arrays.asList(null, mb, gb, unlimited), sorted(QuotaComparator.DEFAULT, Arrays.asList(unlimited, gb, null, mb)));
    }

    @Test
    void usageSortsByShareOfTheSoftLimit() {
        final int[] unlimited = {0, 0, 500};
        final int[] half = {1000, 2000, 500};
        final int[] full = {100, 200, 100};
        // The input order full, unlimited, half must come out as unlimited, half, full.
        assertEquals(Arrays.asList(unlimited, half, full), sorted(DiskUsageComparator.DEFAULT, Arrays.asList(full, unlimited, half)));
    }

    @Test
    void textColumnsSortByTheirValue() {
        // Leading numbers are compared as values: 2 < 10 < 10.5. Text with no number ("n/a") goes
        // last. String order would put "10 GB" before "2".
        assertEquals(Arrays.asList("2", "10 GB", "10.5", "n/a"),
            sorted(new StringAsNumberComparator(), Arrays.asList("n/a", "10.5", "2", "10 GB")));
        // ISO dates sort by time, and the unparseable "unknown" goes last.
        assertEquals(Arrays.asList("2023-12-31", "2024-01-02", "unknown"),
            sorted(DateComparator.DATE, Arrays.asList("unknown", "2024-01-02", "2023-12-31")));
        // A null Long sorts before any number.
        assertTrue(new LongComparator().compare(null, 5L) < 0);
    }
}
