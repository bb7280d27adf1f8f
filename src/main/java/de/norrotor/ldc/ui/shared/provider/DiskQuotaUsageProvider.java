/*
 * Renders an int array cell value as a horizontal usage bar with a percentage label. format stores
 * the cell value in the usage field, and the label's paintComponent reads that field when it
 * paints, so format has to run for a cell before that cell is painted. The cell is filled green, a
 * red bar is drawn over it in proportion to element 2 divided by element 0, and the ratio is
 * printed as a percent. When the array is null or element 0 is not positive, no red bar is drawn
 * and an infinity sign is printed instead.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.ui.themes.Colors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.NumberFormat;

import javax.swing.JLabel;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Quota usages display.
 */
public class DiskQuotaUsageProvider extends DefaultLabelProvider {
	private static final long serialVersionUID = -6777149053159719459L;

	private int[] usage;
	
	/**
	 * @see org.jdesktop.swingx.renderer.LabelProvider#createRendererComponent()
	 */
	@Override
	public JLabel createRendererComponent() {
		// The label's own text and icon never appear, because paintComponent draws everything
		// itself and does not call the superclass.
		final JLabel label = new JLabel() {
			private static final long serialVersionUID = 1L;
			
			/**
			 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
			 */
			@Override
			public void paintComponent(final Graphics _g) {
				final Graphics2D g2d = (Graphics2D) _g;
				
				// enable anti-aliasing
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				
				// paint green background (available)                
                g2d.setPaint(Colors.getGreen());
                g2d.fillRect(0, 0, this.getWidth(), this.getHeight() - 1);
                
                // determine percentage of used disk space
                double percent = (getUsage() != null && getUsage()[0] > 0) ? 
                		((double) getUsage()[2] / (getUsage()[0]))
						: -1;

                // paint red bar (used)
                if (percent > 0) {
                	// paint red background (used)                
                	g2d.setPaint(Colors.getRed());
                    // Worked example: element 0 = 200 and element 2 = 50 give percent 0.25, so on
                    // a 100 px wide cell the red bar is 100 * 0.25 - 4 = 21 px. Ratios above 1 are
                    // clamped to 1, so the bar is then width - 4.
                    double width = this.getWidth() - 2;

                    
                    if (percent > 0) {
                        width = (this.getWidth()
                            * (percent > 1d ? 1.0d : percent) - 4);
                    }

                    g2d.fillRect(0, 0, (int) width, this.getHeight() - 1);
                }
                
                // create string of percentage
                String text = "\u221e"; // INFINITY icon unicode //$NON-NLS-1$

                // The infinity sign stays when usage is null or when usage[0] is zero or less.
                if (getUsage() != null
               		 && getUsage()[0] > 0) {
                	// When element 2 is zero, percent is 0, so no red bar is drawn but the text
                	// reads 0 percent. The format follows the default locale.
                	text = NumberFormat.getPercentInstance().format(percent);
                }
                g2d.getFontMetrics().getStringBounds(text, g2d);
                g2d.setPaint(Color.BLACK);
                g2d.drawString(text, 7, 13);
			}
		};
		
		return label;
	}
	
	@Override
	protected void format(final CellContext _context) {
		final Object value = _context.getValue();
		
		if (value == null) {            
			setUsage(null);
        } else {
            // The cast throws ClassCastException if the column supplies anything other than an int
            // array.
            setUsage((int[]) value);
        }
	}
	
    int[] getUsage() {
		return usage;
	}
    
    void setUsage(final int[] _value) {
		usage = _value;
	}
}
