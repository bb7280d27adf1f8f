package de.norrotor.ldc.wizard.model;

import de.norrotor.ldc.domain.AbstractBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The wizard.
 * @see Step
 */
public class Wizard extends AbstractBean {

  /**
   * The validator fires the {@link Wizard wizard}'s valid state, i.e. whether all {@link Step steps} are valid.
   */
  private class Validator implements PropertyChangeListener {

    @Override
    public void propertyChange(final PropertyChangeEvent _evt) {
      // Old is always the negation of new, so the two values always differ, even when the state
      // did not change. Dialog reads the state from getNewValue().
      final boolean b = Wizard.this.canFinish();
      Wizard.this.firePropertyChange(PROPERTYNAME_VALID, !b, b);
    }
  }

  /**
   * @see #getSteps()
   */
  public static final String PROPERTYNAME_STEPS = "steps";

  /**
   * @see #getSelection()
   * @see #setSelection(Step)
   */
  public static final String PROPERTYNAME_SELECTION = "selection";

  /**
   * @see #canFinish()
   */
  public static final String PROPERTYNAME_VALID = "valid";

  private static final long serialVersionUID = 1L;

  /**
   * @see #getIterator()
   * @see #back()
   * @see #next()
   * @see #reinitializeIterator()
   */
  private ListIterator<Step> iterator;

  /**
   * @see #getSelection()
   * @see #setSelection(Step)
   */
  private Step selection;

  /**
   * @see #getSteps()
   * @see #addStep(Step)
   * @see #addSteps(Collection)
   * @see #addSteps(Step...)
   * @see #removeStep(Step)
   * @see #removeSteps(Collection)
   * @see #removeSteps(Step...)
   */
  private LinkedList<Step> steps;

  /**
   * @see #getValidator()
   * @see #addStep(Step)
   * @see #addSteps(Collection)
   * @see #addSteps(Step...)
   * @see #removeStep(Step)
   * @see #removeSteps(Collection)
   * @see #removeSteps(Step...)
   */
  private PropertyChangeListener validator;

  /**
   * Adds the passed step after the {@link #getSelection() current selection}.
   * @param _step Add it.
   * @see #addSteps(Collection)
   * @see #addSteps(Step...)
   * @see #getSteps()
   */
  public void addStep(final Step _step) {
    // This goes through addSteps so the single step is also registered with the validator and
    // announced.
    addSteps(Collections.singletonList(_step));
  }

  /**
   * Adds the passed steps after the {@link #getSelection() current selection}. After the {@link #getSteps() steps}
   * changed, the new list of steps are available at {@link #PROPERTYNAME_STEPS}.
   * @param _steps Steps to add.
   * @see #getSteps()
   */
  public void addSteps(final Collection<Step> _steps) {
    // add
    if (getSelection() == null) {
      // With no selection the steps are appended at the end, which is how WizardFactory fills a
      // fresh wizard.
      getSteps().addAll(_steps);
    } else {
      // The steps are inserted directly after the selection. If the selection is not in the list,
      // indexOf gives -1, so they go to index 0.
      getSteps().addAll(getSteps().indexOf(getSelection()) + 1, _steps);
    }

    // register
    for (Step step : _steps) {
      // Only the valid property is watched, always with the one shared validator, so removeSteps
      // can unregister the same instance.
      step.addPropertyChangeListener(Step.PROPERTYNAME_VALID, getValidator());
    }

    // update
    reinitializeIterator();

    // inform
    firePropertyChange(PROPERTYNAME_STEPS, null, getSteps());
  }

  /**
   * Adds the passed steps after the {@link #getSelection() current selection}.
   * @param _steps Add them.
   * @see #getSteps()
   * @see #addSteps(Collection)
   */
  public void addSteps(final Step... _steps) {
    addSteps(Arrays.asList(_steps));
  }

  /**
   * Changes the current step to its previous.
   * @see #next()
   * @see #canBack()
   */
  public void back() {
    // initialize
    final Step old = getSelection();
    Step step;

    // check
    if (getIterator().hasPrevious()) {
      // The iterator's cursor sits right next to the selection, on either side: behind it after
      // next(), in front of it after back() or reinitializeIterator(). The first previous() may
      // therefore return the selection itself, which is skipped.
      step = getIterator().previous();
      if (step.equals(getSelection())) {
        if (getIterator().hasPrevious()) {
          step = getIterator().previous();
        } else {
          // This is reached only when the selection is the first step, where canBack() is false.
          // The selection then becomes null.
          step = null;
        }
      }

      // cancel the current step
      if (old != null) {
        // Going back cancels the step being left, whereas next() submits it. The target step gets
        // no setup() call.
        old.cancel();
      }

      // fire change event
      setSelection(step);
    }
  }

  /**
   * Checks if the {@link #getIterator() iterator} can navigate back. This is the result of {
   * {@link ListIterator#hasPrevious()}} and difference between the {@link #getSelection() selection}'s step index and
   * the {@code n-1}th one.
   * @return {@code true} if it doesn't reach the first step otherwise {@code false}.
   * @see #back()
   */
  public boolean canBack() {
    if (getIterator().hasPrevious()) {
      final int i = getIterator().previousIndex();
      // This mirrors back(): if the step before the cursor is the selection itself, one more
      // earlier step is needed. Example: selection at index 0 with the cursor at 1 gives i = 0, so
      // false.
      if (getSteps().get(i).equals(getSelection())) {
        return i - 1 >= 0;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if all steps are valid. Iterates all steps and returns {@code false} if {@link Step#isValid()} returns
   * {@code false}.
   * @return {@code true} if all steps were valid, otherwise {@code false}.
   * @see #finish()
   */
  public boolean canFinish() {
    // An empty wizard counts as finishable.
    for (Step step : getSteps()) {
      if (step.isValid()) {
        continue;
      }
      return false;
    }
    return true;
  }

  /**
   * Checks if the {@link #getIterator() iterator} can navigate next. This is the result of {
   * {@link ListIterator#hasNext()} && {@link Step#isValid()} and difference between the {@link #getSelection()
   * selection}'s step index and the {@code {@link ListIterator#nextIndex() n+1}}th one.
   * @return {@code true} if the {@link #getSelection() current step} is valid and the {@link #getIterator()} can move
   *         next otherwise {@code false}.
   * @see #next()
   */
  public boolean canNext() {
    // initialize
    final Step old = getSelection();

    // check the current step
    if (old != null && !old.isValid()) {
      // This matches next(), which does nothing while the current step is invalid.
      return false;
    }

    // compare the index of the current item with the iterator's nextIndex()
    if (getIterator().hasNext()) {
      final int i = getIterator().nextIndex();
      // Example: with three steps, the selection at index 2 and the cursor in front of it, i = 2
      // and 3 < 3 is false.
      if (getSteps().get(i).equals(getSelection())) {
        return i + 1 < getSteps().size();
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Submit the currently selected step.
   * @see #canFinish()
   * @see Step#submit()
   */
  public void finish() {
    // initialize
    final Step old = getSelection();

    // return if no selection is available
    if (old == null) {
      return;
    }

    // directly finish?
    if (old.isValid()) {
      // Only the selected step is submitted, and only when it is valid. Earlier steps were
      // submitted as next() left them, and canFinish() is not consulted.
      old.submit();
    }
  }

  /**
   * Provides the iterator.
   * @return Iterator.
   * @see #back()
   * @see #next()
   * @see #reinitializeIterator()
   */
  private ListIterator<Step> getIterator() {
    if (iterator == null) {
      reinitializeIterator();
    }
    return iterator;
  }

  /**
   * Provides the {@link #getSteps() steps} current selection.
   * @return Selection.
   * @see #setSelection(Step)
   */
  public Step getSelection() {
    return selection;
  }

  /**
   * Provides the steps.
   * @return Steps.
   * @see #addStep(Step)
   * @see #addSteps(Collection)
   * @see #addSteps(Step...)
   * @see #removeStep(Step)
   * @see #removeSteps(Collection)
   * @see #removeSteps(Step...)
   */
  public LinkedList<Step> getSteps() {
    if (steps == null) {
      steps = new LinkedList<>();
    }
    // This returns the live list. Editing it directly skips validator registration, the steps
    // event and the iterator reset, and the stale iterator then throws
    // ConcurrentModificationException on its next use.
    return steps;
  }

  /**
   * Provides the validator.
   * @return Validator.
   * @see #addStep(Step)
   * @see #addSteps(Collection)
   * @see #addSteps(Step...)
   * @see #removeStep(Step)
   * @see #removeSteps(Collection)
   * @see #removeSteps(Step...)
   */
  public PropertyChangeListener getValidator() {
    if (validator == null) {
      validator = new Validator();
    }
    return validator;
  }

  /**
   * Changes the current step to its next.
   * @see #back()
   * @see #canNext()
   */
  public void next() {
    // initialize
    final Step old = getSelection();
    Step step;

    // check the current step
    if (old == null || old.isValid()) {
      // With no selection, the first step is taken.
      if (getIterator().hasNext()) {
        step = getIterator().next();
        // The cursor may sit in front of the selection, so the selection itself is skipped.
        if (step.equals(getSelection())) {
          if (getIterator().hasNext()) {
            step = getIterator().next();
          } else {
            // This happens only when the selection is the last step and the cursor is in front of
            // it. canNext() is false then, and the selection becomes null.
            step = null;
          }
        }

        // directly submit the step
        if (old != null) {
          // The step being left is submitted before the next one is set up and selected.
          old.submit();
        }

        // setup the step
        if (step != null) {
          // setup() runs before the selection event, so the step can prepare its view before the
          // dialog reads getView().
          step.setup();
        }

        // inform
        setSelection(step);
      }
    }
  }

  /**
   * Reinitializes the iterator and provides a list iterator over the step of {@link #getSelection() current selection}.
   * @see #getIterator()
   */
  private void reinitializeIterator() {
    if (getSelection() == null) {
      iterator = getSteps().listIterator();
    } else {
      // The cursor is placed in front of the selection. The selection must be in the list, because
      // indexOf gives -1 otherwise and listIterator(-1) throws IndexOutOfBoundsException.
      iterator = getSteps().listIterator(getSteps().indexOf(getSelection()));
    }
  }

  /**
   * Removes the passed step from the wizard. After the {@link #getSteps() steps} changed, the new list of steps are
   * available at {@link #PROPERTYNAME_STEPS}.
   * @param _step Step.
   * @see #getSteps()
   * @see #removeSteps(Collection)
   * @see #removeSteps(Step...)
   */
  public void removeStep(final Step _step) {
    removeSteps(Collections.singletonList(_step));
  }

  /**
   * Removes the {@code _steps} from the wizard. After the {@link #getSteps() steps} changed, the new list of steps are
   * available at {@link #PROPERTYNAME_STEPS}.
   * @param _steps Steps.
   * @see #getSteps()
   * @see #removeSteps(Step...)
   * @see #removeStep(Step)
   */
  public void removeSteps(final Collection<Step> _steps) {
    // remove
    getSteps().removeAll(_steps);

    // unregister
    for (Step step : _steps) {
      // This runs for every passed step, even ones that were not in the list. Removing the
      // selected step while it is still selected makes reinitializeIterator() throw.
      step.removePropertyChangeListener(Step.PROPERTYNAME_VALID, getValidator());
    }

    // update
    reinitializeIterator();

    // inform
    firePropertyChange(PROPERTYNAME_STEPS, null, getSteps());
  }

  /**
   * Removes the {@code _steps} from the wizard.
   * @param _steps Steps.
   * @see #getSteps()
   * @see #removeSteps(Collection)
   * @see #removeStep(Step)
   */
  public void removeSteps(final Step... _steps) {
    removeSteps(Arrays.asList(_steps));
  }

  /**
   * Sets the current selection and fires a {@link #PROPERTYNAME_SELECTION} property change event.
   * @param _selection New selection.
   * @see #getSelection()
   * @implNote This doesn't cancel a previously selected step.
   */
  public void setSelection(final Step _selection) {
    // This does not reposition the iterator. next() and back() keep moving from the old cursor
    // until the steps change.
    final Step selection = this.selection;
    this.selection = _selection;
    firePropertyChange(PROPERTYNAME_SELECTION, selection, _selection);
  }

}
