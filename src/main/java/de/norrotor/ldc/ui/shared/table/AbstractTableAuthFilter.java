/*
 * SwingX filter that keeps only the rows whose bean passes include. Each row's bean is read as
 * input column -1, which AbstractBeanTableModel.getValueAt answers with the whole bean.
 */
package de.norrotor.ldc.ui.shared.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.decorator.Filter;

/**
 * Special filter to control the content within the general filter mechanism of the swing x table.
 */
public abstract class AbstractTableAuthFilter<B> extends Filter
{
    /**
     * Maps each filtered row to its input row; its size is the filter's row count.
     */
    private List<Integer>  toPrevious;

    @SuppressWarnings("PMD")
    protected void filter()
    {
        int current = 0;

        int inputSize = getInputSize();
        for (int i = 0; i < inputSize; i++)
        {
            // fromPrevious filled in here!
            B bean = (B) getInputValue(i, -1);
            if (include(bean))
            {
                toPrevious.add(new Integer(i));
                // For four input rows where only rows 1 and 3 pass, toPrevious becomes [1, 3] and
                // fromPrevious [-1, 0, -1, 1].
                fromPrevious[i] = current++;
            }
        }

    }

    public int getSize()
    {
        return toPrevious.size();
    }

    protected abstract boolean include(B _bean);

    protected void init()
    {
        toPrevious = new ArrayList<>();
    }

    protected int mapTowardModel(int _row)
    {
        return toPrevious.get(_row);
    }

    protected void reset()
    {
        toPrevious.clear();
        // Rows that fail include keep the -1 filled in here.
        fromPrevious = new int[getInputSize()];
        Arrays.fill(fromPrevious, -1);

    }
}
