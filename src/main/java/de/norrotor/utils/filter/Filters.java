/*
 * Filters a collection into a new list. A null or empty input returns an empty list without ever
 * calling the filter, so a null filter only fails on a non-empty input.
 */
package de.norrotor.utils.filter;

import de.norrotor.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Applies {@link Filter}s to collections.
 */
public final class Filters
{
    private Filters() {
    }

    /**
     * @param _values
     *            The values to filter; null gives an empty list.
     * @param _filter
     *            The filter.
     * @return A new, modifiable list of the values the filter includes, in iteration order.
     */
    public static <T> List<T> filterAsList( final Collection<? extends T> _values, final Filter<? super T> _filter ) {
        // The list is always new, so removing from it never touches _values.
        final List<T> result = new ArrayList<T>();
        if( !CollectionUtils.isEmptyCollection( _values ) ) {
            for( final T value : _values ) {
                // The filter is asked once per element, in iteration order, and duplicates are
                // kept as often as they pass.
                if( _filter.include( value ) ) {
                    result.add( value );
                }
            }
        }
        return result;
    }
}
