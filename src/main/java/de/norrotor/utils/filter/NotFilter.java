/*
 * Includes an object only when none of the wrapped filters include it, stopping at the first
 * filter that does. With no filters, every object is included.
 */
package de.norrotor.utils.filter;

import de.norrotor.utils.logging.Execution;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NotFilter<F> implements Filter<F>
{
    private final List<Filter<F>> filters;

    @SuppressWarnings( "unchecked" )
    public NotFilter( final Filter<F>... _filters ) {
        super();
        filters = Collections.unmodifiableList( Arrays.asList( _filters ) );
    }

    @Override
    @Execution
    public boolean include( final F _obj ) {
        boolean include = true;
        for( final Filter<F> filter : filters ) {
            // With filters A and B, if A includes the object, include becomes false and B is never
            // asked.
            include &= !filter.include( _obj );
            if( !include ) {
                break;
            }
        }
        return include;
    }
}
