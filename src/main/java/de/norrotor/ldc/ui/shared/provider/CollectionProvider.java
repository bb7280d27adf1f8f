package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.utils.StringConverter;

import java.util.Collection;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provider for {@link Collection}s.
 * 
 * @param <T>
 *        the type of the {@link Collection} elements.
 */
public class CollectionProvider<T> extends DefaultLabelProvider {
    /** Defines the separator for each item in <tt>toString()</tt> method. */
    public static final String SEPARATOR = ",".concat(" "); //$NON-NLS-1$ //$NON-NLS-2$

    private static final long serialVersionUID = -8421478883437488809L;

    private final StringConverter<T> converter;

    /**
     * Constructs a new CollectionProvider which uses the default toString() items in the collection, separating
     * the items by the default separator ({@link #SEPARATOR}).
     */
    public CollectionProvider() {
        // Without a converter, each item is appended through StringBuilder.append(Object), so a
        // null item appears as "null".
        this(null);
    }

    /**
     * Constructs a new CollectionProvider with the specified {@link StringConverter} for converting the items
     * in the collection to a string. The items are separated by the default separator ({@link #SEPARATOR}).
     * 
     * @param _converter
     *        the converter to use for converting the collection items into strings
     */
    public CollectionProvider(final StringConverter<T> _converter) {
        converter = _converter;
    }

    /**
     * Transforms the items of the collection to a string. Uses the {@link StringConverter} for conversion, if
     * specified, otherwise a string concatenation is performed by appending the items of the collection
     * separated by the default separator.
     * 
     * @param _value
     *        the column value, must be a {@link Collection}
     * 
     * @return string representation of the column value, <tt>null</tt> if {@link Collection} cannot be casted
     */
    public String getString(final Object _value) {
        // instanceof already excludes null; any value that is not a collection returns null.
        if ((_value != null) && (_value instanceof Collection<?>)) {
            final StringBuilder builder = new StringBuilder();

            for (final T obj : (Collection<T>) _value) {
                // Every item is followed by the separator, so [a, b] first builds "a, b, ".
                builder.append(converter == null ? obj : converter.convert(obj)).append(SEPARATOR);
            }

            // An empty collection leaves the builder empty and returns "", not null.
            if (builder.length() > 0) {
                // Removes exactly one trailing separator (2 characters), turning "a, b, " into "a,
                // b".
                builder.delete(builder.length() - SEPARATOR.length(), builder.length());
            }

            return builder.toString();
        }

        return null;
    }

    /**
     * @see org.jdesktop.swingx.renderer.LabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return getString(_context.getValue());
    }
}
