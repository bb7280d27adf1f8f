package de.norrotor.ldc.ui.themes;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Flat scroll bar UI of {@link TestLookAndFeel} (loaded there by name): a plain track in the
 * scroll bar's background and a flat thumb in the colour "ScrollBar.thumb".
 */
public class TestScrollBarUI extends BasicScrollBarUI {

    /**
     * Called by the UIManager, which finds this UI by its class name.
     *
     * @param _c the scroll bar
     * @return a new UI for it
     */
    public static ComponentUI createUI(final JComponent _c) {
        return new TestScrollBarUI();
    }

    @Override
    protected void paintThumb(final Graphics _g, final JComponent _c, final Rectangle _thumbBounds) {
        if (_thumbBounds.isEmpty() || !this.scrollbar.isEnabled()) {
            return;
        }
        _g.setColor(this.thumbColor);
        _g.fillRect(_thumbBounds.x + 1, _thumbBounds.y + 1, _thumbBounds.width - 2, _thumbBounds.height - 2);
    }

    @Override
    protected void paintTrack(final Graphics _g, final JComponent _c, final Rectangle _trackBounds) {
        _g.setColor(_c.getBackground());
        _g.fillRect(_trackBounds.x, _trackBounds.y, _trackBounds.width, _trackBounds.height);
    }
}
