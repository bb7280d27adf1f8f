/*
 * Holds two package-private constants whose values equal their names; it cannot be instantiated.
 */
package de.norrotor.ldcd.utils;

abstract class Resources {
    static final String DATES_DATE_FORMAT = "DATES_DATE_FORMAT";
    static final String DATES_DATE_TIME_FORMAT = "DATES_DATE_TIME_FORMAT";

    private Resources() {
    }
}
