package de.norrotor.ldc.ui.shared;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.PainterHighlighter;
import org.jdesktop.swingx.painter.PinstripePainter;
import org.jdesktop.swingx.renderer.PainterAware;

/**
 * Simple pinstripe highlighter for JXTable.
 */
public class PinstripeHighlighter extends PainterHighlighter {
  /**
   * The default 0 highlights no row until setLimit is called; zero or negative limits highlight
   * none.
   */
  private int limit = 0;

  /**
   * Constructor. Assign pinstripe painter to his highlighter.
   */
  public PinstripeHighlighter() {
    super(new PinstripePainter());
    ((PinstripePainter)getPainter()).setAngle(90.0);
  }

  /**
   * Rows whose adapter index is below the limit qualify; a limit of 3 gives rows 0, 1 and 2.
   */
  @Override
  protected boolean canHighlight(final Component _component, 
      final ComponentAdapter _adapter) {
    // Only highlight rows with an index below the given limit.
    return limit > _adapter.row;
  }

  /**
   * The renderer component must implement PainterAware, or the cast throws.
   */
  @Override
  protected Component doHighlight(final Component _component, 
      final ComponentAdapter _adapter) {
    ((PainterAware)_component).setPainter(getPainter());
    return _component;
  }
  
  /**
   * @return Get row limit.
   */
  public int getLimit() {
    return limit;
  }

  /**
   * @param _limit Set row limit.
   */
  public void setLimit(final int _limit) {
    limit = _limit;
  }
}
