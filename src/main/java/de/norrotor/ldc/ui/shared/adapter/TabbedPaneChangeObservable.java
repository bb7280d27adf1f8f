package de.norrotor.ldc.ui.shared.adapter;

import de.norrotor.utils.logging.LogUtils;

import java.awt.Component;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * {@link TabbedPaneChangeObservable} is a {@link Observable} class that notifies its observers
 * with the {@link ActionQueue} of the selected {@link ActionQueueOwner} when the selected tab
 * of a {@link JTabbedPane} changes.
 *
 */
public class TabbedPaneChangeObservable extends Observable implements ChangeListener {


    /**
     * The logger of this class
     */
    private final Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * The selected index of the last changed tabbed pane
     */
    public static int roomIndex;


    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */

    @Override
    public void stateChanged(final ChangeEvent _event) {

        if (_event.getSource() instanceof JTabbedPane) {

            final JTabbedPane pane = (JTabbedPane) _event.getSource();

            // Changes of a pane that is not on screen are ignored, so neither roomIndex nor the
            // observers are updated.
            if (pane.isShowing()) {

                final Component component = pane.getSelectedComponent();
                // Static, so it is shared by all instances and holds the index of the last showing
                // pane. It is -1 when no tab is selected.
                roomIndex = pane.getSelectedIndex();

                // Without setChanged, notifyObservers of Observable does nothing.
                this.setChanged();
                // Observers receive null when no tab is selected or the selected component is not
                // an ActionQueueOwner.
                this.notifyObservers(component != null && component instanceof ActionQueueOwner
                    ? ((ActionQueueOwner) component).getActionQueue()
                    : null);
            }
        } else {
            this.logger.warning(_event.getSource() + " is not a " + JTabbedPane.class + " instance.");
        }
    }
}
