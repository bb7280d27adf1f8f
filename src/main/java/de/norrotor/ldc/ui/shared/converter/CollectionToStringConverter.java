package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.utils.StringConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Converts a collection into a comma separated string.
 *
 * @param <T> the type of the elements
 */
public class CollectionToStringConverter<T> extends AbstractConverter {


    private static final long serialVersionUID = 6521332610465138908L;

    /** The comparator */
    private final Comparator<T> comparator;

    /** A String converter */
    private final StringConverter<T> converter;


    /**
     * @param _subject the subject value model
     */
    public CollectionToStringConverter(final ValueModel _subject) {
        this(_subject, null);
    }


    /**
     * @param _subject the subject value model
     * @param _converter a converter for the elements - optional
     */
    public CollectionToStringConverter(final ValueModel _subject, final StringConverter<T> _converter) {
        this(_subject, _converter, null);
    }


    /**
     * @param _subject the subject value model
     * @param _converter a converter for the elements - optional
     * @param _comparator a comparator - optional
     */
    public CollectionToStringConverter(
            final ValueModel _subject,
            final StringConverter<T> _converter,
            final Comparator<T> _comparator) {

        super(_subject);

        this.comparator = _comparator;
        this.converter = _converter;
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */

    @Override
    public Object convertFromSubject(final Object _subjectValue) {

        // Null and non-collections give null rather than an empty string; an empty collection
        // gives "".
        if (_subjectValue == null || !(_subjectValue instanceof Collection<?>)) {
            return null;
        }

        // Sorting a copy leaves the order of the subject's collection unchanged.
        @SuppressWarnings("unchecked")
        final List<T> collection = new ArrayList<>((Collection<T>) _subjectValue);

        // Without a comparator, the collection's own iteration order is kept.
        if (this.comparator != null) {
            Collections.sort(collection, this.comparator);
        }

        final StringBuilder builder = new StringBuilder();

        final Iterator<T> it = collection.iterator();

        while (it.hasNext()) {

            // Without a converter, elements are appended through their toString, and null elements
            // as "null".
            builder.append(this.converter == null ? it.next() : this.converter.convert(it.next()));

            // The separator goes only between elements: a, b and c give "a, b, c".
            if (it.hasNext()) {
                builder.append(","); //$NON-NLS-1$
                builder.append(" "); //$NON-NLS-1$
            }
        }

        return builder.toString();
    }

    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#setValue(java.lang.Object)
     */
    @Override
    public void setValue(final Object _newValue) {
        /* read-only, nothing to set */
    }
}
