package de.norrotor.ldc.ui.shared.adapter;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.ui.main.ToolBarView;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * {@link TableAdapter} is an abstract implementation of {@link ActionQueue} that listens to
 * key, mouse and selection events of an {@link AbstractBeanTable} and shows a context menu
 * built from its action queue.
 *
 * @param <B> the type of the bean that is used inside the table
 *
 * @see ActionQueue
 * @see Action
 * @see KeyListener
 */
public abstract class TableAdapter<B> implements ActionQueue, KeyListener, MouseListener, ListSelectionListener {

    /** The table of the bean */
    private AbstractBeanTable<B> table;


    /**
     * @param _table the table to listen to
     */
    public void addToTable(final AbstractBeanTable<B> _table) {

        // Detaches from the previous table first. One adapter then never listens to two tables,
        // and passing the same table again does not register the listeners twice.
        this.removeFromCurrentTable();

        this.table = _table;

        // Passing null only detaches the adapter.
        if (this.table == null) {
            return;
        }

        this.table.addKeyListener(this);
        this.table.getSelectionModel().addListSelectionListener(this);
        this.table.addMouseListener(this);
    }


    /**
     * @param _menu the {@link JPopupMenu} built from the action queue
     * @return the customized {@link JPopupMenu JPopupMenu}
     */
    protected JPopupMenu customizePopupMenu(final JPopupMenu _menu) {

        // Hook for subclasses to add, remove or replace items. The default returns the menu
        // unchanged.
        return _menu;
    }
    /* (non-Javadoc)
     * @see ActionQueue#getAction(java.lang.String)
     */

    @Override
    public Action getAction(final String _actionName) {

        // Actions are looked up with this adapter as the owner.
        return Application.getAction(this, _actionName);
    }
    /* (non-Javadoc)
     * @see ActionQueue#getActionQueue()
     */

    @Override
    public List<String> getActionQueue() {
        // The default null queue means no context menu is shown. Subclasses return action names
        // mixed with ActionQueue constants.
        return null;
    }
    /* (non-Javadoc)
     * @see ActionQueue#getReferenceBean()
     */

    @Override
    public JavaBean getReferenceBean() {
        // No reference bean by default.
        return null;
    }
    /**
     * @return the table
     */
    public AbstractBeanTable<B> getTable() {
        return this.table;
    }
    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */

    @Override
    public void keyPressed(final KeyEvent _e) {
        /* override this method if suitable */
    }
    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */

    @Override
    public void keyReleased(final KeyEvent _e) {
        /* override this method if suitable */
    }
    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */

    @Override
    public void keyTyped(final KeyEvent _e) {
        /* override this method if suitable */
    }
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */

    @Override
    public void mouseClicked(final MouseEvent _e) {
        /* override this method if suitable */
    }
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */

    @Override
    public void mouseEntered(final MouseEvent _e) {
        /* override this method if suitable */
    }
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */

    @Override
    public void mouseExited(final MouseEvent _e) {
        /* override this method if suitable */
    }
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */

    @Override
    public void mousePressed(final MouseEvent _e) {
        // Both press and release are checked because the popup trigger is reported on press on
        // some platforms and on release on others.
        this.showPopupIfNeeded(_e);
    }
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */

    @Override
    public void mouseReleased(final MouseEvent _e) {
        this.showPopupIfNeeded(_e);
    }
    /**
     * Removes the listeners from the current table.
     */
    public void removeFromCurrentTable() {

        // The table reference is kept here; addToTable overwrites it afterwards.
        if (this.table == null) {
            return;
        }

        this.table.removeKeyListener(this);
        this.table.getSelectionModel().removeListSelectionListener(this);
        this.table.removeMouseListener(this);
    }
    /**
     * Selects the clicked row and shows the context menu on a popup trigger.
     *
     * @param _me the mouse event
     */
    private void showPopupIfNeeded(final MouseEvent _me) {

        // rowAtPoint returns -1 outside any row, which the range check excludes.
        final int r = this.table.rowAtPoint(_me.getPoint());
        // A popup click on an unselected row replaces the selection with that row. A click inside
        // the current selection keeps a multi-row selection, so the menu applies to all selected
        // rows.
        if ((r >= 0) && (r < this.table.getRowCount()) && _me.isPopupTrigger() && !this.table.isRowSelected(r)) {
            this.table.setRowSelectionInterval(r, r);
        }

        if (_me.isPopupTrigger()) {

            // Cleared before the context menu is built and shown.
            ToolBarView.isFromToolBar = false;

            final List<String> queue = this.getActionQueue();
            // The row selection above has already changed even when no menu follows.
            if (queue == null) {
                return;
            }

            // The menu is built from this adapter's queue, passed through the customize hook, and
            // shown at the click position relative to the source component.
            this.customizePopupMenu(UiUtils.buildPopupMenu(this)).show(_me.getComponent(), _me.getX(), _me.getY());
        }
    }
    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */

    @Override
    public void valueChanged(final ListSelectionEvent _e) {
        /* override this method if suitable */
    }

}
