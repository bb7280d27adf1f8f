package de.norrotor.ldc.ui.shared;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.RichTooltip;
import org.jvnet.flamingo.common.icon.ImageWrapperResizableIcon;
import org.jvnet.flamingo.common.icon.ResizableIcon;

/**
 * Command button driven by an Action: the action's large icon, descriptions and enabled state.
 */
public class ExtCommandButton extends JCommandButton {

  /** Auto generated. */
  private static final long serialVersionUID = 5413438684121937132L;

  /**
   * Factory method for creating a command button with a text value and
   * an associated icon.
   *
   * @param _action The action.
   * @param _kind The kind of the button.
   * @return The created button.
   */
  public static ExtCommandButton createButton(final Action _action,
      final CommandButtonKind _kind) {
    // The label is empty and the icon null here; revalidate sets the icon from the action.
    final ExtCommandButton button = new ExtCommandButton(_action, "", null);
    // The kind must be set before revalidate, which uses it to choose the tooltip slot.
    button.setCommandButtonKind(_kind);
    revalidate(button);
    return button;
  }

  /**
   * Rebuilds the icon and tooltip from the action's current values. The action must hold an
   * ImageIcon under LARGE_ICON_KEY, or this throws.
   */
  private static void revalidate(final ExtCommandButton _button) {
    final Action action = _button.getAction();
    final CommandButtonKind kind = _button.getCommandButtonKind();
    
    final ImageIcon icon = (ImageIcon)action.getValue(Action.LARGE_ICON_KEY);
    Image image = icon.getImage();
    ResizableIcon resizableIcon = ImageWrapperResizableIcon.getIcon(image,
        new Dimension(image.getWidth(null), image.getHeight(null)));
    _button.setIcon(resizableIcon);
    
    final String longDesc = 
        (String)action.getValue(Action.LONG_DESCRIPTION);
    final String shortDesc = 
        (String)action.getValue(Action.SHORT_DESCRIPTION);      
    RichTooltip tooltip = new RichTooltip();      
    // Missing descriptions become a single space, so the tooltip always has a title and a section.
    tooltip.addDescriptionSection(longDesc == null 
        ? " " : longDesc);
    tooltip.setTitle(shortDesc == null ? " " : shortDesc);
    // Action kinds get the tooltip on the action area and POPUP_ONLY on the popup area. Any other
    // kind gets none.
    if(CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION.equals(kind)
        || CommandButtonKind.ACTION_AND_POPUP_MAIN_POPUP.equals(kind)
        || CommandButtonKind.ACTION_ONLY.equals(kind))
      _button.setActionRichTooltip(tooltip);
    else if(CommandButtonKind.POPUP_ONLY.equals(kind))
      _button.setPopupRichTooltip(tooltip);
  }

  private final Action action;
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
  private ExtCommandButton(final Action _action, final String _text,
      final ResizableIcon _icon) {
    super(_text, _icon);
    action = _action;
    // initialize creates the listener that bind registers, so this order must stay.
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
    // The action runs before the button's own listeners.
    action.actionPerformed(_event);
    super.fireActionPerformed(_event);
  }

  /**
   * Accesor.
   *
   * @return Action associated with this button.
   */
  public Action getAction() {
    return action;
  }

  /**
   * Initialize button.
   */
  private void initialize() {
    listener = new Listener(this);
    
    this.setActionKeyTip((String)action.getValue(Action.SHORT_DESCRIPTION));
    // The model keeps a back-reference to this button.
    this.setActionModel(new ExtActionRepeatableButtonModel(this));
    
    setEnabled(action.isEnabled());      
  }

  private static class Listener implements PropertyChangeListener {
    private final WeakReference<ExtCommandButton> buttonRef;

    Listener(final ExtCommandButton _button) {
      // Holds the button weakly so the shared action does not keep it alive.
      buttonRef = new WeakReference<ExtCommandButton>(_button);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent _evt) {
      // Any action property change rebuilds the icon and tooltip; "enabled" is also copied to the
      // button.
      final ExtCommandButton button = buttonRef.get();
      if(button == null)
        return;
      if("enabled".equals(_evt.getPropertyName())) //$NON-NLS-1$
        button.setEnabled((Boolean)_evt.getNewValue());
      ExtCommandButton.revalidate(button);
    }
  }
}
