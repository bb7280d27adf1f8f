/*
 * Compares quotas by kilobytes; nullsFirst catches null quotas before toKilobytes is called on
 * them.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.Quota;

import java.util.Comparator;

/**
 * Orders of quotas.
 */
public final class QuotaComparator {
    /** By size in kilobytes: null first, unlimited last. */
    public static final Comparator<Quota> DEFAULT = Comparator.nullsFirst(Comparator.comparingLong(Quota::toKilobytes));

    private QuotaComparator() {
    }
}
