package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.domain.Switch;

/**
 * A field converter class.
 *
 */
public class SwitchToBooleanConverter extends AbstractConverter {


    private static final long serialVersionUID = 5100664989503700337L;

    /**
     * @param _value
     * @return false if _value is null or Switch.OFF, else true
     */
    public static boolean convert(final Object _value) {

        return convert(_value, false);
    }
    /**
     * @param _value
     * @param _inverse
     * @return false if _value is null or Switch.OFF, else true; inverted if _inverse is set
     */
    public static boolean convert(final Object _value, final boolean _inverse) {

        // Null counts as OFF. Any other value, even a non-Switch object, counts as on. With
        // _inverse set, OFF gives true and ON gives false.
        return _value == null || Switch.OFF.equals(_value)
                ? _inverse ? Boolean.TRUE : Boolean.FALSE
                : _inverse ? Boolean.FALSE : Boolean.TRUE;
    }

    /** determines whether an inverted value is generated */
    private final boolean inverse;


    /**
     * @param _subject
     */
    public SwitchToBooleanConverter(final ValueModel _subject) {

        this(_subject, false);
    }


    /**
     * @param _subject
     * @param _inverse
     */
    public SwitchToBooleanConverter(final ValueModel _subject, final boolean _inverse) {

        super(_subject);

        // With inverse set, both directions flip, so a bound check box shows true for OFF.
        this.inverse = _inverse;
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */

    @Override
    public Object convertFromSubject(final Object _subjectValue) {

        return convert(_subjectValue, this.inverse);
    }
    /* (non-Javadoc)
     * @see com.jgoodies.binding.value.AbstractConverter#setValue(java.lang.Object)
     */

    @Override
    public void setValue(final Object _newValue) {

        // Null and FALSE write OFF, and any other object writes ON. Inverse swaps them, keeping
        // this the reverse of convertFromSubject.
        this.subject.setValue(_newValue == null || Boolean.FALSE.equals(_newValue)
                ? (this.inverse ? Switch.ON : Switch.OFF)
                        : (this.inverse ? Switch.OFF : Switch.ON));
    }
}
