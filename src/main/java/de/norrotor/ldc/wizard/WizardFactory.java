package de.norrotor.ldc.wizard;

import de.norrotor.ldc.wizard.model.Step;
import de.norrotor.ldc.wizard.model.Wizard;
import de.norrotor.ldc.wizard.view.Dialog;

import java.util.Collection;

/**
 * @implSpec Create and configure your wizard steps here.
 * @see de.norrotor.ldc.wizard.model
 * @see de.norrotor.ldc.wizard.view
 */
public abstract class WizardFactory {

  /**
   * The wizard's dialog.
   */
  private Dialog dialog;

  /**
   * The wizard's steps.
   */
  private Collection<Step> steps;

  /**
   * The wizard.
   */
  private Wizard wizard;

  /**
   * Builds a new dialog.
   * @return New dialog.
   */
  protected Dialog buildDialog() {
    return new Dialog();
  }

  /**
   * Builds the steps.
   * @return New steps.
   * @see de.norrotor.ldc.wizard.model
   * @see de.norrotor.ldc.wizard.view
   * @see #getSteps()
   */
  protected abstract Collection<Step> buildSteps();

  /**
   * Builds a new wizard.
   * @return New wizard.
   * @see de.norrotor.ldc.wizard.model.Wizard
   */
  protected Wizard buildWizard() {
    return new Wizard();
  }

  /**
   * Provides the wizard's content width.
   * @return Content width.
   */
  protected abstract String getConatentWidth();

  /**
   * Provides the dialog for the wizard.
   * @return Dialog.
   * @see #getWizard()
   * @see #getNavigationWidth()
   * @see #getConatentWidth()
   * @see #buildDialog()
   */
  public Dialog getDialog() {
    if (dialog == null) {
      dialog = buildDialog();
      // The widths and the wizard are set before the dialog is built, because buildContent reads
      // both widths and every component getter registers listeners on getWizard().
      dialog.setContentWidth(getConatentWidth());
      dialog.setNavigationWidth(getNavigationWidth());
      dialog.setWizard(getWizard());
    }
    return dialog;
  }

  /**
   * Provides the wizard's navigation width.
   * @return Navigation width.
   */
  protected abstract String getNavigationWidth();

  /**
   * Provides the steps in order.
   * @return Steps.
   * @see #buildSteps()
   * @see #getWizard()
   * @see de.norrotor.ldc.wizard.model.Wizard#addSteps(Collection)
   */
  public Collection<Step> getSteps() {
    if (steps == null) {
      // buildSteps runs once, as long as it returns non-null. Later calls return the same
      // collection, and that collection is what the wizard receives.
      steps = buildSteps();
    }
    return steps;
  }

  /**
   * Provides the wizard.
   * @return Wizard.
   * @see #getSteps()
   * @see #buildWizard()
   */
  public Wizard getWizard() {
    if (wizard == null) {
      wizard = buildWizard();
      // A fresh wizard has no selection, so the steps are appended in collection order and each
      // one is registered with the wizard's validator.
      wizard.addSteps(getSteps());
    }
    return wizard;
  }
}
