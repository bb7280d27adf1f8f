/*
 * Compares DsbInfo objects by id through TextOrder; a null id sorts first, but the DsbInfo objects
 * themselves must be non-null.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.DsbInfo;

import java.util.Comparator;

/**
 * Orders of data-protection login modes.
 */
public final class DsbInfoComparator {
    /** By id, case-insensitive. */
    public static final Comparator<DsbInfo> ID = Comparator.comparing(DsbInfo::getId, TextOrder.INSTANCE);

    private DsbInfoComparator() {
    }
}
