package de.norrotor.utils.filter;

/**
 * The identity filter for the "and"-combination of filters.
 */
public class TrueFilter<F> implements Filter<F>
{
    @Override
    public boolean include( final F _obj ) {
        // Includes every object, including null.
        return true;
    }
}
