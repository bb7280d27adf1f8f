/*
 * Two gender constants, F and M, read and set through the Gender beans.
 */
package de.norrotor.ldc.domain;

/**
 * Gender of a user or contact; the lower-case name is the i18n suffix.
 */
public enum GenderType {
    F,
    M
}
