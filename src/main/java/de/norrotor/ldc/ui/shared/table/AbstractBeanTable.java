package de.norrotor.ldc.ui.shared.table;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.renderer.ComponentProvider;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;

/**
 * Specialized table suitable for visualisation of bean lists.
 * 
 * @param <B> The bean type shown in the rows.
 */
public abstract class AbstractBeanTable<B> extends ExtTable
{
    private static final long serialVersionUID = 7546981829719643264L;

    /**
     * Apply visibility of columns from source table to destination table.
     * 
     * @param _src the source table
     * @param _dst the destination table
     */
    public static <A> void cloneColumnsVisibility(final AbstractBeanTable<A> _src, final AbstractBeanTable<A> _dst)
    {
        // Only the source's visible columns are passed, each with visibility set to true.
        _dst.setColumnVisibility(true, _src.getVisibleColumns());
    }

    /**
     * Fast assign a provider to a table column.
     * 
     * @param _table the table with the column.
     * @param _column the column name.
     * @param _provider the new provider.
     */
    public static void setProvider(final AbstractBeanTable<?> _table, final String _column,
            final ComponentProvider<?> _provider)
    {
        // The column is looked up by name, and its renderer is replaced by a new
        // DefaultTableRenderer wrapping the provider.
        _table.getColumnExt(_column).setCellRenderer(new DefaultTableRenderer(_provider));
    }

    /**
     * Initializes the table with the given model.
     * 
     * @param _model The model with all possible beans.
     */
    public AbstractBeanTable(final AbstractBeanTableModel<B> _model)
    {
        super(_model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter[] buildCustomFilters()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final AbstractBeanTableModel<B> getModel()
    {
        return (AbstractBeanTableModel<B>) super.getModel();
    }

    /**
     * Returns the actually selected bean or <code>null</code>.
     * 
     * @return selected bean
     */
    public final B getSelectedBean()
    {
        // The selected view row is converted to a model row first, because sorting and filtering
        // can reorder rows. getBeanAt returns null for an out-of-range model index.
        return getModel().getBeanAt(convertRowIndexToModel(getSelectedRow()));
    }

    /**
     * Returns all currently selected beans.
     * 
     * @return a list of selected beans
     */
    @SuppressWarnings("UseOfObsoleteCollectionType")
    public final List<B> getSelectedBeans()
    {
        final List<B> list = new ArrayList<>();
        for (final int index : getSelectedRows())
        {
            // Each view index is mapped to its model index. The list keeps the order of the view
            // selection.
            list.add(getModel().getBeanAt(convertRowIndexToModel(index)));
        }
        return list;
    }

    /**
     * Selects the specified array of beans or nothing if the argument is null or the array is empty.
     * 
     * @param _list selected beans
     */
    public final void setSelectedBeans(final List<B> _list)
    {
        // The previous selection is cleared first, so a null or empty list leaves nothing
        // selected.
        getSelectionModel().clearSelection();
        if (_list == null || _list.isEmpty())
        {
            return;
        }

        for (final B bean : _list)
        {
            int index = getModel().indexOf(bean);
            // Beans that are not in the model are skipped.
            if (index < 0)
            {
                continue;
            }

            index = convertRowIndexToView(index);
            // A negative view index means the row is filtered out of the view, so it cannot be
            // selected.
            if (index < 0)
            {
                continue;
            }

            getSelectionModel().addSelectionInterval(index, index);
        }
    }
}
