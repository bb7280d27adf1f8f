package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.domain.rpc.Impersonator;

/**
 * A {@link Impersonator} converter class.
 *
 */
public class ImpersonatorConverter extends AbstractConverter {


    /**
     * UID
     */
    private static final long serialVersionUID = 1L;


    /**
     * @param _imp
     * @return the display name of the impersonator
     */
    public static Object convertFromImpersonator(final Impersonator _imp) {

        // _imp must not be null, since its display name is read directly.
        return _imp.getDisplayName();
    }

    /**
     * @param _subject
     */
    public ImpersonatorConverter(final ValueModel _subject) {

        super(_subject);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */

    @Override
    public Object convertFromSubject(final Object _subjectValue) {

        // Any other value, including null, is shown as null. Edits are ignored because setValue
        // does nothing.
        if (_subjectValue instanceof Impersonator) {
            return ImpersonatorConverter.convertFromImpersonator((Impersonator) _subjectValue);
        }

        return null;
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#setValue(java.lang.Object)
     */

    @Override
    public void setValue(final Object _newValue) {
        /* read-only, nothing to set */
    }

}
