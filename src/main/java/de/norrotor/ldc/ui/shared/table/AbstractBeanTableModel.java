package de.norrotor.ldc.ui.shared.table;

import com.jgoodies.binding.list.IndirectListModel;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.utils.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/**
 * Specialized implementation with lazy row update on any bean's property change.
 * 
 * @param <B> The bean type; beans implementing {@link JavaBean} are observed.
 */
@SuppressWarnings({"EqualsAndHashcode", "ClassWithoutLogger"})
public abstract class AbstractBeanTableModel<B> extends DefaultTableModel
{
    /** Property change event for beans. */
    public static final String PROPERTYNAME_BEANS = "beans";
    private static final long serialVersionUID = -6843900852438696133L;
    private final IndirectListModel<B> tableModel;
    private final Updater updater;

    /**
     * Spcelialized constructor. Sets the approprite table model.
     *
     * @param _tableModel the actual list model to use for this bean.
     * @param _columns Columns of the table.
     */
    public AbstractBeanTableModel(final IndirectListModel<B> _tableModel, final String... _columns)
    {
        // The row count is 0 because rows come from the IndirectListModel, not from
        // DefaultTableModel's own data vector.
        super(_columns, 0);
        tableModel = _tableModel;
        updater = new Updater(this);
    }

    /**
     * Adds a new object to the table.
     * 
     * @param _obj Object to be added.
     */
    public final void add(final B _obj)
    {
        add(Collections.singletonList(_obj));
    }

    /**
     * Adds a list of objects to the table.
     * 
     * @param _objects Objects that are to be added.
     */
    @SuppressWarnings("UseOfObsoleteCollectionType")
    public final void add(final List<B> _objects)
    {
        final Runnable runnable = new Runnable()
        {
            public void run()
            {
                // The change works on a copy that is then set back, so the list model receives a
                // new list instead of being changed in place.
                final List<B> copy = getBeans();
                copy.addAll(_objects);
                getTableModel().setList(copy);
                // New beans get the updater as a listener, so their property changes trigger a
                // delayed refresh.
                appendObservation(_objects);
                fireTableDataChanged();
            }
        };
        // The change runs at once on the event dispatch thread and is queued there otherwise.
        // Callers on other threads see it only later.
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }
    }

    final void appendObservation(@SuppressWarnings("UseOfObsoleteCollectionType") final List<B> _beans)
    {
        for (final B bean : _beans)
        {
            // Only JavaBean instances can be observed. Other bean types are still shown but never
            // trigger the delayed refresh.
            if (bean instanceof JavaBean)
            {
                ((JavaBean) bean).addPropertyChangeListener(updater);
            }
        }
    }

    /**
     * Clears the table.
     */
    public final void clear()
    {
        // Every bean is removed through remove, which also detaches the updater from each one.
        final Runnable runnable = new Runnable()
        {
            public void run()
            {
                remove(getBeans());
            }
        };
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public final B getBeanAt(final int _rowIndex)
    {
        // Out-of-range rows, including any row of an empty model, give null rather than an
        // exception.
        return isValidRow(_rowIndex) ? tableModel.getList().get(_rowIndex) : null;
    }

    /**
     * Returns a <em>COPY</em> of the list which is internally used. This means add/remove operations on the returned
     * list are <em>NOT</em> propagated to this model! If needed, use the {@code add()} and
     * {@code remove()} methods of this model instead. 
     *
     * @return a <em>COPY</em> of the list which is internally used.
     */
    public final List<B> getBeans()
    {
        return new ArrayList<>(tableModel.getList());

    }

    @Override
    public final int getRowCount()
    {
        // The superclass constructor runs before tableModel is assigned and can call this
        // override, hence the null check.
        return tableModel == null ? 0 : tableModel.getSize();
    }

    final IndirectListModel<B> getTableModel()
    {
        return tableModel;
    }

    protected abstract Object getValueAt(B _bean, int _column);

    @Override
    public final Object getValueAt(final int _rowIndex, final int _columnIndex)
    {
        final B b = getBeanAt(_rowIndex);
        if (b == null)
        {
            // A missing bean means an invalid row, and it is reported as an index error.
            throw new ArrayIndexOutOfBoundsException(_rowIndex);
        }

        // Column index -1 returns the whole row bean instead of a cell value.
        return _columnIndex == -1 ? b : getValueAt(b, _columnIndex);
    }

    public final int indexOf(final B _bean)
    {
        // The lookup uses equals and returns -1 when the bean is absent.
        return tableModel.getList().indexOf(_bean);
    }

    /**
     * By default table models are not editable.
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public final boolean isEmpty()
    {
        return getRowCount() == 0;
    }

    public final boolean isValidRow(final int _row)
    {
        // Valid rows run from 0 to getRowCount() - 1. An empty model has no valid rows.
        return getRowCount() > 0 && _row >= 0 && _row < getRowCount();
    }

    /**
     * Removes an object from the table.
     * 
     * @param _obj Object to be deleted.
     */
    public final void remove(final B _obj)
    {
        remove(Collections.singletonList(_obj));
    }

    /**
     * Removes a list of objects from the table.
     * 
     * @param _objects Objects that are to be deleted.
     */
    @SuppressWarnings("UseOfObsoleteCollectionType")
    public final void remove(final List<B> _objects)
    {
        final Runnable runnable = new Runnable()
        {
            public void run()
            {
                final List<B> copy = getBeans();
                // removeAll drops every equal element, so all duplicates of a removed bean go too.
                copy.removeAll(_objects);
                getTableModel().setList(copy);
                removeObservation(_objects);
                fireTableDataChanged();
            }
        };
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }
    }

    final void removeObservation(@SuppressWarnings("UseOfObsoleteCollectionType") final List<B> _beans)
    {
        for (final B bean : _beans)
        {
            if (bean instanceof JavaBean)
            {
                ((JavaBean) bean).removePropertyChangeListener(updater);
            }
        }
    }

    /**
     * Replaces the existing list with the new one.
     * 
     * @param _beans List to be set.
     */
    public final void setBeans(final List<B> _beans)
    {
        // clear and add each run immediately on the event dispatch thread, or are queued in that
        // order otherwise, so old and new beans never mix.
        clear();
        add(_beans);
    }

    public final void setListHolder(final ValueModel _listHolder)
    {
        final ValueModel old = tableModel.getListHolder();
        // The old holder's beans stop being observed before the holder is swapped.
        if (old != null && old.getValue() != null)
        {
            @SuppressWarnings("unchecked")
            final List<B> list = (List<B>) old.getValue();
            removeObservation(list);
        }
        tableModel.setListHolder(_listHolder);
        if (_listHolder != null)
        {
            if (_listHolder.getValue() == null)
            {
                // A null list value is replaced by an empty list, so there is always a list to
                // read and observe.
                _listHolder.setValue(Collections.emptyList());
            }
            @SuppressWarnings("unchecked")
            final List<B> list = (List<B>) _listHolder.getValue();
            appendObservation(list);
        }
        fireTableDataChanged();
    }

    /**
     * For subclassing only. If you need to set values in a table model use
     * {@link javax.swing.table.DefaultTableModel#setValueAt(Object, int, int)}.
     *
     * @param _object the appropriate bean.
     * @param _value the new value.
     * @param _column the index of the edited column.
     */
    protected void setValueAt(B _object, Object _value, int _column)
    {
        // NOP
    }

    /**
     * Sets values in a table model.
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public final void setValueAt(Object _value, int _rowIndex, int _columnIndex)
    {
        final B b = getBeanAt(_rowIndex);
        if (b == null)
        {
            return;
        }
        // Subclasses apply the edit to the bean. Setting the same beans again then fires a full
        // data change and re-attaches the listeners.
        setValueAt(b, _value, _columnIndex);
        setBeans(getBeans());
    }

//
// inner classes
//
    /**
     * Updates the table when any object from the list has a property change using a timer.
     */
    private static class Updater implements ActionListener, PropertyChangeListener
    {

        private final Timer timer;
        private final WeakReference<AbstractBeanTableModel<?>> modelRef;

        /**
         * Constructor.
         * 
         * @param _model Model to update, held only weakly so that the observed beans do not keep it
         *        reachable.
         */
        Updater(final AbstractBeanTableModel<?> _model)
        {
            super();
            modelRef = new WeakReference<AbstractBeanTableModel<?>>(_model);
            // The delay comes from the "view.table_update_delay" setting. The timer does not
            // repeat, so it fires once per burst of changes.
            timer = new Timer(Settings.getInt("view.table_update_delay"), this);
            timer.setRepeats(false);
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(final ActionEvent _e)
        {
            timer.stop();
            final AbstractBeanTableModel<?> model = modelRef.get();
            if (model != null)
            {
                model.fireTableDataChanged();
            }
        }

        /**
         * {@inheritDoc}
         */
        public void propertyChange(final PropertyChangeEvent _evt)
        {
            // lazy fire our observation timer delayed update once
            if (timer.isRunning())
            {
                // Each change restarts the timer, which postpones the refresh until changes pause
                // for the full delay. A burst of changes therefore yields one
                // fireTableDataChanged.
                timer.restart();
            }
            else
            {
                timer.start();
            }
        }
    }
}
