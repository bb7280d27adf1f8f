/*
 * Includes exactly the objects held in a mutable set, matched by equals and hashCode. The set is
 * filled from the constructor's input and can grow or shrink later through add and remove.
 */
package de.norrotor.utils.filter;

import de.norrotor.utils.logging.Execution;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Simple filter for a special list of objects.
 */
public class ObjectFilter<F> implements Filter<F>
{
    private final Set<F> objects;

    public ObjectFilter( final Collection<F> _fs ) {
        super();
        // Copying into a HashSet drops duplicates, and later changes to the caller's collection do
        // not reach this filter.
        objects = new HashSet<F>( _fs );
    }

    public ObjectFilter( final F... _fs ) {
        this( Arrays.asList( _fs ) );
    }

    public void add( final Collection<F> _fs ) {
        objects.addAll( _fs );
    }

    public void add( final F... _fs ) {
        add( Arrays.asList( _fs ) );
    }

    @Override
    @Execution
    public boolean include( final F _obj ) {
        return objects.contains( _obj );
    }

    public void remove( final Collection<F> _fs ) {
        objects.removeAll( _fs );
    }

    public void remove( final F... _fs ) {
        remove( Arrays.asList( _fs ) );
    }
}
