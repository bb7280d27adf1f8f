/*
 * Fades a wrapped component out and back in by painting the layer's background colour over it at a
 * changing opacity. setDissolved flips the target state, resets alpha to the fade's start and
 * starts a timer. Each tick moves alpha one step, repaints, and at the end clamps alpha, stops the
 * timer and fires a property change. paintLayer hides the view once it is fully covered and shows
 * it as soon as the fade back begins.
 */
package de.norrotor.ldc.ui.shared;

import de.norrotor.utils.Settings;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Layer UI implementation that enables to toggle visibility of any component
 * in a fading effect.
 *
 * @param <J> The detail type.
 */
public final class DissolvableUI<J extends JComponent> 
    extends AbstractLayerUI<J> 
    implements ActionListener {
  /** Property change support: State of components transparency. */
  public static final String PROPERTYNAME_ALPHA = "alpha";
  /**
   * Opacity of the cover painted over the view: 0 leaves the view visible, 1 hides it completely.
   */
  private float alpha = 1.0f;
  private boolean dissolved = true;
  private Timer timer = 
      new Timer(Settings.getInt("view.dissolve_delay"), this);
  
  /**
   * Constructor.
   */
  public DissolvableUI() {
    super();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(final ActionEvent _e) {
// With a step of 0.25 after setDissolved(true), alpha runs 0, 0.25, 0.5, 0.75, 1.0, and only the
// next tick reaches 1.25, which is clamped to 1 and stops the timer.
if(isDissolved())    
    alpha += Settings.getFloat("view.dissolve_step");
else
  alpha -= Settings.getFloat("view.dissolve_step");      

    if(alpha < 0 || alpha > 1) {
      timer.stop();
      if(alpha < 0) {
        alpha = 0;
        firePropertyChange(PROPERTYNAME_ALPHA, true, false); //$NON-NLS-1$
      } else if(alpha > 1) {
        alpha = 1;
        firePropertyChange(PROPERTYNAME_ALPHA, false, true); //$NON-NLS-1$
      }
    }
    // Marks the layer for repaint so paintLayer draws the new opacity.
    setDirty(true);
  }

  /**
   * Accessor.
   * @return Is component being dissolved?
   */
  public boolean isDissolved() {
    return dissolved;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void paintLayer(final Graphics2D _g2, final JXLayer<J> _layer) {
    super.paintLayer(_g2, _layer);
    _g2.setColor(_layer.getBackground());
    _g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    _g2.fillRect(0, 0, _layer.getWidth(), _layer.getHeight());
    if(isDissolved()) {
      if(alpha == 1)
        _layer.getView().setVisible(false);
    } else {
      if(!_layer.getView().isVisible())
        _layer.getView().setVisible(true);
    }
  }

  /**
   * Dissolve component.
   *
   * @param _dissolved Is dissolved?
   */
  public void setDissolved(final boolean _dissolved) {
    final boolean old = dissolved;
    dissolved = _dissolved;
    if(old != dissolved) {
      alpha = dissolved ? 0 : 1;
      timer.start();
    }
  }
}
