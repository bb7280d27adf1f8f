/*
 * Wraps a byte transport supplied by subclasses in a UTF-8 line reader and writer. Requests go out
 * as one text line, optionally followed by raw bytes, and responses are read back line by line. A
 * subclass supplies open, the raw streams, close and isConnected. connect must run before any send
 * or read, because the reader, writer and stream fields stay null until then. The package-private
 * generation and reused fields are set by the manager that lends connections.
 */
package de.norrotor.ldc.persistence.net;

import de.norrotor.ldc.persistence.protocol.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * A line-based UTF-8 connection to the server. It carries one request at a time.
 */
public abstract class AbstractConnection
{
    /** The login this connection belongs to, see CommunicationManager. */
    int generation;

    /** True if the connection comes from the pool, i.e. it may have been closed by the server meanwhile. */
    boolean reused;

    private BufferedReader reader;

    private PrintWriter writer;

    private OutputStream outputStream;

    /**
     * Opens the connection.
     *
     * @throws IOException if the server cannot be reached.
     */
    public void connect() throws IOException
    {
        // The transport has to be open before its streams can be asked for.
        open();
        outputStream = getRawOutputStream();
        // The raw output stream is kept as well, so that send can write payload bytes past the
        // character writer.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), true);
        reader = new BufferedReader(new InputStreamReader(getRawInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * Opens the underlying transport.
     *
     * @throws IOException on failure.
     */
    protected abstract void open() throws IOException;

    /**
     * @return the stream of the transport to read from.
     * @throws IOException on failure.
     */
    protected abstract InputStream getRawInputStream() throws IOException;

    /**
     * @return the stream of the transport to write to.
     * @throws IOException on failure.
     */
    protected abstract OutputStream getRawOutputStream() throws IOException;

    /**
     * Closes the connection quietly.
     */
    public abstract void close();

    /**
     * @return true while the transport is open.
     */
    public abstract boolean isConnected();

    /**
     * @return UTF-8 writer that flushes on println.
     */
    public PrintWriter getWriter()
    {
        return writer;
    }

    /**
     * @return UTF-8 reader.
     */
    public BufferedReader getReader()
    {
        return reader;
    }

    /**
     * @return the next line or null at the end of the stream.
     * @throws IOException on failure or timeout.
     */
    public String readLine() throws IOException
    {
        return reader.readLine();
    }

    /**
     * Writes the request line and then the bytes of the request's stream, if any.
     *
     * @param _request the request.
     * @throws IOException on failure.
     */
    public void send(Request _request) throws IOException
    {
        // A bare newline is printed instead of calling println, which would use the platform line
        // separator. The writer is flushed so the line reaches the wire before any payload bytes.
        writer.print(_request.toLine());
        writer.print('\n');
        writer.flush();
        if (_request.getIs() != null)
        {
            // The payload bypasses the writer and is copied byte for byte, so it is never
            // re-encoded as characters.
            _request.getIs().transferTo(outputStream);
            outputStream.flush();
        }
        // PrintWriter swallows IOExceptions. checkError flushes and reports whether any write
        // through the writer failed, which turns a silent failure into an exception.
        if (writer.checkError())
        {
            throw new IOException("write failed");
        }
    }
}
