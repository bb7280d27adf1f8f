package de.norrotor.ldc.ui.shared;

import de.norrotor.ldc.icons.IconUtils;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Small, borderless button that shows only the icon of its action, e.g. to close a titled panel.
 */
public class CloseButton extends JButton {
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   *
   * @param _action the action run on a click; its text is hidden and its tooltip is kept. An
   *        action without an icon gets the cancel icon.
   */
  public CloseButton(final Action _action) {
    super(_action);
    setHideActionText(true);
    if (getIcon() == null) {
      setIcon(IconUtils.getPNG("cancel{16}"));
    }
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusable(false);
    setMargin(new Insets(0, 0, 0, 0));
  }
}
