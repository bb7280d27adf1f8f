package de.norrotor.utils.filter;

/**
 * The identity filter for the "or"-combination of filters.
 */
public class FalseFilter<F> implements Filter<F>
{
    @Override
    public boolean include( final F _obj ) {
        // Excludes every object, including null.
        return false;
    }
}
