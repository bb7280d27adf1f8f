/*
 * Turns a group into its cn or display name for text display; a null group yields null instead of
 * throwing.
 */
package de.norrotor.ldc.domain.converter;

import de.norrotor.ldc.domain.Group;
import de.norrotor.utils.StringConverter;

/**
 * Converts Groups to strings; null gives null.
 */
public final class GroupConverter {
    /** The cn. */
    public static final StringConverter<Group> CN = _value -> _value == null ? null : _value.getCn();
    /** The display name. */
    public static final StringConverter<Group> DISPLAY_NAME = _value -> _value == null ? null : _value.getDisplayName();

    /**
     * Private so the class is never instantiated; callers use the two constants.
     */
    private GroupConverter() {
    }
}
