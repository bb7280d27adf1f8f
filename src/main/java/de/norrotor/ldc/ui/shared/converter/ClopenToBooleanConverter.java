package de.norrotor.ldc.ui.shared.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.domain.Clopen;

/**
 * A field converter class.
 *
 */
public class ClopenToBooleanConverter extends AbstractConverter {


    private static final long serialVersionUID = -712437788319471332L;

    /**
     * @param _value
     * @return false if the _value is null or Clopen.CLOSED, else true
     */
    public static boolean convert(final Object _value) {

        return convert(_value, false);
    }
    /**
     * @param _value
     * @param _inverse
     * @return false if the _value is null or Clopen.CLOSED, else true; inverted if _inverse is set
     */
    public static boolean convert(final Object _value, final boolean _inverse) {

        // Null counts as CLOSED. Any other value, even a non-Clopen object, counts as open. With
        // _inverse set, CLOSED gives true and OPEN gives false.
        return _value == null || Clopen.CLOSED.equals(_value)
            ? (_inverse ? Boolean.TRUE : Boolean.FALSE)
                : (_inverse ? Boolean.FALSE : Boolean.TRUE);
    }

    /** determines whether an inverted value is generated */
    private final boolean inverse;


    /**
     * @param _subject
     */
    public ClopenToBooleanConverter(final ValueModel _subject) {

        this(_subject, false);
    }

    /**
     * @param _subject
     * @param _inverse
     */
    public ClopenToBooleanConverter(final ValueModel _subject, final boolean _inverse) {

        super(_subject);
        // With inverse set, both directions flip, so a bound check box shows true for CLOSED.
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

        // Null and FALSE write CLOSED, and any other object writes OPEN. Inverse swaps them,
        // keeping this the reverse of convertFromSubject.
        this.subject.setValue(_newValue == null || Boolean.FALSE.equals(_newValue)
            ? (this.inverse ? Clopen.OPEN : Clopen.CLOSED)
                : (this.inverse ? Clopen.CLOSED : Clopen.OPEN));
    }

}
