package de.norrotor.ldc.domain;

/**
 * Two states. Declaration order fixes the ordinals: CLOSED first, OPEN second.
 */
public enum Clopen {
    CLOSED,
    OPEN
}
