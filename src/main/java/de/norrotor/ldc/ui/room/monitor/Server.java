package de.norrotor.ldc.ui.room.monitor;

import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.Settings;
import de.norrotor.utils.logging.LogUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;

import org.jdesktop.beans.AbstractBean;

/**
 * Singleton that accepts TCP connections on a background thread. It publishes each accepted socket
 * as a "socket" property change.
 */
public class Server extends AbstractBean
{
  /** A singleton holder. */
  private static Server instance;

  public static final String PROPERTYNAME_SOCKET = "socket";

  /** The ServerSocket. */
  private ServerSocket server;

  /**
   * Gets the one and only instance.<br>
   * <br>
   *
   * @return the one and only instance, when created using
   *         the private constructor.
   */
  public static synchronized Server getInstance()
  {
    // Synchronized, so only one instance is created and the listener thread starts once.
    if(instance == null)
    {
      instance = new Server();
      instance.startTCPServer();
    }
    return instance;
  }

  /** Private constructor to avoid instantiation. */
  private Server()
  {
    super();
  }

  /**
   * @return the server
   */
  public ServerSocket getServer()
  {
    return this.server;
  }

  /**
   * @param _server
   *          the server to set
   */
  public void setServer(final ServerSocket _server)
  {
    this.server = _server;
  }

  public void startTCPServer()
  {
    // A daemon thread, so the blocking accept loop doesn't keep the JVM alive or block the caller.
    ConcurrentUtils.newSingleDaemonThreadExecutor().execute(new ServerSocketWorker());
  }

  private class ServerSocketWorker implements Runnable
  {
    ServerSocketWorker()
    {
      super();
    }

    @Override
    public void run()
    {
      try
      {
        // If binding the configured port fails, the error is logged, the loop never runs, and
        // getServer() stays null.
        Server.this.setServer(new ServerSocket(Settings.getInt("net.console_port")));
        // isBound stays true after close. The loop ends only when accept throws.
        while(Server.this.getServer().isBound())
        {
          final Socket socket = Server.this.getServer().accept();
          // The old value is null, so every accepted socket is delivered. Listeners run on this
          // accept thread, not on the Swing event thread.
          Server.this.firePropertyChange(Server.PROPERTYNAME_SOCKET, null, socket);
        }
      }
      catch(final IOException _ioe)
      {
        LogUtils.getLogger(this.getClass()).log(Level.SEVERE, "", _ioe);
      }
    }
  }
}
