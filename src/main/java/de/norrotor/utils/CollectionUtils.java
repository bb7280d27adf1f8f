/*
 * Treats a null collection the same as one without elements.
 */
package de.norrotor.utils;

import java.util.Collection;

public abstract class CollectionUtils
{
    public static boolean isEmptyCollection( final Collection<?> _collection ) {
        return _collection == null || _collection.isEmpty();
    }
}
