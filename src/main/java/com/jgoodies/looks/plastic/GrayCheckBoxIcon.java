/*
 * Paints a check-box icon with a light grey fill, a grey border and an anti-aliased grey tick. It
 * takes its size from the look and feel's own check-box icon. Both size getters and the painter go
 * through size, so the icon follows the current UI defaults each time it is asked.
 */
package com.jgoodies.looks.plastic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A project class (in no JGoodies Looks release): a greyed, checked check-box icon, shown for a
 * tree node whose children are only partly selected. It is as large as the look and feel's
 * check-box icon.
 */
public class GrayCheckBoxIcon implements Icon, Serializable {

    /**
     * Used for both width and height when the UIManager has no CheckBox.icon.
     */
    private static final int DEFAULT_SIZE = 13;

    private static final long serialVersionUID = 1L;

    private static int size(final boolean _width) {
        final Icon icon = UIManager.getIcon("CheckBox.icon");
        if (icon == null) {
            return DEFAULT_SIZE;
        }
        return _width ? icon.getIconWidth() : icon.getIconHeight();
    }

    @Override
    public int getIconHeight() {
        return size(false);
    }

    @Override
    public int getIconWidth() {
        return size(true);
    }

    @Override
    public void paintIcon(final Component _c, final Graphics _g, final int _x, final int _y) {
        final int w = getIconWidth();
        final int h = getIconHeight();
        // Painting works on a copy of the graphics, so the translation, color, stroke and
        // rendering hint never reach the caller. The finally block disposes the copy even if
        // painting throws.
        final Graphics2D g = (Graphics2D) _g.create();
        try {
            g.translate(_x, _y);
            g.setColor(new Color(0xE6E6E6));
            // The fill stops one pixel short so that the outline drawn next covers the right and
            // bottom edges. At the default size of 13, the fill covers pixels 0 to 11 and the
            // outline covers 0 to 12.
            g.fillRect(0, 0, w - 1, h - 1);
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, w - 1, h - 1);
            // The tick: from the left middle down to the lower third, then up to the upper right.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setStroke(new BasicStroke(2f));
            // At the 13 by 13 default, integer division puts the tick at (3, 6), then (5, 8), then
            // (9, 3).
            g.drawPolyline(new int[] { w / 4, w * 5 / 12, w * 3 / 4 }, new int[] { h / 2, h * 3 / 4 - 1, h / 4 }, 3);
        } finally {
            g.dispose();
        }
    }
}
