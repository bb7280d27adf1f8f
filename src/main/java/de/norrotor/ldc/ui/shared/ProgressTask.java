package de.norrotor.ldc.ui.shared;

import com.jgoodies.uif.AbstractDialog;

import de.norrotor.ldc.ui.main.RootFrame;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Simple dialog that displays a progress bar and closes when the run is
 * finished. Closing the dialog during an active run cancels the worker.
 */
public class ProgressTask {
  /**
   * Owned by the RootFrame instance.
   */
  private static class ProgressDialog extends AbstractDialog {
    /** Auto generated. */
    private static final long serialVersionUID = 507156393153799389L;

    private JProgressBar bar;

    /**
     * Constructor.
     */
    ProgressDialog() {
      super(RootFrame.getInstance());
    }

    @Override
    protected JComponent buildContent() {
      return getBar();
    }

    /**
     * Accessor.
     * @return Progress bar within the dialog.
     */
    JProgressBar getBar() {
      // Created lazily so buildContent and the progress listener share one bar. Its range of 0 to
      // 100 matches SwingWorker's progress range.
      if(bar == null) {
        // Build progress bar.
        bar = new JProgressBar(0, 100);
        bar.setPreferredSize(new Dimension(300, 50));
        bar.setStringPainted(true);
      }
      return bar;
    }
  }

  /**
   * Process task within an own thread. The progress dialog is closed as
   * soon as swing worker finishes.
   *
   * @param _worker The worker with a progress bar.
   */
  public static void process(final SwingWorker<?, ?> _worker) {
    // Builds the dialog and wires listeners on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        final ProgressDialog dialog = new ProgressDialog();
        // Runs both when the user closes the dialog and after closing on DONE. Cancelling a
        // finished worker has no effect.
        dialog.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosed(final WindowEvent _e) {
            // Cancel the worker without interrupting its thread.
            _worker.cancel(false);
          }
        });
        // Registered before execute so no progress or state event is missed.
        _worker.addPropertyChangeListener(new PropertyChangeListener() {
          @Override
          public void propertyChange(final PropertyChangeEvent _evt) {
            // SwingWorker delivers these events on the event dispatch thread, so the bar and
            // dialog can be touched here.
            if("progress".equals(_evt.getPropertyName())) //$NON-NLS-1$
              dialog.getBar().setValue((Integer)_evt.getNewValue());
            else if("state".equals(_evt.getPropertyName()) //$NON-NLS-1$
                && SwingWorker.StateValue.DONE.equals(_evt.getNewValue()))
              dialog.close();
          }
        });
        _worker.execute();
        dialog.open();
      }
    });
  }
}
