/*
 * Read-only converter that shows the group type string held by the subject as the text returned by
 * GroupObjectTypeProvider.toString; values written through setValue are dropped, so the subject is
 * never changed from this side.
 */
package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.ui.shared.provider.GroupObjectTypeProvider;

/**
 * A group type converter class.
 *
 */
public class GroupTypeConverter extends AbstractConverter {


    private static final long serialVersionUID = 5330302980041961773L;


    /**
     * @param _subject
     */
    public GroupTypeConverter(final ValueModel _subject) {
        super(_subject);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */

    @Override
    public Object convertFromSubject(final Object _subjectValue) {

        // The cast expects the subject to hold a String or null; any other type throws a
        // ClassCastException here.
        return GroupObjectTypeProvider.toString((String) _subjectValue);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#setValue(java.lang.Object)
     */

    @Override
    public void setValue(final Object _newValue) {
        /* read-only, nothing to set */
    }

}
