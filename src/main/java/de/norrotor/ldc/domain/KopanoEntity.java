/*
 * Lists the kinds of Kopano account and parses them from their wire strings.
 */
package de.norrotor.ldc.domain;

/**
 * Kind of Kopano account; the wire form is the lower-case name.
 */
public enum KopanoEntity {
    NONE,
    NON_ACTIVE_USER,
    USER,
    SHARED;

    /**
     * @param _value wire string (case-insensitive)
     * @return the matching constant
     * @throws IllegalArgumentException for null or an unknown value
     */
    public static KopanoEntity forString(final String _value) {
        if (_value == null) {
            throw new IllegalArgumentException("no kopano entity");
        }
        // The string is trimmed and upper-cased before valueOf, so " non_active_user " gives
        // NON_ACTIVE_USER; an unknown name throws from valueOf.
        return valueOf(_value.trim().toUpperCase());
    }
}
