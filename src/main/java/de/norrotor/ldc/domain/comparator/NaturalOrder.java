/*
 * Walks both names in step, comparing letters case-insensitively and whole digit runs as numbers.
 * Full ties are broken by plain String order, so two different strings never compare equal.
 */
package de.norrotor.ldc.domain.comparator;

import java.util.Comparator;

/**
 * Case-insensitive order of names in which digit runs compare by number ("pc2" before "pc10");
 * null first.
 */
final class NaturalOrder implements Comparator<String> {
    static final NaturalOrder INSTANCE = new NaturalOrder();

    private NaturalOrder() {
    }

    @Override
    public int compare(final String _a, final String _b) {
        if (_a == null || _b == null) {
            return _a == null ? (_b == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        while (i < _a.length() && j < _b.length()) {
            final char ca = _a.charAt(i);
            final char cb = _b.charAt(j);
            // A number is compared only when both sides are at a digit; a digit against a letter
            // goes to the character branch, where '1' (49) sorts before 'a' (97).
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int ei = i;
                int ej = j;
                while (ei < _a.length() && Character.isDigit(_a.charAt(ei))) {
                    ei++;
                }
                while (ej < _b.length() && Character.isDigit(_b.charAt(ej))) {
                    ej++;
                }
                // Leading zeros are dropped but one digit is kept, so "007" becomes "7" and "000"
                // becomes "0". Comparing by length and then by text orders runs of any size
                // without parsing them.
                final String na = _a.substring(i, ei).replaceFirst("^0+(?=.)", "");
                final String nb = _b.substring(j, ej).replaceFirst("^0+(?=.)", "");
                final int c = na.length() != nb.length() ? Integer.compare(na.length(), nb.length()) : na.compareTo(nb);
                if (c != 0) {
                    return c;
                }
                i = ei;
                j = ej;
            } else {
                final int c = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
                if (c != 0) {
                    return c;
                }
                i++;
                j++;
            }
        }
        // When the loop stops, the string with characters left is larger, so "pc" precedes "pc1".
        // Equal rests fall back to exact order, so "PC1" precedes "pc1" and "pc007" precedes
        // "pc7".
        final int c = Integer.compare(_a.length() - i, _b.length() - j);
        return c != 0 ? c : _a.compareTo(_b);
    }
}
