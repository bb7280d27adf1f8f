package de.norrotor.ldc.ui.ssm;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Mediates actions between the UI container, the Table and the model representing the SSM cases.
 *
 */
public class SsmTableAdapter extends TableAdapter<SsmEntry> {
    /**
     * A flag that enables opening an SSM entry on double click.
     */
    public static boolean firstTime = false;
    /** ViewMenu, if this is a table for an overview. */
    private JMenu menuView;
    /** The UI container. */
    private SsmOverview view;

    /**
     * Creates a new ssm table adapter for the specified view.
     *
     * @param _view the view
     */
    SsmTableAdapter(SsmOverview _view) {
        view = _view;
        // The adapter attaches to the static table shared by all overviews.
        addToTable(SsmOverview.getTable());
    }

    /**
     * Returns the requested action.
     *
     * @param _actionName the requested action
     * @return the requested action
     */
    @Override
    public Action getAction(String _actionName) {
        return Application.getAction(this, _actionName);
    }

    /**
     * Returns the action queue. Currently not implemented.
     *
     * @return <code>null</code>
     */
    @Override
    public List<String> getActionQueue() {
        // Callers must handle a null queue.
        return null;
    }

    /**
     * Returns the menu for the Overview View.
     *
     * @return the menu for the Overview View
     */
    JMenu getMenuView() {
        if (menuView == null) {
            getView();
            menuView = SsmOverview.getTable().getMenuView();
        }

        return menuView;
    }

    /**
     * Returns the UI container.
     *
     * @return the UI container
     */
    SsmOverview getView() {
        return view;
    }

    /**
     * Opens the SSM entry.
     *
     * @param _me the mouse button event
     * @see de.norrotor.ldc.ui.shared.adapter.TableAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent _me) {
        // Any click count of two or more counts as a double click.
        if (_me.getClickCount() >= 2) {
            _me.consume();

            // The entry is read now, so the deferred open uses the row selected at click time,
            // even if the selection changes before it runs.
            SsmEntry entry = getTable().getSelectedBean();

            // Stays false unless set elsewhere. Until then, a double click is consumed but opens
            // nothing.
            if (firstTime) {
                SwingUtilities.invokeLater(() -> Actions.openSsm(_me, entry.getOwner(), entry));
            }
        }
    }
}
