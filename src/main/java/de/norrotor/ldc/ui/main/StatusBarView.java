/*
 * Builds the desktop status bar: a logger icon, a stretching area of progress bars, and icons for
 * data loading and for the network connection. buildPanel calls bind first, which attaches
 * listener objects to the two status icons for mouse clicks and to BeanSerializer, DataLoader
 * "loaded" and CommunicationManager "connected" for property changes. Property events swap the
 * icons on the event thread, and a double left click submits a reload or a reconnect through
 * ConcurrentUtils. Callers add and remove progress bars with createNewProgressBar and
 * removeProgressBar, and each change resizes all bars to share the container width.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.sync.BeanSerializer;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.utils.logging.UiStatusBarHandler;
import de.norrotor.utils.ConcurrentUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.plaf.basic.BasicStatusBarUI;
import org.jdesktop.swingx.plaf.macosx.MacOSXStatusBarUI;

/**
 * Class for showing the status bar of the desktop. Also showing important statuses as e.g. if data is currently
 * transmitted/loaded.
 */
public class StatusBarView extends AbstractView {

    /**
     * Horizontal gap in pixels. It is used both by the FlowLayout and by the width calculation, so
     * the two stay consistent.
     */
    private static final int PROGRESS_H_GAP = 10;

    private JLabel loaderStatus;
    private JLabel loggerStatus;
    private JPanel progressContainer;
    private JXStatusBar statusBar;
    private JLabel transmitterStatus;

    /**
     * Each registration uses a new listener object; LoaderListener and TransmitterListener hold no
     * fields, so separate instances behave the same.
     */
    private void bind() {
        // Data Loader
        this.getLoaderStatus().addMouseListener(new LoaderListener());
        // Static registration, so events from BeanSerializer arrive here; propertyChange tells
        // them apart from DataLoader events by their source type.
        BeanSerializer.addStaticPropertyChangeListener(new LoaderListener());
        DataLoader.getInstance().addPropertyChangeListener("loaded", new LoaderListener());

        // Data Transmitter
        this.getTransmitterStatus().addMouseListener(new TransmitterListener());
        CommunicationManager.getInstance().addPropertyChangeListener("connected", new TransmitterListener());
    }

    @Override
    protected JComponent buildPanel() {
        this.bind();

        // Order in the bar is logger, progress area, loader, transmitter. The FILL constraint
        // makes the progress area take the width left over by the fixed icons.
        this.getStatusBar().add(this.getLoggerStatus());
        this.getStatusBar().add(this.getProgressContainer(),
            new JXStatusBar.Constraint(JXStatusBar.Constraint.ResizeBehavior.FILL));
        this.getStatusBar().add(this.getLoaderStatus());
        this.getStatusBar().add(this.getTransmitterStatus());

        return this.getStatusBar();
    }

    public JProgressBar createNewProgressBar() {
        // With a null description, JProgressBar paints its percentage instead of a text.
        return this.createNewProgressBar(null);
    }

    /**
     * @param _description
     *         The description.
     */
    public JProgressBar createNewProgressBar(final String _description) {
        final JProgressBar progressBar = new JProgressBar();
        progressBar.setString(_description);
        progressBar.setStringPainted(true);

        // The new bar joins any existing bars, and they all get an equal share of the width.
        this.getProgressContainer().add(progressBar);
        this.revalidateProgressContainer();

        return progressBar;
    }

    public JLabel getLoaderStatus() {
        if (this.loaderStatus == null) {
            // Starts with the same icon the DataLoader branch sets when "loaded" is false.
            this.loaderStatus = new JLabel(IconUtils.getPNG("db-status{16}"));
        }

        return this.loaderStatus;
    }

    public JLabel getLoggerStatus() {
        if (this.loggerStatus == null) {
            this.loggerStatus = new JLabel(IconUtils.getPNG("empty{16}"));
            // Mouse events on the logger icon go to LogRecordDialogOpener.
            this.loggerStatus.addMouseListener(new UiStatusBarHandler.LogRecordDialogOpener());
        }

        return this.loggerStatus;
    }

    JPanel getProgressContainer() {
        if (this.progressContainer == null) {
            this.progressContainer = new JPanel();
            // Leading alignment with PROGRESS_H_GAP between bars and no vertical gap.
            this.progressContainer.setLayout(new FlowLayout(FlowLayout.LEADING, PROGRESS_H_GAP, 0));
        }

        return this.progressContainer;
    }

    JXStatusBar getStatusBar() {
        if (this.statusBar == null) {
            this.statusBar = new JXStatusBar();
            // Separators are added automatically between items, and the Mac OS X status bar UI is
            // set whatever the platform.
            this.statusBar.putClientProperty(BasicStatusBarUI.AUTO_ADD_SEPARATOR, Boolean.TRUE);
            this.statusBar.setUI(new MacOSXStatusBarUI());
        }

        return this.statusBar;
    }

    public JLabel getTransmitterStatus() {
        if (this.transmitterStatus == null) {
            // Starts with the error icon until a "connected" event with true arrives.
            this.transmitterStatus = new JLabel(IconUtils.getPNG("network-error{16}"));
        }

        return this.transmitterStatus;
    }

    /**
     * @param _progressBar
     *         The progress bar to remove.
     */
    public void removeProgressBar(final JProgressBar _progressBar) {
        // Removing a bar widens the remaining bars to fill the freed space.
        this.getProgressContainer().remove(_progressBar);
        this.revalidateProgressContainer();
    }

    private void revalidateProgressContainer() {
        // share the container width equally between all progress bars
        final Component[] progressBars = this.getProgressContainer().getComponents();
        // With no bars left, only the revalidate and repaint below run.
        if (progressBars.length > 0) {
            // result is only an estimate! (+1 because of one missing gap at front)
            final int width =
                (this.getProgressContainer().getWidth() - ((progressBars.length + 1) * PROGRESS_H_GAP)) / progressBars.length;
            for (final Component progressBar : progressBars) {
                // Only the width changes; each bar keeps its own preferred height.
                progressBar.setPreferredSize(new Dimension(width, progressBar.getPreferredSize().height));
            }
        }

        // Revalidating makes the FlowLayout apply the new preferred widths.
        this.getProgressContainer().revalidate();
        this.getProgressContainer().repaint();
    }

    /**
     * Listens to the data loader.
     */
    private class LoaderListener implements MouseListener, PropertyChangeListener {

        @Override
        public void mouseClicked(final MouseEvent _me) {
            // Only double clicks (or more) with the left button trigger a reload; the work is
            // handed to ConcurrentUtils.submit rather than run inside the mouse handler.
            if (SwingUtilities.isLeftMouseButton(_me) && _me.getClickCount() >= 2) {
                ConcurrentUtils.submit(new Runnable() {

                    @Override
                    public void run() {
                        DataLoader.getInstance().loadNeededContext();
                    }
                });
            }
        }

        @Override
        public void mouseEntered(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void mouseExited(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void mousePressed(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void mouseReleased(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // Icons by source: BeanSerializer true shows db-commit and false shows db, while
            // DataLoader "loaded" true shows db and false shows db-status. Events from any other
            // source are ignored.
            if (_evt.getSource() instanceof BeanSerializer) {
                if ((Boolean) _evt.getNewValue()) {
                    // invokeLater keeps every icon change on the Swing event thread, whatever
                    // thread fires the event.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            StatusBarView.this.getLoaderStatus().setIcon(
                                IconUtils.getPNG("db-commit{16}"));
                        }
                    });
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            StatusBarView.this.getLoaderStatus().setIcon(
                                IconUtils.getPNG("db{16}"));
                        }
                    });
                }
            } else if (_evt.getSource() instanceof DataLoader) {
                if ((Boolean) _evt.getNewValue()) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            StatusBarView.this.getLoaderStatus().setIcon(
                                IconUtils.getPNG("db{16}"));
                        }
                    });
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            StatusBarView.this.getLoaderStatus().setIcon(
                                IconUtils.getPNG("db-status{16}"));
                        }
                    });
                }
            }
        }

    }

    /**
     * Listens to the transmitter.
     */
    private class TransmitterListener implements MouseListener, PropertyChangeListener {

        @Override
        public void mouseClicked(final MouseEvent _me) {
            // Same double-left-click rule as the loader icon, here leading to a reconnect.
            if (SwingUtilities.isLeftMouseButton(_me) && _me.getClickCount() >= 2) {
                ConcurrentUtils.submit(new Runnable() {

                    @Override
                    public void run() {
                        CommunicationManager.getInstance().reconnect();
                    }
                });
            }
        }

        @Override
        public void mouseEntered(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void mouseExited(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void mousePressed(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void mouseReleased(final MouseEvent _e) {
            // Nothing
        }

        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // A "connected" value of true shows network-idle, and false shows network-error.
            if ((Boolean) _evt.getNewValue()) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        StatusBarView.this.getTransmitterStatus().setIcon(
                            IconUtils.getPNG("network-idle{16}"));
                    }
                });
            } else {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        StatusBarView.this.getTransmitterStatus().setIcon(
                            IconUtils.getPNG("network-error{16}"));
                    }
                });
            }
        }

    }

}
