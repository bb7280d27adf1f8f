/*
 * Declares a single conversion from a value of type T to a string.
 */
package de.norrotor.utils;

public interface StringConverter<T>
{
    String convert( final T _value );
}
