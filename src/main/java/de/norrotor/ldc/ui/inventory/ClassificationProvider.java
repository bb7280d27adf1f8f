/*
 * Draws a colored percentage bar for scores from 0 to 100 in table cells. format parses the cell
 * value into the single classification field, and the label from createRendererComponent reads
 * that field when it paints. The two must therefore run in that order for each cell, and all cells
 * drawn by one provider share the field. The bar's color, its width and the black percentage text
 * all come from that one number.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.ldc.ui.themes.Colors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.NumberFormat;

import javax.swing.JLabel;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * <p>
 * The ClassificationProvider is a rendering component for a double value given
 * in the range from 0 to 100. The rendering component itself is a JLabel,
 * colored in grey (n/a), red (0%;40%), orange [40%;90%) and green [90%;100%]
 * and showing the percent value. The rendering component is ignoring the set
 * icon! The component is solely colored, no gradient is used.
 * </p>
 * <p>
 * <b>Note:</b> The provider does not allow any values that do not have a
 * double-like structure. A value of 0 or below is treated as a null value and
 * displayed in grey (n/a). A wrong formatted value, like "0.0.5", is ignored
 * completely. The effect of this is, if this provider is delivered with a
 * value that is not allowed, the last given value is displayed.
 * </p>
 */
public class ClassificationProvider extends DefaultLabelProvider {

    private static final long serialVersionUID = 258313400905208941L;

    /** The classification set. */
    private double            classification;

    /** Overridden to create a new JLabel. */
    @Override
    public JLabel createRendererComponent() {

        // Create an anonymous label
        final JLabel label = new JLabel() {

            private static final long serialVersionUID = 1L;

            // super.paintComponent is not called, so any text or icon set on the label is never
            // drawn; only the bar and the string below appear.
            @Override
            public void paintComponent( final Graphics _g ) {

                final Graphics2D g2d = ( Graphics2D ) _g;

                g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON );

                // Check if the given value is valid
                if( getClassification() > 0 ) {

                    // Check range and decide which color to use
                    if( getClassification() >= 40 ) {

                        // Each band includes its lower bound: 39.9 is red, 40 and 89.9 are orange,
                        // 90 is green, and zero or below is grey.
                        if( getClassification() >= 90 ) {
                            g2d.setPaint( Colors.getGreen() );
                        } else {
                            g2d.setPaint( Colors.getOrange() );
                        }
                    } else {
                        g2d.setPaint( Colors.getRed() );
                    }
                } else {
                    // The bar spans the full width minus 2 pixels for n/a and for values of 100 or
                    // more; values strictly between 0 and 100 scale it, so 50 on a 200-pixel label
                    // gives 200 * 50 / 100 - 2 = 98. The text is the value divided by 100 in the
                    // default locale's percent format, so 50 shows as 50%, drawn at x 7 and
                    // baseline 14.
                    g2d.setPaint( Colors.getGreyLight() );
                }

                // Set default width
                double width = getWidth() - 2;

                // Check if the given value is valid
                if( getClassification() > 0 && getClassification() < 100 ) {

                    // Calculate the right width
                    width = getWidth() * getClassification() / 100 - 2;
                }

                // Draw percentage
                g2d.fillRect( 0, 0, ( int ) width, getHeight() - 1 );

                // Create standard/default value
                CharSequence sequence = "n/a";

                // Check if the given value is valid
                if( getClassification() > 0 ) {

                    // Get percent instance
                    sequence = NumberFormat.getPercentInstance().format(
                            getClassification() / 100 );
                }

                // Measure given value number
                g2d.getFontMetrics().getStringBounds( ( String ) sequence, g2d );

                // Set correct color
                g2d.setPaint( Color.BLACK );

                // Draw string
                g2d.drawString( ( String ) sequence, 7, 14 );
            }
        };

        // Return the label
        return label;
    }

    /** Overridden to format the given value. */
    @Override
    protected void format( final CellContext _context ) {

        // Get the value
        final Object value = _context.getValue();

        // check for null
        if( value == null ) {
            // Null is stored as -1, so the next paint shows grey n/a with a full-width bar.
            setClassification( -1 );
            return;
        }

        // Try to format it
        try {
            // Any parsable double is stored as is; for example, 150 draws a full green bar labeled
            // 150%.
            setClassification( Double.parseDouble( value.toString() ) );
        } catch( final NumberFormatException _e ) {
            // Ignore
        }
    }

    /**
     * Returns the classification to be displayed.
     *
     * @return The classification.
     */
    double getClassification() {
        return classification;
    }

    /**
     * Sets the current classification to be displayed by this provider.
     *
     * @param _classification
     *            The classification to use.
     */
    void setClassification( final double _classification ) {
        classification = _classification;
    }
}
