package de.norrotor.ldc.wizard.model;

import de.norrotor.ldc.domain.AbstractBean;
import de.norrotor.ldc.domain.JavaBean;

import javax.swing.JComponent;

/**
 * The step.
 */
public class Step extends AbstractBean {

  /**
   * @see #getDescription()
   * @see #setDescription(String)
   */
  public static final String PROPERTYNAME_DESCRIPTION = "description";

  /**
   * @see #getModel()
   * @see #setModel(JavaBean)
   */
  public static final String PROPERTYNAME_MODEL = "model";

  /**
   * @see #getTitle()
   * @see #setTitle(String)
   */
  public static final String PROPERTYNAME_TITLE = "title";

  /**
   * @see #isValid()
   * @see #setValid(boolean)
   */
  public static final String PROPERTYNAME_VALID = "valid";

  /**
   * @see #getView()
   * @see #setView(JComponent)
   */
  public static final String PROPERTYNAME_VIEW = "view";

  private static final long serialVersionUID = 1L;

  /**
   * @see #getDescription()
   * @see #setDescription(String)
   */
  private String description;

  /**
   * @see #getModel()
   * @see #setModel(JavaBean)
   */
  private JavaBean model;

  /**
   * @see #getTitle()
   * @see #setTitle(String)
   */
  private String title;

  /**
   * @see #isValid()
   * @see #setValid(boolean)
   */
  private boolean valid;

  /**
   * @see #getView()
   * @see #setView(JComponent)
   */
  private JComponent view;

  /**
   * The wizard.
   */
  private final Wizard wizard;

  /**
   * Creates a new step for the passed wizard.
   * @param _wizard Wizard.
   */
  public Step(final Wizard _wizard) {
    // The owning wizard is fixed here. Wizard.addSteps neither sets nor checks it.
    wizard = _wizard;
  }

  /**
   * Cancels the step.
   */
  public void cancel() {
    // do nothing
  }

  /**
   * Provides the step's description.
   * @return Description.
   * @see #setDescription(String)
   */
  public String getDescription() {
    return description;
  }

  /**
   * Provides the step's model.
   * @return Model.
   * @see #setModel(JavaBean)
   */
  public JavaBean getModel() {
    return model;
  }

  /**
   * Provides the step's title.
   * @return Title.
   * @see #setTitle(String)
   */
  public String getTitle() {
    return title;
  }

  /**
   * Provides the step's view.
   * @return View.
   * @see #setView(JComponent)
   */
  public JComponent getView() {
    return view;
  }

  /**
   * Provides the wizard.
   * @return Wizard.
   * @see #Step(Wizard)
   */
  public Wizard getWizard() {
    return wizard;
  }

  /**
   * Checks the valid state of the step.
   * @return {@code true} if it is valid, otherwise {@code false}.
   * @see #setValid(boolean)
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * Sets the step's description and fires a {@link #PROPERTYNAME_DESCRIPTION description} property change event. As
   * soon as a participant receives the change event, the updated description can be read and processed.
   * @param _description New description.
   * @see #getDescription()
   */
  public void setDescription(final String _description) {
    // The old value is captured before assignment so the event carries both values. Listeners
    // calling getDescription() during the event already see the new one.
    final String description = this.description;
    this.description = _description;
    firePropertyChange(PROPERTYNAME_DESCRIPTION, description, _description);
  }

  /**
   * Sets the step's model and fires a {@link #PROPERTYNAME_MODEL} property change event. As soon as a participant
   * receives the change event, the updated model can be read and processed.
   * @param _data New model.
   * @see #getModel()
   */
  public void setModel(final JavaBean _data) {
    final JavaBean model = this.model;
    this.model = _data;
    // Nothing in Wizard or Dialog listens to this property. Only participants registered on the
    // step itself are informed.
    firePropertyChange(PROPERTYNAME_MODEL, model, _data);
  }

  /**
   * Sets the step's title and fires a {@link #PROPERTYNAME_TITLE title} property change event. As soon as a
   * participant receives the change event, the updated title can be read and processed.
   * @param _title New title.
   * @see #getTitle()
   */
  public void setTitle(final String _title) {
    final String title = this.title;
    this.title = _title;
    // The dialog's header and navigation read the title only on wizard events, so a title change
    // here shows up with the next selection or steps change.
    firePropertyChange(PROPERTYNAME_TITLE, title, _title);
  }

  /**
   * Updates the step's view.
   */
  public void setup() {
    // do nothing
  }

  /**
   * Sets the step's valid state and fires a {@link #PROPERTYNAME_VALID} property change event. As soon as a
   * participant receives the change event, the updated valid state can be read and processed.
   * @param _valid New valid state.
   * @see #isValid()
   */
  public void setValid(final boolean _valid) {
    // Wizard's validator listens to this property on every added step. Each call re-evaluates
    // canFinish() and refires the wizard's valid state, which in turn refreshes the dialog's
    // buttons and navigation icons.
    final boolean valid = this.valid;
    this.valid = _valid;
    firePropertyChange(PROPERTYNAME_VALID, valid, _valid);
  }

  /**
   * Sets the step's view and fires a {@link #PROPERTYNAME_VIEW} property change event. As soon as a participant
   * receives the change event, the updated view can be read and processed.
   * @param _view New view.
   * @see #getView()
   */
  public void setView(final JComponent _view) {
    final JComponent view = this.view;
    this.view = _view;
    // The dialog puts getView() of the selected step into the content panel only on selection
    // changes. A view replaced here on the current step is not shown until the selection changes
    // again.
    firePropertyChange(PROPERTYNAME_VIEW, view, _view);
  }

  /**
   * Submits the step.
   */
  public void submit() {
    // do nothing
  }
}
