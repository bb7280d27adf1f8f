/*
 * Comparators for single groups, cn strings and whole group lists, all built on TextOrder. CN and
 * DISPLAY_NAME call the getter on each element, so the Group objects themselves must be non-null.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.Group;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders of groups and group columns: case-insensitive, null first.
 */
public final class GroupComparator {
    /** By cn. */
    public static final Comparator<Group> CN = Comparator.comparing(Group::getCn, TextOrder.INSTANCE);
    /** By display name, then cn. */
    public static final Comparator<Group> DISPLAY_NAME = Comparator.comparing(Group::getDisplayName, TextOrder.INSTANCE)
        .thenComparing(CN);
    /** Cn strings. */
    public static final Comparator<String> STRING_CN = TextOrder.INSTANCE;
    /** Group lists, element by element in cn order; a prefix comes first. */
    public static final Comparator<List<Group>> LIST_CN = (_a, _b) -> {
        if (_a == null || _b == null) {
            return _a == null ? (_b == null ? 0 : -1) : 1;
        }
        // Copies are sorted so the caller's lists keep their order. nullsFirst lets null elements
        // through, since CN alone would call getCn on them.
        final List<Group> a = new ArrayList<>(_a);
        final List<Group> b = new ArrayList<>(_b);
        a.sort(Comparator.nullsFirst(CN));
        b.sort(Comparator.nullsFirst(CN));
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            final int c = Comparator.nullsFirst(CN).compare(a.get(i), b.get(i));
            if (c != 0) {
                return c;
            }
        }
        // When every shared position is equal, the shorter list comes first. For example, {b, a}
        // against {a, b, c} sorts to [a, b] and [a, b, c] and gives -1, so the input order never
        // matters.
        return Integer.compare(a.size(), b.size());
    };

    private GroupComparator() {
    }
}
