/*
 * Builds a menu command button driven by a Swing Action. The factory takes the icon, tooltip texts
 * and name from the action. The button passes clicks on to the action and follows its enabled
 * state through a listener registered on the action, which finalize removes again.
 */
package de.norrotor.ldc.ui.shared;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jvnet.flamingo.common.JCommandMenuButton;
import org.jvnet.flamingo.common.RichTooltip;
import org.jvnet.flamingo.common.icon.ImageWrapperResizableIcon;
import org.jvnet.flamingo.common.icon.ResizableIcon;

public class ExtCommandMenuButton extends JCommandMenuButton {
  /** Auto generated. */
  private static final long serialVersionUID = 3091395395439470959L;

  /**
   * Factory method for creating a command button with a text value and
   * an associated icon.
   * 
   * @param _action The action.
   * @return The created button.
   */
  public static ExtCommandMenuButton createButton(final Action _action) {
    // The action must carry an ImageIcon under SMALL_ICON; its image is wrapped in a resizable
    // icon at the image's own width and height.
    final ImageIcon icon = 
        (ImageIcon)_action.getValue(Action.SMALL_ICON);
    Image image = icon.getImage();
    ResizableIcon resizableIcon = ImageWrapperResizableIcon.getIcon(image, 
        new Dimension(image.getWidth(null), image.getHeight(null)));
    
    final String longDesc = 
        (String)_action.getValue(Action.LONG_DESCRIPTION);
    final String name = 
        (String)_action.getValue(Action.NAME);
    final String shortDesc = 
        (String)_action.getValue(Action.SHORT_DESCRIPTION);        
    // A missing long or short description becomes a single space, so the tooltip always gets both
    // a title and a description section.
    RichTooltip tooltip = new RichTooltip();        
    tooltip.addDescriptionSection(longDesc == null 
        ? " " : longDesc);  //$NON-NLS-1$
    tooltip.setTitle(shortDesc == null ? " " : shortDesc); //$NON-NLS-1$
    
    // The action's NAME becomes the button text, and the tooltip is attached to the action area
    // only.
    ExtCommandMenuButton button = new ExtCommandMenuButton(_action, name, resizableIcon);
    button.setActionRichTooltip(tooltip);
    
    return button;    
  }
  
  private Action action;
  private PropertyChangeListener listener;

  /**
   * Constructor.
   * 
   * @param _action
   *          The action.
   * @param _text
   *          The text.
   * @param _icon
   *          The image related icon for the button
   */
  private ExtCommandMenuButton(final Action _action, final String _text,
      final ResizableIcon _icon) {
    super(_text, _icon);
    action = _action;
    // initialize must run before bind, because it creates the listener that bind registers on the
    // action.
    initialize();
    bind();
  }

  /**
   * Register listeners for the managed objects.
   */
  private void bind() {
    action.addPropertyChangeListener(listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void finalize() throws Throwable {
    action.removePropertyChangeListener(listener);
    super.finalize();
  }

  /**
   * Delegate firing of action to {@link Action} implementation.
   */
  @Override
  protected void fireActionPerformed(final ActionEvent _event) {
    // The action runs before the button's own registered action listeners are notified.
    action.actionPerformed(_event);
    super.fireActionPerformed(_event);
  }

  /**
   * Initialize button.
   */
  private void initialize() {
    listener = new EnabledListener(this);
    final String key = Action.SHORT_DESCRIPTION;
    this.setActionKeyTip((String)action.getValue(key));
    // Replaces the default action model so code holding the model can reach this button through
    // getOwner.
    this.setActionModel(new ExtActionRepeatableButtonModel(this));
    setEnabled(action.isEnabled());      
  }

  private static class EnabledListener implements PropertyChangeListener {
    private final WeakReference<ExtCommandMenuButton> buttonRef;

    EnabledListener(final ExtCommandMenuButton _button) {
      // Weak reference, so a shared action that outlives the button does not keep it reachable.
      buttonRef = new WeakReference<ExtCommandMenuButton>(_button);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent _evt) {
      final ExtCommandMenuButton button = buttonRef.get();
      // Only enabled changes are applied, so icon and tooltip stay as the factory set them. Events
      // that arrive after the button is collected are ignored.
      if(button != null && "enabled".equals(_evt.getPropertyName())) //$NON-NLS-1$
        button.setEnabled((Boolean)_evt.getNewValue());
    }
  }
}
