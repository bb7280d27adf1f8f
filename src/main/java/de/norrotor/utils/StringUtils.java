/*
 * Turns objects into strings and tests text for emptiness. The convert variants never return null
 * and map every null, whether an element or a converter result, to "", so the lists keep one entry
 * per input element.
 */
package de.norrotor.utils;

import de.norrotor.ldcd.utils.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * String helpers of the project (not to be confused with org.apache.commons.lang3.StringUtils).
 */
public final class StringUtils
{
    private StringUtils() {
    }

    /**
     * Converts every element of a collection with {@link #morph(Object)}.
     *
     * @param _values
     *            The values; null gives an empty list.
     * @return A new list with one string per element, in iteration order.
     */
    public static List<String> convert( final Collection<?> _values ) {
        // Delegates with morph as the converter, so each element becomes its toString form, or ""
        // for null.
        return convert( _values, StringUtils::morph );
    }

    /**
     * Converts every element of a collection with the given converter, e.g. hosts to their cn.
     * The list travels as request argument (one value per element) or is shown as text.
     *
     * @param _values
     *            The values; null gives an empty list.
     * @param _converter
     *            The converter.
     * @return A new list with one string per element, in iteration order; a null element gives "".
     */
    public static <T> List<String> convert( final Collection<? extends T> _values,
            final StringConverter<? super T> _converter ) {
        final List<String> strings = new ArrayList<String>();
        // A null or empty collection skips the loop, so callers always get a new, modifiable list.
        if( !CollectionUtils.isEmptyCollection( _values ) ) {
            for( final T value : _values ) {
                // morph turns null elements into "" before the converter sees them, so the
                // converter never gets null.
                strings.add( morph( value, _converter ) );
            }
        }
        return strings;
    }

    /**
     * Null counts as empty, and so does a text of only whitespace (see
     * {@link Strings#isEmptyString(String)}).
     */
    public static boolean isEmptyString( final String _text ) {
        // All emptiness checks in this package go through here and share the rule that
        // whitespace-only text is empty.
        return Strings.isEmptyString( _text );
    }

    /**
     * @return The string form of the value; "" for null.
     */
    public static String morph( final Object _value ) {
        return _value == null ? "" : _value.toString();
    }

    /**
     * @return The value converted with the converter; "" for a null value or a null result.
     */
    public static <T> String morph( final T _value, final StringConverter<? super T> _converter ) {
        if( _value == null ) {
            return "";
        }
        final String text = _converter.convert( _value );
        // A converter that answers null still yields "", so [x, null] with a converter returning
        // null for x gives ["", ""].
        return text == null ? "" : text;
    }
}
