package de.norrotor.ldc.ui.shared;

import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.model.ActionRepeatableButtonModel;

/**
 * Extended version for {@link ActionRepeatableButtonModel}, that gets the
 * associated command button.
 */
public class ExtActionRepeatableButtonModel extends ActionRepeatableButtonModel {
  private static final long serialVersionUID = -3611570707091288594L;
  private final JCommandButton owner;

  /**
   * @param _commandButton The button having this model.
   */
  public ExtActionRepeatableButtonModel(final JCommandButton _commandButton) {
    super(_commandButton);
    // Kept so code holding only the model can reach its button.
    owner = _commandButton;
  }

  /**
   * @return Get associated button.
   */
  public JCommandButton getOwner() {
    return owner;
  }

}
