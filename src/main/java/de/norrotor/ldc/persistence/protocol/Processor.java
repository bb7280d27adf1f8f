package de.norrotor.ldc.persistence.protocol;

import de.norrotor.ldc.persistence.net.AbstractConnection;

/**
 * A Processor is the central construct to realise single services. Think of it as object that shall get sole
 * attention for a certain interval of time in order to perform a certain functional unit. It represents the central
 * response channel. To properly work a processor needs to be {@link #setUp() setup} first and can then
 * {@link #processLine(String) process} several lines.
 *
 */
public interface Processor
{
    /**
     * Describes the level the processor is intended to run on.
     *
     */
    enum ProcessorLevel
    {
        /**
         * Hint for background threads usage.
         */
        BACKGROUND_THREAD,
        /**
         * Hint for event dispatch threads usage.
         */
        EVENT_DISPATCH_THREAD;
    }

    /**
     * @return the underlying connection.
     */
    AbstractConnection getConnection();

    /**
     * @return description of the service offered by the processor.
     */
    String getDescription();

    /**
     * @return the processors identifier.
     */
    long getId();

    /**
     * @return the processors level.
     */
    ProcessorLevel getLevel();

    /**
     * Processes the given line of text.
     *
     * @param _line  the line to process.
     */
    void processLine(
            String _line);

    /**
     * Sets the underlying connection.
     *
     * @param _connection - current connection.
     */
    void setConnection(
            AbstractConnection _connection);

    /**
     * Sets the processors identifier.
     *
     * @param _id the processors identifier.
     */
    void setId(
            long _id);

    /**
     * Prepares the processor before lines are processed.
     */
    void setUp();

    /**
     * Cleans up the processor after lines have been processed.
     */
    void tearDown();
}
