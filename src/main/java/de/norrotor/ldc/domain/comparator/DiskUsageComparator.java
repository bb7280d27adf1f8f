/*
 * Sorts int[] usages by how full they are relative to the soft limit.
 */
package de.norrotor.ldc.domain.comparator;

import java.util.Comparator;

/**
 * Orders disk usages given as {soft, hard, used} (kilobytes).
 */
public final class DiskUsageComparator {
    /** By used/soft ratio; null and no soft limit (unlimited) first. */
    public static final Comparator<int[]> DEFAULT = Comparator.comparingDouble(DiskUsageComparator::ratio);

    private DiskUsageComparator() {
    }

    private static double ratio(final int[] _usage) {
        // The cast avoids integer division, so {1000, 2000, 500} gives 0.5 rather than 0. Null,
        // fewer than three entries, or soft <= 0 give -1, which sorts before every real ratio.
        return _usage == null || _usage.length < 3 || _usage[0] <= 0 ? -1d : (double) _usage[2] / _usage[0];
    }
}
