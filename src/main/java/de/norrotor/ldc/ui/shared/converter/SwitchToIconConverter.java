package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.icons.IconUtils;

/**
 * A field converter class.
 *
 */
public class SwitchToIconConverter extends AbstractConverter {


    /**
     * UID
     */
    private static final long serialVersionUID = -2805806441561794057L;

    /** The icon name for OFF */
    private final String offIcon;

    /** The icon name for ON */
    private final String onIcon;


    /**
     * @param _subject
     * @param _onIcon
     */
    public SwitchToIconConverter(final ValueModel _subject, final String _onIcon) {

        // The off icon defaults to "lock{16}".
        this(_subject, _onIcon, "lock{16}");
    }
    /**
     * @param _subject
     * @param _onIcon
     * @param _offIcon
     */
    public SwitchToIconConverter(final ValueModel _subject, final String _onIcon, final String _offIcon) {

        super(_subject);

        this.offIcon = _offIcon;
        this.onIcon = _onIcon;
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */

    @Override
    public Object convertFromSubject(final Object _subjectValue) {

        // Null shows no icon and only ON shows the on icon. Every other value, including objects
        // that are not a Switch, shows the off icon. Edits are ignored.
        return _subjectValue == null
                ? null
                        : Switch.ON.equals(_subjectValue)
                        ? IconUtils.getPNG(this.onIcon)
                                : IconUtils.getPNG(this.offIcon);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#setValue(java.lang.Object)
     */

    @Override
    public void setValue(final Object _newValue) {
        /* read-only, nothing to set */
    }

}
