/*
 * Includes an object as soon as any wrapped filter includes it, asking them in order and stopping
 * at the first match. With no filters, nothing is included.
 */
package de.norrotor.utils.filter;

import de.norrotor.utils.logging.Execution;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrFilter<F> implements Filter<F>
{
    private final List<Filter<F>> filters;

    public OrFilter( final Filter<F>... _filters ) {
        super();
        filters = Collections.unmodifiableList( Arrays.asList( _filters ) );
    }

    @Override
    @Execution
    public boolean include( final F _obj ) {
        boolean include = false;
        for( final Filter<F> f : filters ) {
            include |= f.include( _obj );
            if( include ) {
                break;
            }
        }
        return include;
    }
}
