/*
 * Lists the power states of a host as named constants.
 */
package de.norrotor.ldc.domain;

/**
 * Power state of a host. IDLE counts as on, REBOOT and MYSHN as busy, OFF and SHUTDOWN as off.
 */
public enum Power {
    IDLE,
    MYSHN,
    OFF,
    ON,
    REBOOT,
    SHUTDOWN
}
