/*
 * Renders numeric table cells converted from one data-size unit to another, with the target unit
 * appended. Each unit string is a binary prefix letter followed by b for bit or B for byte. The
 * conversion factor is computed once in the constructor and applied to every cell. Text that is
 * not a plain unsigned decimal is shown unchanged.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.utils.StringUtils;

import java.util.Formatter;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Converts a byte or bit value from a source unit to a target unit.
 *
 */
public class ByteProvider extends DefaultLabelProvider {

    /**
     * Binary unit prefixes as powers of 1024.
     *
     */
    private enum Prefix {

        // @formatter:off
        G( 3 ),
        K( 1 ),
        M( 2 ),
        P( 5 ),
        T( 4 );
        // @formatter:on
        private final double value;

        private Prefix( final double _power ) {
            // Each prefix is 1024 raised to its power; for example, M is 1024^2 = 1048576.
            value = Math.pow( 1024, _power );
        }

        public double getValue() {
            return value;
        }

    }

    private static final long serialVersionUID = -2972495864116072184L;

    private final double      multiplier;

    private final String      source;

    private final String      target;

    public ByteProvider( final String _source, final String _target ) {
        source = _source;
        target = _target;
        multiplier = calculateMultiplier();
    }

    private double calculateMultiplier() {
        if( StringUtils.isEmptyString( getSource() )
                || StringUtils.isEmptyString( getTarget() ) ) {
            // A missing unit, or a unit shorter than two characters, leaves values unscaled with
            // factor 1.
            return 1;
        }
        if( getSource().length() < 2 || getTarget().length() < 2 ) {
            return 1;
        }
        final String s0 = getSource().substring( 0, 1 );
        final String s1 = getSource().substring( 1, 2 );
        final String t0 = getTarget().substring( 0, 1 );
        final String t1 = getTarget().substring( 1, 2 );
        // First letter is the prefix, second one the unit (b = bit, B = byte)
        final Prefix sp = Prefix.valueOf( new String( s0 ) );
        // valueOf throws IllegalArgumentException for a first letter that is not one of the enum
        // names, so the constructor fails for such a unit.
        final Prefix tp = Prefix.valueOf( new String( t0 ) );
        // Example: source MB and target GB give 1048576 / 1073741824 = 1/1024.
        double l = sp.getValue() / tp.getValue();
        // Bit to byte divides by 8 and byte to bit multiplies by 8; for example, Kb to KB gives
        // 0.125 and KB to Kb gives 8. Equal unit letters skip this step.
        if( !s1.equals( t1 ) ) {
            if( s1.equals( "b" ) || t1.equals( "B" ) ) {
                l /= 8d;
            } else if( s1.equals( "B" ) || t1.equals( "b" ) ) {
                l *= 8d;
            }
        }
        return l;
    }

    double getMultiplier() {
        return multiplier;
    }

    String getSource() {
        return source;
    }

    String getTarget() {
        return target;
    }

    /*
     * (non-Javadoc)
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#
     * getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString( final CellContext _context ) {
        final Object value = _context.getValue();
        if( value == null ) {
            return null;
        }
        final String text = value.toString();
        if( StringUtils.isEmptyString( text ) ) {
            return null;
        }
        // Only unsigned digits with at most one dot match, so negative numbers and exponent
        // notation are passed through as text.
        if( text.matches( "\\d*\\.?\\d*" ) ) {
            try {
                final double d = Double.parseDouble( text ) * getMultiplier();
                if( d > 0 ) {
                    // Positive results use the default locale with grouping and one decimal. In an
                    // English locale, 1536 with KB to MB shows 1.5 MB, and 2048000 with KB to KB
                    // shows 2,048,000.0 KB.
                    return new Formatter().format( "%,.1f", d ) + " "
                            + getTarget();
                } else {
                    // Zero reaches this branch and prints as 0.0 followed by the unit, without
                    // grouping.
                    return Double.toString( d ) + " " + getTarget();
                }
            } catch( final NumberFormatException _nfe ) {
                // Matched but not parsable, e.g. a lone dot
                return text;
            }
        } else {
            return text;
        }
    }

}
