package de.norrotor.ldc.ui.shared.clock;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.time.LocalTime;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Analog clock showing the local time. It repaints itself once a second while it is displayed.
 */
public class AnalogClock extends JComponent {
  private static final long serialVersionUID = 1L;

  private final Timer timer = new Timer(1000, _e -> repaint());

  /**
   * Constructor: a transparent clock of 100 x 100 pixels preferred size.
   */
  public AnalogClock() {
    setOpaque(false);
    setPreferredSize(new Dimension(100, 100));
  }

  @Override
  public void addNotify() {
    super.addNotify();
    timer.start();
  }

  @Override
  public void removeNotify() {
    // The timer runs only while the clock is displayable, so a removed clock is not kept alive.
    timer.stop();
    super.removeNotify();
  }

  @Override
  protected void paintComponent(final Graphics _g) {
    final Graphics2D g = (Graphics2D) _g.create();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(getForeground());

    final int size = Math.min(getWidth(), getHeight()) - 4;
    final double r = size / 2.0;
    final double cx = getWidth() / 2.0;
    final double cy = getHeight() / 2.0;

    g.setStroke(new BasicStroke(2f));
    g.drawOval((int) (cx - r), (int) (cy - r), size, size);
    // Twelve hour marks on the rim.
    for (int i = 0; i < 12; i++) {
      hand(g, cx, cy, i * 30.0, r * 0.85, r);
    }

    final LocalTime now = LocalTime.now();
    g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    hand(g, cx, cy, (now.getHour() % 12 + now.getMinute() / 60.0) * 30.0, 0, r * 0.5);
    g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    hand(g, cx, cy, (now.getMinute() + now.getSecond() / 60.0) * 6.0, 0, r * 0.75);
    g.setStroke(new BasicStroke(1f));
    g.setColor(Color.RED);
    hand(g, cx, cy, now.getSecond() * 6.0, 0, r * 0.85);
    g.dispose();
  }

  /**
   * Draws a radial line at the given clockwise angle from twelve o'clock, from radius _from to _to.
   */
  private static void hand(final Graphics2D _g, final double _cx, final double _cy, final double _degrees,
      final double _from, final double _to) {
    final double a = Math.toRadians(_degrees);
    final double sin = Math.sin(a);
    final double cos = Math.cos(a);
    _g.draw(new Line2D.Double(_cx + sin * _from, _cy - cos * _from, _cx + sin * _to, _cy - cos * _to));
  }
}
