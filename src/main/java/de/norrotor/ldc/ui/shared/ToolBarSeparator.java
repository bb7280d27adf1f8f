package de.norrotor.ldc.ui.shared;

import java.awt.Dimension;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Vertical separator used as a component inside a toolbar.
 *
 * @see JSeparator
 */
public class ToolBarSeparator extends JSeparator {
  /** The default height of a separator. */
  public static final int SEPARATOR_HEIGHT = 30;
  /** The default width of a separator. */
  public static final int SEPARATOR_WIDTH = 1;

  private static final long serialVersionUID = 7969884660821096451L;

  /**
   * Constructor.
   */
  public ToolBarSeparator() {
    super(SwingConstants.VERTICAL);
    // Preferred size is set first because the maximum and minimum copy it. Equal sizes keep
    // layouts from stretching the 1x30 separator.
    setPreferredSize(new Dimension(SEPARATOR_WIDTH, SEPARATOR_HEIGHT));
    setMaximumSize(getPreferredSize());
    setMinimumSize(getPreferredSize());
  }
}
