package de.norrotor.ldc.ui.shared.table;

import de.norrotor.utils.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.tree.TreeModelSupport;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

/**
 * TreeTableModel with a special behaviour for inserting nodes.
 */
public class AbstractTreeTableModel extends DefaultTreeTableModel
{
    /**
     * Actually handles all the events.
     */
    private final InsertListener insertListener;

    /**
     * Suppresses a constant update of the table and only updates every {@link de.norrotor.utils.Settings#getInt(String)} with
     * the key "view.table_update_delay"
     */
    private final Timer timer;

    /**
     * Standard treetablemodel, simply just a column list!
     * 
     * @param _columnNames Column names.
     */
    public AbstractTreeTableModel(String... _columnNames)
    {
        // The root is a fixed node whose user object is "root". The column names become the column
        // identifiers.
        super(new DefaultMutableTreeTableNode("root"), Arrays.asList(_columnNames));

        insertListener = new InsertListener();
        // The timer repeats by default, but the listener stops it each time it fires.
        timer = new Timer(Settings.getInt("view.table_update_delay"), insertListener);
    }

    /**
     * Clears all data of this model. Clears beginning at the root.
     */
    public void clear()
    {
        // Pending insertions are announced first, so the view knows every row that is removed.
        if (timer.isRunning())
        {
            insertListener.actionPerformed(null);
        }
        clear(getRoot());
    }

    /**
     * Clears recursively all data of this model.
     * 
     * @param _node Node to be deleted.
     */
    @SuppressWarnings("unchecked")
    private void clear(MutableTreeTableNode _node)
    {
        // Children are copied into a list before the loop, because removing them would otherwise
        // change the enumeration being walked.
        if (_node.getChildCount() > 0)
        {
            for (MutableTreeTableNode child : (List<MutableTreeTableNode>) Collections.list(_node.children()))
            {
                clear(child);
            }
        }

        // The removal is depth-first, so children go before their parent. The root has no parent
        // and is therefore kept.
        if (_node.getParent() != null)
        {
            removeNodeFromParent(_node);
        }
    }

    /**
     * Sends out a complete reload and repaint of the whole table.
     */
    public void fireTableDataChanged()
    {
        // A change is announced at the root path, so views reload the whole tree.
        modelSupport.firePathChanged(new TreePath(getRoot()));
    }

    /**
     * Simple getter.
     * 
     * @return InsertListener
     * @see #insertListener
     */
    InsertListener getInsertListener()
    {
        return insertListener;
    }

    /**
     * Simple getter for the TreeModel Support of a SwingX treetablemodel.
     * 
     * @return TreeModelSupport
     */
    TreeModelSupport getModelSupport()
    {
        return modelSupport;
    }

    /**
     * Returns the root node.
     * 
     * @return DefaultMutableTreeTableNode
     */
    @Override
    public DefaultMutableTreeTableNode getRoot()
    {
        return (DefaultMutableTreeTableNode) super.getRoot();
    }

    /**
     * Simple getter.
     * 
     * @return Timer
     * @see #timer
     */
    Timer getTimer()
    {
        return timer;
    }

    /**
     * Suppresses a consistent update of the table. The insertion is recorded and a timer is started if not already
     * running; when it fires, all recorded insertions are announced at once.
     * 
     * @param _newChild Node to be added.
     * @param _parent Parent Node.
     * @param _index Position of the child.
     * @see #timer
     */
    public void insertNodeInto(MutableTreeTableNode _newChild, MutableTreeTableNode _parent, int _index)
    {
        // The node is inserted at once, but listeners learn of it only when the timer fires.
        _parent.insert(_newChild, _index);

        insertListener.put(_newChild, _parent, _index);

        // While the timer runs, further insertions join the same pending notification.
        if (timer.isRunning())
        {
            return;
        }
        else
        {
            timer.start();
        }
    }
//
// inner classes
//
    /**
     * Actual listener for the {@link #timer}.
     * 
     * @see #timer
     */
    private class InsertListener implements ActionListener
    {
        /**
         * Key is a parent node that received inserted children, value the recorded insertions.
         */
        private final Map<MutableTreeTableNode, NodeModificationInfo> info;

        /**
         * Default constructor.
         */
        InsertListener()
        {
            info = new HashMap<>();
        }

        /**
         * Fires all recorded insertions and forgets them.
         */
        @Override
        public void actionPerformed(ActionEvent _e)
        {
            getTimer().stop();

            // This block holds the same lock as put, so no insertion is lost between firing and
            // clearing.
            synchronized (info)
            {
                // One fireChildrenAdded is sent per parent, carrying all indices and children
                // recorded for it in ascending index order.
                for (Map.Entry<MutableTreeTableNode, NodeModificationInfo> entry : info.entrySet())
                {
                    // firechildrenadded has an array of row indices for the table.
                    getModelSupport().fireChildrenAdded(
                            new TreePath(AbstractTreeTableModel.this.getPathToRoot(entry.getKey())),
                            entry.getValue().getIndexes(), entry.getValue().getChildren());
                }

                // The map is cleared inside the lock, so insertions recorded after firing start a
                // new batch.
                info.clear();
            }
        }

        /**
         * Puts the child to one parent in the info map.
         * 
         * @param _newChild the newly added child.
         * @param _parent the parent of {@code _newChild}.
         * @param _index the index where the child has been arranged.
         */
        void put(final MutableTreeTableNode _newChild, final MutableTreeTableNode _parent, final int _index)
        {
            synchronized (info)
            {
                // The first insertion under a parent creates its record, and later ones are
                // appended to it.
                if (info.containsKey(_parent))
                {
                    info.get(_parent).put(_index, _newChild);
                }
                else
                {
                    info.put(_parent, new NodeModificationInfo(_index, _newChild));
                }
            }
        }
    }

    /**
     * Comfort class for row bookkeeping.
     */
    private static class NodeModificationInfo
    {
        private final List<MutableTreeTableNode> children;
        private final List<Integer> indexes;

        /**
         * Default constructor.
         * 
         * @param _index Where the child is going to be inserted.
         * @param _child To be inserted child
         */
        NodeModificationInfo(int _index, MutableTreeTableNode _child)
        {
            super();

            children = new ArrayList<>();
            indexes = new ArrayList<>();

            indexes.add(_index);
            children.add(_child);
        }

        /**
         * Getter.
         * 
         * @return Array of children.
         * @see #children
         */
        Object[] getChildren()
        {
            return children.toArray(new Object[children.size()]);
        }

        /**
         * Getter.
         * 
         * @return Array of indices.
         * @see #indexes
         */
        int[] getIndexes()
        {
            final int[] tmp = new int[indexes.size()];

            // Indices are copied in reverse order, but position i still matches position i in
            // children.
            for (int i = tmp.length; --i >= 0;)
            {
                tmp[i] = indexes.get(i);
            }

            return tmp;
        }

        /**
         * Records another inserted child.
         * 
         * @param _index Index has to find the right rows in the table.
         * @param _child The new child itself.
         */
        void put(int _index, MutableTreeTableNode _child)
        {
            // Earlier recorded rows at or after the new index are shifted, and indexes and children
            // are always inserted together at the sorted position, so equal positions describe the
            // same insertion.
            int pos = 0;
            for (int i = 0; i < indexes.size(); i++)
            {
                if (indexes.get(i) >= _index)
                {
                    indexes.set(i, indexes.get(i) + 1);
                }
                else
                {
                    pos++;
                }
            }
            indexes.add(pos, _index);
            children.add(pos, _child);
        }
    }
}
