package de.norrotor.utils.filter;

/**
 * Little helper interface for the filtering of objects.
 */
public interface Filter<F>
{
    /**
     * @param _obj
     *            The object to be filtered.
     * @return true iff &lt;code&gt;_obj&lt;/code&gt; is supposed to be included in the result.
     */
    public boolean include( final F _obj );
}
