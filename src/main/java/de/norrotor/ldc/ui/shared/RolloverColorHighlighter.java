package de.norrotor.ldc.ui.shared;

import java.awt.Color;
import java.awt.Component;

import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * Simple row highlighter for JXTable.
 */
public class RolloverColorHighlighter extends ColorHighlighter {
  /** Highlighter color for rollover. */
  public static final Color ROLLOVER_COLOR = 
      MetalLookAndFeel.getCurrentTheme().getPrimaryControlShadow();

  /**
   * Constructor. Adds a highlighter predicate for rollover rows.
   */
  public RolloverColorHighlighter() {
    // Only the row under the mouse qualifies.
    super(HighlightPredicate.ROLLOVER_ROW);
  }

  @Override
  protected void applyBackground(final Component _renderer, 
      final ComponentAdapter _adapter) {
    // Selected rows keep their selection background.
    if (_adapter.isSelected()) { 
      // don't highlight selected rows
      return;
    }
    // The color is read from the Metal theme once, at class load; later theme changes are not
    // picked up.
    _renderer.setBackground(ROLLOVER_COLOR);
  }
}
