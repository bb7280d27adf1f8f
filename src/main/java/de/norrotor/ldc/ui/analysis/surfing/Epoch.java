/*
 * Named time ranges from today up to the last 30 days, plus a user-defined range.
 */
package de.norrotor.ldc.ui.analysis.surfing;

public enum Epoch {
    TODAY,
    LAST_WEEK,
    LAST_14_DAYS,
    LAST_30_DAYS,
    USER_DEFINED,
}
