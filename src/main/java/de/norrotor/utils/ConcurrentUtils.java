package de.norrotor.utils;

import de.norrotor.utils.logging.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * Runs work off the event thread. All threads are daemon threads, so they never keep the JVM
 * alive.
 */
public final class ConcurrentUtils
{
    private static final AtomicInteger COUNTER = new AtomicInteger();

    /**
     * The shared background pool; threads are created on demand and reused.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool( ConcurrentUtils::newDaemonThread );

    private ConcurrentUtils() {
    }

    private static Thread newDaemonThread( final Runnable _runnable ) {
        final Thread thread = new Thread( _runnable, "ldc-worker-" + COUNTER.incrementAndGet() );
        thread.setDaemon( true );
        return thread;
    }

    /**
     * @return A new executor with a single daemon thread that runs its tasks in submission order.
     */
    public static ExecutorService newSingleDaemonThreadExecutor() {
        return Executors.newSingleThreadExecutor( ConcurrentUtils::newDaemonThread );
    }

    /**
     * Runs a task on the shared background pool. Any exception of the task is only logged.
     *
     * @param _task
     *            The task.
     * @return The future of the task.
     */
    public static Future<?> submit( final Runnable _task ) {
        return POOL.submit( () -> {
            try {
                _task.run();
            } catch( final Throwable _t ) {
                LogUtils.getLogger( ConcurrentUtils.class ).log( Level.SEVERE, "", _t );
            }
        } );
    }
}
