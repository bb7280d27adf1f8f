/*
 * Reads a leading number from each string and compares those numbers. Plain String order decides
 * ties and orders strings that have no leading number.
 */
package de.norrotor.ldc.domain.comparator;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders strings by the number they start with ("512", "1.5 GB"); strings without a number come
 * after all numbers, in string order; null comes first.
 */
public class StringAsNumberComparator implements Comparator<String> {
    private static final Pattern NUMBER = Pattern.compile("^\\s*([-+]?\\d+(?:[.,]\\d+)?)");

    private static Double toNumber(final String _value) {
        final Matcher matcher = NUMBER.matcher(_value);
        // Leading spaces, a sign and one decimal part with '.' or ',' are accepted, and the comma
        // becomes a dot. So "1,5 GB" gives 1.5, while "abc 5" gives null.
        return matcher.find() ? Double.valueOf(matcher.group(1).replace(',', '.')) : null;
    }

    @Override
    public int compare(final String _a, final String _b) {
        if (_a == null || _b == null) {
            return _a == null ? (_b == null ? 0 : -1) : 1;
        }
        final Double a = toNumber(_a);
        final Double b = toNumber(_b);
        if (a != null && b != null) {
            final int c = a.compareTo(b);
            // Equal numbers are tie-broken by the full strings: "1" and "1.0" both give 1.0, and
            // "1" comes first as a prefix.
            return c != 0 ? c : _a.compareTo(_b);
        }
        if (a != null || b != null) {
            return a != null ? -1 : 1;
        }
        return _a.compareTo(_b);
    }
}
