/*
 * Turns a user into its display name or uid for text display; a null user yields null instead of
 * throwing.
 */
package de.norrotor.ldc.domain.converter;

import de.norrotor.ldc.domain.User;
import de.norrotor.utils.StringConverter;

/**
 * Converts Users to strings; null gives null.
 */
public final class UserConverter {
    /** The display name. */
    public static final StringConverter<User> DISPLAY_NAME = _value -> _value == null ? null : _value.getDisplayName();
    /** The uid. */
    public static final StringConverter<User> UID = _value -> _value == null ? null : _value.getUid();

    /**
     * Private so the class is never instantiated; callers use the constants.
     */
    private UserConverter() {
    }
}
