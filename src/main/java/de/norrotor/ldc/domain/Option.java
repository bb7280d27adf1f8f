/*
 * Two-valued setting type, used for per-user allowances such as VPN and WLAN.
 */
package de.norrotor.ldc.domain;

/**
 * A yes/no option of a user or user list.
 */
public enum Option {
    YES,
    NO
}
