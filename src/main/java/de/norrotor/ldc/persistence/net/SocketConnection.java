/*
 * Supplies the byte streams of one plain TCP socket to AbstractConnection. open() creates and
 * connects the socket, the two stream getters then read from it, and close() ends it without
 * throwing.
 */
package de.norrotor.ldc.persistence.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Plain TCP connection.
 */
public class SocketConnection extends AbstractConnection
{
    private final String host;

    private final int port;

    private final int timeout;

    private Socket socket;

    /**
     * @param _host    server host.
     * @param _port    server port.
     * @param _timeout connect timeout in ms.
     */
    public SocketConnection(String _host, int _port, int _timeout)
    {
        host = _host;
        port = _port;
        timeout = _timeout;
    }

    @Override
    protected void open() throws IOException
    {
        socket = new Socket();
        // The timeout limits only the connect step, not later reads; as Socket.connect defines, 0
        // waits without limit.
        socket.connect(new InetSocketAddress(host, port), timeout);
    }

    @Override
    protected InputStream getRawInputStream() throws IOException
    {
        // socket stays null until open() has run, so both stream getters need open() first.
        return socket.getInputStream();
    }

    @Override
    protected OutputStream getRawOutputStream() throws IOException
    {
        return socket.getOutputStream();
    }

    @Override
    public void close()
    {
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException _ioe)
        {
            // closing quietly
        }
    }

    @Override
    public boolean isConnected()
    {
        // A socket that once connected keeps reporting isConnected after close, so the isClosed
        // check is needed to see a closed one.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public String toString()
    {
        return host + ":" + port;
    }
}
