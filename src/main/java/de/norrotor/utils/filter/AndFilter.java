/*
 * Includes an object only if each wrapped filter includes it, asking them in order and stopping at
 * the first rejection. With no filters, every object is included.
 */
package de.norrotor.utils.filter;

import de.norrotor.utils.logging.Execution;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AndFilter<F> implements Filter<F>
{
    private final List<Filter<F>> filters;

    @SafeVarargs
    public AndFilter( final Filter<F>... _filters ) {
        super();
        filters = Collections.unmodifiableList( Arrays.asList( _filters ) );
    }

    @Override
    @Execution
    public boolean include( final F _obj ) {
        boolean include = true;
        for( final Filter<F> filter : filters ) {
            include &= filter.include( _obj );
            if( !include ) {
                break;
            }
        }
        return include;
    }
}
