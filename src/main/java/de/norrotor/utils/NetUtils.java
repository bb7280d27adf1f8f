/*
 * Closes a resource so that an IOException never reaches the caller; a failed close only goes to
 * this class's logger.
 */
package de.norrotor.utils;

import de.norrotor.utils.logging.LogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Network helpers.
 */
public final class NetUtils
{
    private NetUtils() {
    }

    /**
     * Closes a stream or socket, ignoring null; a failure to close is only logged.
     *
     * @param _closeable
     *            The stream or socket to close, may be null.
     */
    public static void closeQuietly( final Closeable _closeable ) {
        if( _closeable == null ) {
            return;
        }
        try {
            _closeable.close();
        } catch( final IOException _ioe ) {
            // Logged at FINE with an empty message; the detail lives in the attached exception.
            LogUtils.getLogger( NetUtils.class ).log( Level.FINE, "", _ioe );
        }
    }
}
