package de.norrotor.ldc.ui.shared.adapter;

import com.jgoodies.validation.ValidationResultModel;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Abstract parent class for component validation updates.
 *
 */
abstract class AbstractValidationHandler implements PropertyChangeListener {


    /**
     * The component to be updated.
     */
    protected JComponent component;

    /**
     * The validation result model.
     */
    protected ValidationResultModel validationResultModel;

    /**
     * @param _component the component
     * @param _model the validation model
     */
    AbstractValidationHandler(final JComponent _component, final ValidationResultModel _model) {
        super();

        this.component = _component;
        this.validationResultModel = _model;

        // Registration happens inside the constructor, before any subclass constructor body runs.
        // Only later changes of the result trigger propertyChange; the result present at
        // construction is not applied.
        this.bind();
    }
    /**
     * Listens to changes of the validation result.
     */
    private void bind() {

        // Only the "result" property is observed, so other property changes of the model never
        // trigger an update.
        this.validationResultModel.addPropertyChangeListener("result", this); //$NON-NLS-1$
    }
}
