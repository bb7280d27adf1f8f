/*
 * Turns a host into its cn for text display; a null host yields null instead of throwing.
 */
package de.norrotor.ldc.domain.converter;

import de.norrotor.ldc.domain.Host;
import de.norrotor.utils.StringConverter;

/**
 * Converts Hosts to strings; null gives null.
 */
public final class HostConverter {
    /** The cn. */
    public static final StringConverter<Host> CN = _value -> _value == null ? null : _value.getCn();

    /**
     * Private so the class is never instantiated.
     */
    private HostConverter() {
    }
}
