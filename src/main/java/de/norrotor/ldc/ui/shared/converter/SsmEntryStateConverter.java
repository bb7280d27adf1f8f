/*
 * Read-only converter that turns an SsmEntry.State held by the subject into localized display
 * text; values written through setValue are dropped.
 */
package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;

/**
 * A {@link de.norrotor.ldc.domain.ssm.SsmEntry.State SsmEntryState} converter class.
 *
 */
public class SsmEntryStateConverter extends AbstractConverter {


    /**
     * UID
     */
    private static final long serialVersionUID = 1L;


    /**
     * @param _subject
     */
    public SsmEntryStateConverter(final ValueModel _subject) {
        super(_subject);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */

    @Override
    public Object convertFromSubject(final Object _subjectValue) {

        if (_subjectValue instanceof SsmEntry.State) {
            final SsmEntry.State state = (SsmEntry.State) _subjectValue;
            // The resource key is built from the enum constant's name in lower case, so a constant
            // named FOO_BAR looks up "ssmEntry.state.foo_bar"; each new constant needs a matching
            // key.
            return I18N.getLocalizedString("ssmEntry.state." + state.name().toLowerCase());
        }

        // Null, or any value that is not a State, shows as null rather than as text.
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
