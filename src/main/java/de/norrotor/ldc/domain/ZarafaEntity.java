/*
 * Four account kinds, plus a parser from wire strings and helpers that list the constants in name
 * order instead of declaration order.
 */
package de.norrotor.ldc.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Kind of groupware account of a user. The wire form is the lower-case name.
 */
public enum ZarafaEntity {
    NONE,
    NON_ACTIVE_USER,
    USER,
    SHARED;

    /**
     * @param _value wire string (case-insensitive)
     * @return the matching constant
     * @throws IllegalArgumentException for null or an unknown value
     */
    public static ZarafaEntity forString(final String _value) {
        if (_value == null) {
            throw new IllegalArgumentException("no zarafa entity");
        }
        // Trimming and upper-casing map " user " and "USER" to USER; valueOf then throws
        // IllegalArgumentException for any other text.
        return valueOf(_value.trim().toUpperCase());
    }

    /**
     * @return all constants sorted by name
     */
    public static List<ZarafaEntity> sortedValues() {
        // The new ArrayList makes the result resizable, which the remove in
        // sortedValuesWithoutShared needs; a list from Arrays.asList cannot shrink.
        final List<ZarafaEntity> list = new ArrayList<>(Arrays.asList(values()));
        // The result is NONE, NON_ACTIVE_USER, SHARED, USER: 'E' (69) sorts before '_' (95), and
        // SHARED comes before USER.
        list.sort(Comparator.comparing(Enum::name));
        return list;
    }

    /**
     * @return the sorted constants without {@link #SHARED} (a user list creates personal accounts only)
     */
    public static List<ZarafaEntity> sortedValuesWithoutShared() {
        final List<ZarafaEntity> list = sortedValues();
        list.remove(SHARED);
        return list;
    }
}
