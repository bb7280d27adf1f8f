/*
 * Turns a room into its cn or display name for text display; a null room yields null instead of
 * throwing.
 */
package de.norrotor.ldc.domain.converter;

import de.norrotor.ldc.domain.Room;
import de.norrotor.utils.StringConverter;

/**
 * Converts Rooms to strings; null gives null.
 */
public final class RoomConverter {
    /** The cn. */
    public static final StringConverter<Room> CN = _value -> _value == null ? null : _value.getCn();
    /** The display name. */
    public static final StringConverter<Room> DISPLAY_NAME = _value -> _value == null ? null : _value.getDisplayName();

    /**
     * Private so the class is never instantiated; callers use the constants.
     */
    private RoomConverter() {
    }
}
