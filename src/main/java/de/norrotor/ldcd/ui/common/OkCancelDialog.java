/*
 * OK/Cancel base dialog on JIDE's StandardDialog whose two buttons are rewired to wrapper actions
 * that run a subclass hook first and then the dialog's own default action.
 * createOKCancelButtonPanel puts the lazily built wrappers on the buttons and also registers them
 * as the default and default-cancel actions, so keyboard confirm and cancel take the same path as
 * clicks. Cancel runs onCancel and then the original action. OK does the same via onOk, but when a
 * validator is set it first validates the object from buildValidationObject, and on failure it
 * only logs the message.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.slf4j.LoggerFactory;

/**
 * <p>
 * <strong>Rationale:</strong> OK/Cancel dialog whose button actions call {@link #onOk()} / {@link #onCancel()}
 * (OK only after successful validation) before the original action.
 * </p>
 */
public abstract class OkCancelDialog extends StandardDialog
{
    //~ Static ---------------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = -3413853383052404906L;

    //~ Instance -------------------------------------------------------------------------------------------------------

    private ActionWrapper cancelActionWrapper;
    /**
     * Built once by getOkActionWrapper and reused by the button and the default action.
     */
    private ActionWrapper okActionWrapper;
    /**
     * Optional; while null, OK skips validation entirely.
     */
    private Validator     validator;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new OK/Cancel dialog object.
     */
    public OkCancelDialog(
            final Frame _owner,
            boolean _modal) throws HeadlessException
    {
        super(_owner, _modal);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    protected ValidationObject buildValidationObject()
    {
        // Default result is null; a subclass that sets a validator overrides this to supply what
        // the validator checks.
        return null;
    }


    @Override
    public ButtonPanel createOKCancelButtonPanel()
    {
        final ButtonPanel bp = super.createOKCancelButtonPanel();

        ((JButton)bp.getButtonByName("CANCEL")).setAction(getCancelActionWrapper());
        // Registering the wrapper as default-cancel action routes keyboard cancel through onCancel
        // too, not only the button.
        setDefaultCancelAction(getCancelActionWrapper());

        ((JButton)bp.getButtonByName("OK")).setAction(getOkActionWrapper());
        setDefaultAction(getOkActionWrapper());

        return bp;
    }


    /**
     * Created on first call around whatever super.getDefaultCancelAction() returns at that moment.
     * Caching matters: once the panel is built the default cancel action is this wrapper, so
     * building a fresh one later would wrap the wrapper.
     */
    public ActionWrapper getCancelActionWrapper()
    {
        if (cancelActionWrapper == null)
        {
            cancelActionWrapper = new ActionWrapper(super.getDefaultCancelAction())
                {
                    private static final long serialVersionUID = -7476887403245662657L;

                    @Override
                    public void actionPerformed(final ActionEvent _ae)
                    {
                        // The hook runs before the original action, so it sees the dialog as it
                        // was when cancel was chosen.
                        onCancel();
                        getCancelActionWrapper().getOriginalAction().actionPerformed(_ae);
                    }
                };
        }

        return cancelActionWrapper;
    }


    public ActionWrapper getOkActionWrapper()
    {
        if (okActionWrapper == null)
        {
            okActionWrapper = new ActionWrapper(super.getDefaultAction())
                {
                    private static final long serialVersionUID = 6447832186358944315L;

                    @Override
                    public void actionPerformed(final ActionEvent _ae)
                    {
                        // Read at click time, so a validator set after the panel was built still
                        // applies.
                        final Validator validator = getValidator();

                        if (validator == null)
                        {
                            onOk();
                            getOkActionWrapper().getOriginalAction().actionPerformed(_ae);
                        }
                        else
                        {
                            // The validation object is rebuilt on every click, giving the
                            // validator current field values.
                            final ValidationResult vr = validator.validating(buildValidationObject());

                            if (vr.isValid())
                            {
                                onOk();
                                getOkActionWrapper().getOriginalAction().actionPerformed(_ae);
                            }
                            else
                            {
                                // On failure neither onOk nor the original action runs; the only
                                // feedback is this error log entry.
                                LoggerFactory.getLogger(getClass()).error(vr.getMessage());
                            }
                        }
                    }
                };
        }

        return okActionWrapper;
    }


    public Validator getValidator()
    {
        return validator;
    }


    protected void onCancel()
    {
    }


    protected void onOk()
    {
    }


    public void setValidator(final Validator _validator)
    {
        validator = _validator;
    }
}
