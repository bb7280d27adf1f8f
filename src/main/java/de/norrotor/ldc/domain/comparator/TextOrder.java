/*
 * Orders strings ignoring case, with null first and exact String order as the tie-breaker.
 */
package de.norrotor.ldc.domain.comparator;

import java.util.Comparator;

/**
 * Case-insensitive order of strings with null first.
 */
final class TextOrder implements Comparator<String> {
    static final TextOrder INSTANCE = new TextOrder();

    private TextOrder() {
    }

    @Override
    public int compare(final String _a, final String _b) {
        if (_a == null || _b == null) {
            return _a == null ? (_b == null ? 0 : -1) : 1;
        }
        final int c = String.CASE_INSENSITIVE_ORDER.compare(_a, _b);
        // Without this tie-break, "Abc" and "abc" would be equal and collapse into one key in a
        // TreeSet or TreeMap; 'A' (65) puts "Abc" first.
        return c != 0 ? c : _a.compareTo(_b);
    }
}
