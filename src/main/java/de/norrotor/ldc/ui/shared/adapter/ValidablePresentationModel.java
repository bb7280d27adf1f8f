package de.norrotor.ldc.ui.shared.adapter;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.util.DefaultValidationResultModel;

/**
 * Enrichment of a {@link PresentationModel} that can be validated.
 *
 * @param <B> the type of the bean.
 */
public class ValidablePresentationModel<B> extends PresentationModel<B> {


    private static final long serialVersionUID = 4909267097978079980L;

    /**
     * The model that holds the results of the validation.
     */
    private final ValidationResultModel validationResultModel;

    /**
     * The validator to validate the bean.
     */
    private final Validator<PresentationModel<B>> validator;


    /**
     * @param _bean the bean of the model
     * @param _triggerChannel triggers a value change
     * @param _validator a validator object or an instance of a class implementing the interface
     */
    public ValidablePresentationModel(final B _bean, final ValueModel _triggerChannel,
            final Validator<PresentationModel<B>> _validator) {

        // With a trigger channel, the PresentationModel buffers value changes until the trigger
        // commits or flushes them.
        super(_bean, _triggerChannel);

        this.validator = _validator;
        // Each model owns its own result model. Validation handlers bind to it through
        // getValidationResultModel.
        this.validationResultModel = new DefaultValidationResultModel();
    }

    /**
     * @return the validation result model.
     */
    public ValidationResultModel getValidationResultModel() {

        return this.validationResultModel;
    }
    /**
     * @return the validator
     */
    public Validator<PresentationModel<B>> getValidator() {
        return this.validator;
    }
    /**
     * @return the {@link ValidationResult validation result} for the given {@link Validator}
     */
    public ValidationResult validate() {

        // Without a validator, EMPTY is returned and the result model is left untouched, so any
        // earlier result stays shown.
        if (this.validator == null) {
            return ValidationResult.EMPTY;
        }

        final ValidationResult result = this.validator.validate(this);

        // Setting the result notifies "result" listeners, such as the validation handlers, which
        // then refresh their components.
        this.validationResultModel.setResult(result);

        return result;
    }

}
