package de.norrotor.ldc.persistence.protocol;

import de.norrotor.ldc.persistence.net.AbstractConnection;
import de.norrotor.utils.logging.LogUtils;

import java.util.logging.Logger;

/**
 * Helper implementation to avoids further implementation of some simple methods.
 *
 */
public class ProcessorAdapter implements Processor
{
    private AbstractConnection connection;

    /**
     * The id stays 0 until setId is called.
     */
    private long id;

    /**
     * The logger is built with getClass(), so each subclass logs under its own class name rather
     * than this adapter's.
     */
    public final Logger logger = LogUtils.getLogger(getClass());

    /**
     * {@inheritDoc}
     */
    @Override
    public final AbstractConnection getConnection()
    {
        // The connection accessors are final, so subclasses cannot change how the connection is
        // stored.
        return connection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription()
    {
        // Callers get null unless a subclass overrides this.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getId()
    {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProcessorLevel getLevel()
    {
        // Processors run on a background thread by default. Override this to request the event
        // dispatch thread.
        return ProcessorLevel.BACKGROUND_THREAD;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processLine(String _line)
    {
        // This is a convenience helper action.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setConnection(AbstractConnection _connection)
    {
        connection = _connection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setId(long _id)
    {
        id = _id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUp()
    {
        // This is a convenience helper action.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void tearDown()
    {
        // This is a convenience helper action.
    }
}
