/*
 * Hands out java.util.logging loggers named by fully qualified class name, so a package logger
 * such as "de.norrotor" sees their records.
 */
package de.norrotor.utils.logging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging loggers of the project. Every logger is named after its class,
 * so handlers installed on a package logger (e.g. "de.norrotor") receive its records.
 */
public final class LogUtils
{
    private LogUtils() {
    }

    /**
     * @param _class
     *            The class that logs.
     * @return The logger named after the class.
     */
    public static Logger getLogger( final Class<?> _class ) {
        // Logger.getLogger returns the existing logger for a known name, so repeated calls for one
        // class share its level and handlers.
        return Logger.getLogger( _class.getName() );
    }
}
