/*
 * Shows a remote screen for one host in its own window and, in control mode, forwards local
 * keyboard and mouse input to that host over the RFB link held in rfb. A constructor hands a
 * connected socket to execute, which opens the frame and starts a background loop that reads
 * server messages, redraws the content label from rfb.screen and requests the next update until
 * online turns false. Input listeners and the toolbar actions check the shared flags control,
 * online and fullscreen and push their work onto ConcurrentUtils tasks, and any IOException only
 * clears online. Closing or disposing the frame reaches windowClosed, which stops the loop,
 * disconnects and hands input back through Controller.activateInput.
 */
package de.norrotor.ldc.ui.room.monitor.vncviewer;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Controller;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class VncViewer extends Canvas
                       implements ActionListener,
                                  KeyListener,
                                  MouseListener,
                                  MouseMotionListener,
                                  MouseWheelListener,
                                  WindowListener {
    /**
     * The command for a close event.
     */
    public static final String ACTION_COMMAND_CLOSE = "close";
    /**
     * The command for a (in)active control event.
     */
    public static final String ACTION_COMMAND_CONTROL = "control";
    /**
     * The command for a control-alt-delete event.
     */
    public static final String ACTION_COMMAND_CTRL_ALT_DELETE = "ctrlaltdel";
    /**
     * The command for a resize event.
     */
    public static final String ACTION_COMMAND_RESIZE = "resize";
    public static double ratio = 1.0;
    private static final long serialVersionUID = -2852719954315049309L;

    public static void main(String[] args) {
        try {
            // Opens a listening socket on a fixed port and serves exactly one connection;
            // readFully blocks until twelve bytes arrive and discards them, and a short stream
            // ends in an EOFException that is logged like any other failure.
            ServerSocket ssocket = new ServerSocket(12345);
            Socket socket = ssocket.accept();
            new DataInputStream(new BufferedInputStream(socket.getInputStream())).readFully(new byte[12]);
        } catch (Exception e) {
            LogUtils.getLogger(VncViewer.class).log(Level.SEVERE, "", e);
        }
    }

    private final Host host;
    private JButton buttonClose;
    private JButton buttonControl;
    private JButton buttonCtrlAltDel;
    private JPanel buttonPanel;
    private JButton buttonResize;
    private JLabel content;
    private boolean control;
    private JFrame frame;
    private boolean fullscreen;
    private JPanel glassPane;
    private JScrollPane jscPane;
    private boolean online;
    private boolean reportError = true;
    private Proto rfb;

    /**
     * Opens the connection itself; when Proto.testVersion rejects the stream, execute is never
     * called, so no window appears and the object stays without a session. Connection and I/O
     * errors are only logged.
     */
    public VncViewer(Host host, int port) {
        this.host = host;
        try {
            // Connect to the host and check the protocol version before starting the session.
            Socket socket = new Socket(host.getCn(), port);

            // The 16384 is the read buffer size of the stream handed to the version check.
            if (Proto.testVersion(new DataInputStream(new BufferedInputStream(socket.getInputStream(), 16384)))) {
                execute(socket);
            }
        } catch (Exception e) {
            LogUtils.getLogger(getClass()).log(Level.SEVERE, "", e);
        }
    }


    /**
     * Takes a socket that is already connected and skips the version check that the port
     * constructor performs.
     */
    public VncViewer(Host host, Socket socket) {
        this.host = host;
        execute(socket);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Each branch is matched by a command string that the lazy button getters set; a command
        // that matches none only hides the glass pane below.
        if (event.getActionCommand().equals(VncViewer.ACTION_COMMAND_CLOSE)) {
            // Clearing reportError first keeps the failing read loop from showing an error dialog
            // for a close the user chose; dispose then fires windowClosed, which disconnects.
            setReportError(false);
            setOnline(false);
            getFrame().dispose();
        } else if (event.getActionCommand().equals(VncViewer.ACTION_COMMAND_CONTROL)) {
            this.setControl(!isControl());

            // In control mode the button shows the eyes icon and read tooltip, offering the switch
            // back, and Ctrl-Alt-Del becomes usable; in view mode it shows the joystick and
            // Ctrl-Alt-Del is disabled.
            if (isControl()) {
                getButtonCtrlAltDel().setEnabled(true);
                getButtonControl().setIcon(IconUtils.getPNG("eyes{32}"));
                getButtonControl().setToolTipText(I18N.getLocalizedString("vncViewer.button.read.tooltip"));
            } else {
                getButtonCtrlAltDel().setEnabled(false);
                getButtonControl().setIcon(IconUtils.getPNG("joystick{32}"));
                getButtonControl().setToolTipText(I18N.getLocalizedString("vncViewer.button.control.tooltip"));
            }
        } else if (event.getActionCommand().equals(VncViewer.ACTION_COMMAND_CTRL_ALT_DELETE)) {
            try {
                getRfb().sendCtrlAltDel();
            } catch (IOException ioe) {
                // A failed send ends the session: the read loop sees online as false on its next
                // pass.
                setOnline(false);
            }
        } else if (event.getActionCommand().equals(VncViewer.ACTION_COMMAND_RESIZE)) {
            // The flag flips before the branches below, so they and the icon update read the new
            // state.
            setFullscreen(!isFullscreen());

            if (GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isFullScreenSupported()) {
                // setUndecorated may only be called while the frame is not displayable, so the
                // peer is released with removeNotify and recreated with addNotify around the
                // change.
                getFrame().removeNotify();
                getFrame().setResizable(!isFullscreen());
                getFrame().setUndecorated(isFullscreen());
                getFrame().addNotify();

                getFrame().setExtendedState(Frame.NORMAL);
                // Passing the frame enters exclusive full-screen mode; passing null leaves it.
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(
                        isFullscreen() ? getFrame() : null);
                getFrame().validate();
            } else {
                // Without full-screen support the frame is just maximised, whichever way the flag
                // flipped, while the flag still toggles so the icon keeps alternating.
                getFrame().setResizable(true);
                getFrame().setExtendedState(Frame.MAXIMIZED_BOTH);
            }

            if (isFullscreen()) {
                getButtonResize().setIcon(IconUtils.getPNG("restore_screen{32}"));
                getButtonResize().setToolTipText(I18N.getLocalizedString("vncViewer.button.restore.tooltip"));
            } else {
                getButtonResize().setIcon(IconUtils.getPNG("full_screen{32}"));
                getButtonResize().setToolTipText(I18N.getLocalizedString("vncViewer.button.full.tooltip"));
            }
        }

        // The button bar hides after every action; mouseMoved shows it again when the pointer
        // returns to its area.
        getGlassPane().setVisible(false);
    }

    private void execute(final Socket socket) {
        // online must be true before the task starts, or the loop condition would fail at once.
        setOnline(true);
        getFrame().setVisible(true);


        ConcurrentUtils.submit(() -> {
            try {
                // Runs off the calling thread; every case, failure included, ends in the finally
                // block that disposes the frame and so reaches windowClosed.
                setRfb(new Proto(socket));
                // A false result becomes an IOException so it takes the same path as a lost
                // connection: log, then an error dialog unless reportError was cleared.
                if (!getRfb().authenticate()) {
                    throw new IOException("RFB authentication failed");
                }
                // The first request is non-incremental for the whole width by height; each later
                // request passes true, asking only for changes.
                getRfb().requestUpdate(0, 0, getRfb().width, getRfb().height, false);

                while (isOnline()) {
                    int message = getRfb().readMessageType();

                    // Types 0 to 3 each dispatch to one Proto reader; any other value clears
                    // online, yet this pass still redraws and requests an update before the loop
                    // ends.
                    switch (message) {
                        // frame buffer update
                        case 0:
                            getRfb().readFrameUpdate();
                            break;
                        // colour map info
                        case 1:

                            getRfb().setColorMapEntries();
                            break;
                        // beep
                        case 2:
                            getRfb().bell();
                            break;
                        // cut text from the server clipboard
                        case 3:
                            getRfb().serverCutText();
                            break;
                        default:
                            setOnline(false);
                            break;
                    }

                    // The label is refreshed after every message, not just frame updates, from the
                    // image the Proto reads into.
                    getContent().setIcon(new ImageIcon(rfb.screen));
                    getRfb().requestUpdate(0, 0, getRfb().width, getRfb().height, true);

                    // When compareClipBoards returns true the pass ends here; otherwise the local
                    // clipboard text is sent with clientCutText.
                    if (getRfb().compareClipBoards()) {
                        continue;
                    }

                    getRfb().clientCutText();
                }
            } catch (IOException ioe) {
                setOnline(false);
                LogUtils.getLogger(getClass()).log(Level.SEVERE, "", ioe);
                showErrorMessage();
            } finally {
                getFrame().dispose();
            }
        });
    }

    /**
     * The button is created once on first call; later calls return the same instance, as in the
     * other lazy getters.
     */
    JButton getButtonClose() {
        if (buttonClose == null) {
            buttonClose = new JButton();
            buttonClose.addActionListener(this);
            buttonClose.setActionCommand("close");
            buttonClose.setIcon(IconUtils.getPNG("cancel{32}"));
            buttonClose.setToolTipText(I18N.getLocalizedString("vncViewer.button.close.tooltip"));
        }

        return buttonClose;
    }

    JButton getButtonControl() {
        if (buttonControl == null) {
            buttonControl = new JButton();
            buttonControl.addActionListener(this);
            buttonControl.setActionCommand("control");
            // Icon and tooltip follow the control flag at creation time; actionPerformed keeps
            // them in step afterwards.
            buttonControl.setIcon(IconUtils.getPNG(isControl() ? "eyes{32}" : "joystick{32}"));
            buttonControl.setToolTipText(isControl() ? I18N.getLocalizedString("vncViewer.button.read.tooltip")
                                                     : I18N.getLocalizedString("vncViewer.button.control.tooltip"));
        }

        return buttonControl;
    }

    JButton getButtonCtrlAltDel() {
        if (buttonCtrlAltDel == null) {
            buttonCtrlAltDel = new JButton();
            buttonCtrlAltDel.addActionListener(this);
            buttonCtrlAltDel.setActionCommand("ctrlaltdel");
            // Ctrl-Alt-Del can only be sent while in control mode.
            buttonCtrlAltDel.setEnabled(isControl());
            buttonCtrlAltDel.setIcon(IconUtils.getPNG("ctrlaltdel{32}"));
            buttonCtrlAltDel.setToolTipText(I18N.getLocalizedString("vncViewer.button.cad.tooltip"));
        }

        return buttonCtrlAltDel;
    }

    /**
     * Adding the buttons here triggers their lazy creation, in the order resize, control,
     * Ctrl-Alt-Del, close.
     */
    JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());
            buttonPanel.add(getButtonResize());
            buttonPanel.add(getButtonControl());
            buttonPanel.add(getButtonCtrlAltDel());
            buttonPanel.add(getButtonClose());
        }

        return buttonPanel;
    }

    JButton getButtonResize() {
        if (buttonResize == null) {
            buttonResize = new JButton();
            buttonResize.addActionListener(this);
            buttonResize.setActionCommand("resize");
            buttonResize.setIcon(IconUtils.getPNG("full_screen{32}"));
            buttonResize.setToolTipText(I18N.getLocalizedString("vncViewer.button.full.tooltip"));
        }

        return buttonResize;
    }

    /**
     * The label is both display surface and input source: key, mouse, motion and wheel listeners
     * all sit on it.
     */
    JLabel getContent() {
        if (content == null) {
            content = new JLabel();
            content.addKeyListener(this);
            content.addMouseListener(this);
            content.addMouseMotionListener(this);
            content.addMouseWheelListener(this);
            content.setBackground(Color.BLACK);
            // Disabling focus traversal keys lets Tab and Shift-Tab reach keyPressed and be
            // forwarded instead of moving focus.
            content.setFocusTraversalKeysEnabled(false);
            content.setHorizontalAlignment(SwingConstants.LEADING);
            content.setOpaque(true);
            // Top-leading alignment places the remote image at the label's origin, so an image
            // smaller than the window leaves black space only to the right and below.
            content.setVerticalAlignment(SwingConstants.TOP);
        }

        return content;
    }

    /**
     * Builds the window on first call; getGlassPane reads the frame field directly, so this must
     * have run before it.
     */
    public JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame(I18N.getLocalizedString("vncViewer.frame.title", getHost()));
            frame.addWindowListener(this);
            jscPane = new JScrollPane(getContent());
            jscPane.setBorder(null);
            jscPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jscPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            jscPane.setViewportBorder(null);
            // The viewport also reports to this listener, so presses outside the image area reach
            // mousePressed and mouseReleased.
            jscPane.getViewport().addMouseListener(this);
            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(jscPane, BorderLayout.CENTER);
            // DISPOSE_ON_CLOSE makes the window close button lead to windowClosed, where the
            // session is torn down.
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
            frame.setFocusTraversalKeysEnabled(false);
            frame.setIconImage(IconUtils.getPNG("ldc{64}").getImage());
            frame.setMinimumSize(new Dimension(800, 600));
        }

        return frame;
    }

    JPanel getGlassPane() {
        if (glassPane == null) {
            // Reads the frame field without calling getFrame, so it assumes the frame exists;
            // execute creates it before any listener can fire.
            glassPane = (JPanel) frame.getGlassPane();
            glassPane.add(getButtonPanel());
            glassPane.addMouseMotionListener(this);
            glassPane.setFocusTraversalKeysEnabled(false);
        }

        return glassPane;
    }

    public Host getHost() {
        return host;
    }

    Proto getRfb() {
        return rfb;
    }

    public boolean isControl() {
        return control;
    }

    boolean isFullscreen() {
        return fullscreen;
    }

    boolean isOnline() {
        return online;
    }

    boolean isReportError() {
        return reportError;
    }

    @Override
    public void keyPressed(final KeyEvent keyEvent) {
        // In view mode key events are left untouched; in control mode they are sent to the host
        // and consumed so they have no local effect.
        if (isControl()) {
            ConcurrentUtils.submit(() -> {
                try {
                    getRfb().keyboardEvents(keyEvent, true);
                } catch (IOException ioe) {
                    setOnline(false);
                }
            });

            keyEvent.consume();
        }
    }

    @Override
    public void keyReleased(final KeyEvent keyEvent) {
        if (isControl()) {
            ConcurrentUtils.submit(() -> {
                try {
                    getRfb().keyboardEvents(keyEvent, false);
                } catch (IOException ioe) {
                    setOnline(false);
                }
            });

            keyEvent.consume();
        }
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        // do nothing
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        if (isControl()) {
            ConcurrentUtils.submit(() -> {
                try {
                    getRfb().mouseEvents(e);
                } catch (IOException ioe) {
                    setOnline(false);
                }
            });
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        // Runs on every move, in both modes, because the button bar must appear or hide whether or
        // not input is forwarded.
        ConcurrentUtils.submit(() -> {
            Dimension bdim = getButtonPanel().getPreferredSize();
            Dimension gdim = getGlassPane().getSize();
            // Subtracting the scroll offsets turns the label position into a position in the
            // visible area, the space the glass pane covers.
            Point pos = new Point(e.getX() - jscPane.getHorizontalScrollBar().getValue(),
                                  e.getY() - jscPane.getVerticalScrollBar().getValue());
            Rectangle bbounds = new Rectangle();
            // The bar's hot zone is centred at the top of the glass pane; a 1280-wide pane and a
            // 300-wide panel give x from 490 to 790 and y from 0 to the panel height.
            bbounds.setLocation((gdim.width - bdim.width) / 2, 0);
            bbounds.setSize(bdim);

            if (bbounds.contains(pos)) {
                getGlassPane().setVisible(true);
            } else {
                getGlassPane().setVisible(false);
                // Leaving the zone returns focus to the label so keystrokes reach keyPressed again
                // rather than the buttons.
                getContent().requestFocusInWindow();
            }

            // Movement reaches the host only in control mode, after the bar handling above.
            if (isControl()) {
                try {
                    getRfb().mouseEvents(e);
                } catch (IOException ioe) {
                    setOnline(false);
                }
            }
        });
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        if (isControl()) {
            ConcurrentUtils.submit(() -> {
                try {
                    getRfb().mouseEvents(e);
                } catch (IOException ioe) {
                    setOnline(false);
                }
            });
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (isControl()) {
            ConcurrentUtils.submit(() -> {
                try {
                    getRfb().mouseEvents(e);
                } catch (IOException ioe) {
                    setOnline(false);
                }
            });
        }
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent mwe) {
        if (isControl()) {
            ConcurrentUtils.submit(() -> {
                try {
                    getRfb().mouseWheel(mwe);
                } catch (IOException ioe) {
                    setOnline(false);
                }
            });
        }
    }

    /**
     * Besides the flag, Controller.activateInput receives the inverse of control for this single
     * host.
     */
    public void setControl(boolean control) {
        this.control = control;
        Controller.activateInput(!control, null, Collections.singletonList(getHost()));
    }

    void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    void setReportError(boolean reportError) {
        this.reportError = reportError;
    }

    void setRfb(Proto rfb) {
        this.rfb = rfb;
    }

    /**
     * Shows nothing when reportError is false, which the close action and windowClosed set before
     * ending the session.
     */
    void showErrorMessage() {
        if (isReportError()) {
            JOptionPane.showMessageDialog(getFrame(),
                                          I18N.getLocalizedString("vncViewer.error.message"),
                                          I18N.getLocalizedString("vncViewer.error.title"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // do nothing
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // Clearing both flags before disconnecting lets the read loop end without an error dialog.
        setReportError(false);
        setOnline(false);
        // the protocol may not exist yet if the connection failed early
        if (getRfb() != null) {
            getRfb().disconnect();
        }
        // Always passes true for this host, whatever the control flag was when the window closed.
        Controller.activateInput(true, null, Collections.singletonList(getHost()));
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // do nothing
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        // do nothing
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        // do nothing
    }

    @Override
    public void windowIconified(WindowEvent e) {
        // do nothing
    }

    @Override
    public void windowOpened(WindowEvent e) {
        // do nothing
    }
}
