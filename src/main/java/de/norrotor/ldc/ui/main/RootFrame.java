package de.norrotor.ldc.ui.main;

import com.jgoodies.uif.AbstractFrame;
import com.jgoodies.uif.application.ApplicationContext;

import de.norrotor.ldc.persistence.sync.BeanSerializer;
import de.norrotor.ldc.resources.I18N;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * The main frame.
 */
public class RootFrame extends AbstractFrame {

  public static Dimension dimension;
  /**
   * Created eagerly at class load. The constructor reads I18N, so the resources must be available
   * when RootFrame is first touched.
   */
  private static final RootFrame instance = new RootFrame();
  private static final long serialVersionUID = 7434846428804228930L;
  
  /**
   *
   * @return the current instance of the root-frame
   */
  public static RootFrame getInstance() {

    return instance;
  }
  

  private int expectedHeight;
  private int expectedWidth;
  private boolean isCommitInProgress = false;

  

  private RootView rootView;

  /**
   * The constructor is private as this is a singleton.
   */
  private RootFrame() {

    super(I18N.getLocalizedString("application.title"));
    this.expectedWidth = 0;
    this.expectedHeight = 0;
  }
  
  /**
   * Builds the frame and repaints it when it is deiconified.
   */
  @Override
  public void build() {

    super.build();
    setJMenuBar((JMenuBar) new MenuBarView().getPanel());
    
    addWindowListener(new WindowAdapter() {
      @Override
      public synchronized void windowDeiconified(WindowEvent _e) {
        // After restoring from the taskbar, the whole component tree is laid out again and
        // repainted.
        validate();
        synchronized (getTreeLock()) {
          validateTree();
        }
        repaint();
      }
    });
    
  }

  /**
   * Builds the content pane.
   * @return the created content-pane.
   */
  @Override
  protected JComponent buildContentPane() {
    return( getRootView().getPanel());
  }

  /**
   * Asks for confirmation before exiting while a commit is in progress.
   */
  @Override
  protected void configureCloseOperation() {

    BeanSerializer.addStaticPropertyChangeListener(
        evt -> {
      // Unboxed into a boolean field, so an event with a null new value throws
      // NullPointerException.
      isCommitInProgress = (Boolean)evt.getNewValue(); 
    }
    );
    // The frame must not close by itself, so the closing listener below decides whether to exit.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(
        new WindowAdapter() {
          @Override
          public void windowClosing(WindowEvent e) {

            // Confirmation is asked only during a commit. Answering No keeps the application
            // running.
            if (isCommitInProgress) {
              int result = JOptionPane.showConfirmDialog(RootFrame.instance, I18N.getLocalizedString("closeDialog.message"), I18N.getLocalizedString("closeDialog.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
              if(result == JOptionPane.YES_OPTION) {
                ApplicationContext.getInstance().getApplication().exit(e);
              }
            } else {
              ApplicationContext.getInstance().getApplication().exit(e);
            }
          }
        });
  }

  /**
   * @return the expected height
   */
  public int getExpectedHeight() {

    return this.expectedHeight;
  }

  /**
   * @return the expected width
   */
  public int getExpectedWidth() {

    return this.expectedWidth;
  }

  /**
   *
   * @return the rootview.
   */
  public RootView getRootView() {
    // Created on first use. buildContentPane goes through here, so the content pane is this view's
    // panel.
    if (rootView == null) {
      rootView = new RootView();
    }
    return rootView;
  }

  /**
   * Uses the expected size if set, otherwise maximizes the frame.
   */
  @Override
  protected void restoreState() {

    // Both sizes must be positive to be used. For example, 1024 x 768 gives a centered 1024 x 768
    // window, while the default 0 maximizes.
    if (getExpectedHeight() > 0 && getExpectedWidth() > 0) {
      setSize(new Dimension(getExpectedWidth(), getExpectedHeight()));
      setLocationRelativeTo(null);
    } else {
      super.restoreState();
      int state = getExtendedState();
      state |= Frame.NORMAL;
      // ORed into the existing state so other state bits are kept.
      state |= Frame.MAXIMIZED_BOTH;
      setExtendedState(state);
    }
  }

  /**
   * @param _expectedHeight
   */
  public void setExpectedHeight(int _expectedHeight) {

    this.expectedHeight = _expectedHeight;
  }

  /**
   * @param _expectedWidth
   */
  public void setExpectedWidth(int _expectedWidth) {

    this.expectedWidth = _expectedWidth;
  }
}
