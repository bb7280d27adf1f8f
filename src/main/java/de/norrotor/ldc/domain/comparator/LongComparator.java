/*
 * Null sorts before any value and two nulls are equal; otherwise Long.compareTo decides.
 */
package de.norrotor.ldc.domain.comparator;

import java.util.Comparator;

/**
 * Numeric order of longs (for time stamp columns), null first.
 */
public class LongComparator implements Comparator<Long> {
    @Override
    public int compare(final Long _a, final Long _b) {
        if (_a == null || _b == null) {
            return _a == null ? (_b == null ? 0 : -1) : 1;
        }
        return _a.compareTo(_b);
    }
}
