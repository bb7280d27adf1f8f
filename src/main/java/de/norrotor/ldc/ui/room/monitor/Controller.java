package de.norrotor.ldc.ui.room.monitor;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.room.monitor.vncviewer.Encoding;
import de.norrotor.ldc.ui.room.monitor.vncviewer.Proto;
import de.norrotor.ldc.ui.room.monitor.vncviewer.VncViewer;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.NetUtils;
import de.norrotor.utils.Settings;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Feeds one monitor tile: while the tile is shown, it fetches the host's screen over RFB every
 * few seconds, scales it to the tile and shows it, and keeps the tile's user label current. A host
 * that is off or unreachable gets its placeholder symbol. The tile's eyes and joystick buttons
 * open a remote view window. The thread ends when it is interrupted or its tile is disposed.
 */
class Controller extends Thread
{
  /** Settings key of the hosts' VNC (RFB) port. */
  static final String PROPERTY_VNC_PORT = "net.vnc_port";

  private static final int CONNECT_TIMEOUT = 3000;
  private static final int DEFAULT_DELAY = 3000;
  private static final int DEFAULT_VNC_PORT = 5900;
  private static final float FAKE_RATIO = 0.6f;
  private static final int READ_TIMEOUT = 10000;

  private final Host host;
  private final PropertyChangeListener vncListener = _evt -> openViewer(HostView.PROPERTYNAME_VNC_CONTROL.equals(_evt.getPropertyName()));
  private final HostView view;
  private volatile Proto proto;

  /**
   * Constructor.
   *
   * @param _view
   *          the tile to feed
   */
  Controller(final HostView _view)
  {
    super("monitor " + _view.getHost().getCn());
    setDaemon(true);
    this.view = _view;
    this.host = _view.getHost();
  }

  /**
   * Opens a socket to the host's VNC server and reads its protocol version.
   */
  private Socket connect() throws IOException
  {
    final HostInfo info = this.host.getHostInfo();
    final String address = info == null || StringUtils.isEmptyString(info.getIp()) ? this.host.getCn() : info.getIp();
    final Socket socket = new Socket();
    try
    {
      socket.connect(new InetSocketAddress(address, Settings.getInt(PROPERTY_VNC_PORT, DEFAULT_VNC_PORT)), CONNECT_TIMEOUT);
      socket.setSoTimeout(READ_TIMEOUT);
      if(!Proto.testVersion(new DataInputStream(socket.getInputStream())))
      {
        throw new IOException("no RFB server at " + address);
      }
      return socket;
    }
    catch(final IOException _ioe)
    {
      NetUtils.closeQuietly(socket);
      throw _ioe;
    }
  }

  /**
   * Fetches one full screen of the host.
   *
   * @return the screen, sharing its pixels with the protocol
   */
  private BufferedImage fetch() throws IOException
  {
    if(this.proto == null)
    {
      final Proto p = new Proto(connect());
      try
      {
        // The pixel format is kept in static fields of Encoding, so hand shakes run one at a time.
        synchronized(Encoding.class)
        {
          if(!p.authenticate())
          {
            // The server refuses or asks for an authentication Proto lacks.
            throw new IOException("RFB hand shake failed");
          }
        }
      }
      catch(final RuntimeException _re)
      {
        // Thrown by Encoding when the server's pixel format cannot be read.
        p.disconnect();
        throw new IOException("RFB hand shake failed", _re);
      }
      catch(final IOException _ioe)
      {
        p.disconnect();
        throw _ioe;
      }
      this.proto = p;
    }
    final Proto p = this.proto;
    p.requestUpdate(0, 0, p.width, p.height, false);
    while(true)
    {
      final int type = p.readMessageType();
      if(type == 0)
      {
        p.readFrameUpdate();
        break;
      }
      else if(type == 1)
      {
        p.setColorMapEntries();
      }
      else if(type == 3)
      {
        p.serverCutText();
      }
      else if(type != 2)
      {
        throw new IOException("unknown RFB message " + type);
      }
    }
    final WritableRaster raster = Raster.createPackedRaster(new DataBufferInt(p.pixelDataInt, p.pixelDataInt.length), p.width, p.height,
      p.width, p.cm24.getMasks(), null);
    return new BufferedImage(p.cm24, raster, false, null);
  }

  /**
   * Ends the thread; an open connection is closed, so a blocked read ends at once.
   */
  @Override
  public void interrupt()
  {
    super.interrupt();
    release();
  }

  private boolean isOff()
  {
    final HostInfo info = this.host.getHostInfo();
    return info != null && (Power.OFF.equals(info.getPower()) || Power.SHUTDOWN.equals(info.getPower()));
  }

  /**
   * Opens a remote view window of the host, in control mode if asked for. Runs off the event
   * dispatch thread; the window is created on it.
   */
  private void openViewer(final boolean _control)
  {
    ConcurrentUtils.submit(() -> {
      final Socket socket;
      try
      {
        socket = connect();
        // The viewer waits for screen changes as long as it takes.
        socket.setSoTimeout(0);
      }
      catch(final IOException _ioe)
      {
        LogUtils.getLogger(Controller.class).log(Level.SEVERE, I18N.getLocalizedString("vncViewer.error.message"), _ioe);
        return;
      }
      SwingUtilities.invokeLater(() -> {
        final VncViewer viewer = new VncViewer(this.host, socket);
        if(_control)
        {
          // As the viewer's control button: locks the host's input and forwards ours.
          viewer.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, VncViewer.ACTION_COMMAND_CONTROL));
        }
      });
    });
  }

  /**
   * Closes the connection, if any.
   */
  private void release()
  {
    final Proto p = this.proto;
    this.proto = null;
    if(p != null)
    {
      p.disconnect();
    }
  }

  @Override
  public void run()
  {
    this.view.addPropertyChangeListener(HostView.PROPERTYNAME_VNC_READ_ONLY, this.vncListener);
    this.view.addPropertyChangeListener(HostView.PROPERTYNAME_VNC_CONTROL, this.vncListener);
    try
    {
      while(!isInterrupted() && this.view.isAlive())
      {
        final HostInfo info = this.host.getHostInfo();
        final List<User> users = info == null ? null : info.getUsers();
        // A copy, because the label sorts the list later on the event dispatch thread.
        this.view.updateLabel(users == null ? null : new ArrayList<>(users));

        // Only the tiles on screen are fetched.
        if(this.view.isVisible() && this.view.getPanel().isShowing())
        {
          update();
        }
        else
        {
          release();
        }
        Thread.sleep(Settings.getInt("view.monitor.default_screenshot_delay", DEFAULT_DELAY));
      }
    }
    catch(final InterruptedException _ie)
    {
      // the end of this thread
    }
    finally
    {
      release();
      this.view.removePropertyChangeListener(HostView.PROPERTYNAME_VNC_READ_ONLY, this.vncListener);
      this.view.removePropertyChangeListener(HostView.PROPERTYNAME_VNC_CONTROL, this.vncListener);
    }
  }

  /**
   * Scales the screen to fit into the given size, keeping its aspect ratio.
   */
  static BufferedImage scale(final BufferedImage _screen, final Dimension _size)
  {
    final ScaleType type = (long)_screen.getWidth() * _size.height > (long)_size.width * _screen.getHeight() ? ScaleType.WIDTH : ScaleType.HEIGHT;
    final int width;
    final int height;
    if(type == ScaleType.WIDTH)
    {
      width = _size.width;
      height = Math.max(1, _screen.getHeight() * _size.width / _screen.getWidth());
    }
    else
    {
      height = _size.height;
      width = Math.max(1, _screen.getWidth() * _size.height / _screen.getHeight());
    }
    final BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = scaled.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g.drawImage(_screen, 0, 0, width, height, null);
    g.dispose();
    return scaled;
  }

  /**
   * Shows the placeholder symbol of the host's type instead of a screen.
   */
  private void showFake()
  {
    release();
    this.view.updateContent(null);
    final Host.HostType type = this.host.getObjectSubType();
    final String name;
    if(type == Host.HostType.NOTEBOOK || type == Host.HostType.NOTEBOOK_NOSHOW)
    {
      name = "laptop";
    }
    else if(type == Host.HostType.NETBOOK || type == Host.HostType.NETBOOK_NOSHOW)
    {
      name = "netbook";
    }
    else
    {
      name = "computer";
    }
    this.view.setFake(name, FAKE_RATIO);
  }

  /**
   * Shows the host's current screen, or the placeholder if the host is off or unreachable.
   */
  private void update()
  {
    if(isOff())
    {
      showFake();
      return;
    }
    final Dimension size = this.view.getContent().getSize();
    if(size.width < 1 || size.height < 1)
    {
      return;
    }
    try
    {
      final BufferedImage screen = fetch();
      this.view.updateContent(new ImageIcon(scale(screen, size)));
      if(this.view.getFakeContent() != null)
      {
        this.view.setFake(null, 0f);
      }
    }
    catch(final IOException _ioe)
    {
      if(!isInterrupted())
      {
        LogUtils.getLogger(getClass()).log(Level.FINE, this.host.getCn(), _ioe);
        showFake();
      }
    }
  }
}
