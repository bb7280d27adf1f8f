package de.norrotor.ldc.ui.shared.dialog;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.view.ValidationComponentUtils;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.inventory.InventoryTableAdapter;
import de.norrotor.ldc.ui.shared.adapter.ValidablePresentationModel;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Base class for dialogs showing a JavaBean.
 * 
 * @param <J>
 *            the bean type
 */
public abstract class AbstractJavaBeanDialog<J extends JavaBean>
    extends AbstractDialog {
    // ~ Static/instance fields ================================================

    private static final long serialVersionUID = -2361015563011125692L;

    /** the global logger for this class. */
    protected final Logger logger = LogUtils.getLogger(getClass());

    /**
     * Created lazily by getAdapter() and shared by binding, validation and release; setBean()
     * pushes a new bean into it only once it exists.
     */
    private ValidablePresentationModel<J> adapter;
    private J bean;
    /**
     * Set only by the list constructor, where bean stays null, so an adapter built for such a
     * dialog wraps a null bean.
     */
    private List<J> beans;
    private JComponent header;
    private PropertyChangeListener validationListener;
    private Validator<PresentationModel<J>> validator;
    private PropertyChangeListener focusHintListener;

    // ~ Constructors ==========================================================

    /**
     * Creates a dialog with the given bean and parent dialog.
     * 
     * @param _owner
     *            the parent dialog of the dialog to be created
     * @param _bean
     *            the JavaBean the dialog is about
     */
    protected AbstractJavaBeanDialog(final Dialog _owner, final J _bean) {
        super(_owner);

        bean = _bean;
    }

    /**
     * Creates a dialog with the given bean and parent frame.
     * 
     * @param _owner
     *            the parent frame of the dialog to be created
     * @param _bean
     *            the JavaBean the dialog is about
     */
    protected AbstractJavaBeanDialog(final Frame _owner, final J _bean) {
        super(_owner);

        bean = _bean;
    }

    /**
     * Creates a dialog with the given hosts and parent frame.
     * 
     * @param _owner
     *            the parent frame of the dialog to be created
     * @param _hosts
     *            the host list the dialog is about
     */
    protected AbstractJavaBeanDialog(final Frame _owner,
        final List<J> _hosts) {
        super(_owner);

        beans = _hosts;
    }

    // ~ Methods ===============================================================

    /**
     * Annotates the dialog and shows the input hint of the focused component
     * in the header.
     */
    private void annotate() {
        // Subclass annotations run before the focus listener is installed.
        doAnnotate();

        // The hint needs setDescription, so it is shown only when the header is a HeaderPanel; any
        // other header gets no focus listener.
        if (getHeader() != null && getHeader() instanceof HeaderPanel) {
            // Registered on the global focus manager, so it reacts to focus changes in every
            // window, not only this dialog.
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addPropertyChangeListener(
                    focusHintListener = new PropertyChangeListener() {
                        @Override
                        public void
                            propertyChange(final PropertyChangeEvent _evt) {
                            // Only changes of the permanent focus owner update the hint; every
                            // other focus manager property is ignored.
                            if (!("permanentFocusOwner".equals(_evt
                                .getPropertyName()))) {
                                return;
                            }

                            // Reads the current focus owner instead of the event's new value.
                            final Component focusOwner =
                                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                                    .getFocusOwner();

                            // A focus owner that is not a JComponent, or has no input hint, yields
                            // null, which clears the header description.
                            final String focusHint =
                                (focusOwner instanceof JComponent ? (String) ValidationComponentUtils
                                    .getInputHint((JComponent) focusOwner)
                                    : null);

                            ((HeaderPanel) getHeader()).setDescription(
                                focusHint == null ? null
                                    : "<html><font style=\"color:#ff6600;font-size:small;\">"
                                        + focusHint + "</font></html>");
                        }
                    });
        }
    }

    /**
     * Removes the focus hint listener from the global focus manager.
     */
    private void removeFocusHintListener() {
        if (focusHintListener != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .removePropertyChangeListener(focusHintListener);
        }
    }

    /**
     * Binds the model to the view of the dialog.
     */
    private void bind() {
        // Subclass bindings are made before Apply is tied to the adapter's buffering state.
        doBind();

        // Apply follows the adapter's buffering property, so it is enabled while buffered edits
        // are pending.
        PropertyConnector.connect(getAdapter(), "buffering", //$NON-NLS-1$
            getApplyAction(), "enabled"); //$NON-NLS-1$

        // Nothing has been edited yet, so Apply starts disabled.
        getApplyAction().setEnabled(false);
    }

    /**
     * Initializes, builds, binds and annotates the dialog, then validates its
     * data.
     */
    @Override
    protected void build() {
        // The order matters: initialize before the components are built, bind and annotate once
        // they exist, and validate last so OK and Apply reflect the bound values.
        initialize();

        super.build();

        bind();

        annotate();

        validateData();
    }

    /**
     * Also stores the adapter in the field; the trigger channel decides when buffered values are
     * committed.
     */
    private ValidablePresentationModel<J> buildAdapter() {
        adapter = new ValidablePresentationModel<J>(getBean(),
            getTriggerChannel(), buildValidator());

        return adapter;
    }

    /**
     * Create the validation listener of the dialog. Revalidates the data when
     * the value of a {@link BufferedValueModel} changes.
     * 
     * @return the new created validation listener
     */
    private PropertyChangeListener buildValidationListener() {
        // Only value changes coming from a BufferedValueModel trigger revalidation; other events,
        // such as a change in buffering, are ignored.
        validationListener = new PropertyChangeListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void propertyChange(final PropertyChangeEvent _evt) {
                if (_evt.getSource() instanceof BufferedValueModel
                    && "value".equals(_evt.getPropertyName())) {

                    // rebuild the validation result
                    validateData();
                }
            }
        };

        return validationListener;
    }

    /**
     * Builds the validator. If not overriden this method returns {@code null}.
     * 
     * @return the validator
     */
    protected Validator<PresentationModel<J>> buildValidator() {
        return null;
    }

    /**
     * Annotates the dialog. Called from {@link #build()} after binding.
     * 
     * @see #build()
     */
    protected void doAnnotate() {
        // do nothing
    }

    /**
     * Binds the model with the view of the dialog. Called from
     * {@link #build()}.
     * 
     * @see #build()
     */
    protected void doBind() {
        // do nothing
    }

    /**
     * Called if the user clicks onto the cancel button.
     * @see com.jgoodies.uif.AbstractDialog#doCancel()
     */
    @Override
    public void doCancel() {
        // Release the adapter before closing so it stops listening to the bean.
        getAdapter().release();

        // The shared static flag is reset on every way out of the dialog; doClose does the same.
        InventoryTableAdapter.firstTime = true;

        // Only cancelling clears the group dialog flag here; applying clears it in
        // AbstractPersistentBeanDialog.doApply().
        if (Actions.isFromGroupDialog) {
            // reset to false
            Actions.isFromGroupDialog = false;
        }

        super.doCancel();
    }

    /**
     * Releases the adapter and closes the dialog.
     */
    @Override
    public final void doClose() {
        // final, so no subclass can close without releasing the adapter and resetting the flag.
        getAdapter().release();

        InventoryTableAdapter.firstTime = true;

        super.doClose();
    }

    /**
     * Called at the beginning of {@code #build()}.
     * 
     * @see #build()
     */
    protected void doInitialize() {
        // do nothing
    }

    /**
     * Returns (and creates if nessessary) the presentation model adapter.
     * {@ldc.hint Use this adapter to bind the data and data structure of the
     * host (entry) to the UI.}
     * 
     * @return the presentation model adapter
     */
    public final ValidablePresentationModel<J> getAdapter() {
        // The first call, normally from bind() during build(), creates the adapter around the
        // current bean.
        if (adapter == null) {
            adapter = buildAdapter();
        }

        return adapter;
    }

    /**
     * Returns the JavaBean the dialog is about.
     * 
     * @return the JavaBean the dialog is about
     */
    public final J getBean() {
        return bean;
    }

    /**
     * Returns the Beans the dialog is about.
     * @return the Beans the dialog is about
     */
    public final List<J> getBeans() {
        return beans;
    }
    
    /**
     * @return the header
     */
    protected final JComponent getHeader() {
        // Built once via buildHeader() and reused for the focus hint.
        if (header == null) {
            header = buildHeader();
        }

        return header;
    }

    /**
     * Returns the validation listener.
     * @return the validation listener
     */
    protected final PropertyChangeListener getValidationListener() {
        if (validationListener == null) {
            validationListener = buildValidationListener();
        }

        return validationListener;
    }

    /**
     * Returns the validator.
     * @return the validator
     */
    protected final Validator<PresentationModel<J>> getValidator() {
        if (validator == null) {
            validator = buildValidator();
        }

        return validator;
    }

    /**
     * Called before {@link AbstractDialog#build()}. Dispatches to
     * {@link #doInitialize()}.
     * 
     * @see AbstractDialog#build()
     * @see #doInitialize()
     */
    private final void initialize() {
        doInitialize();
    }
    
    /**
     * @param _bean the bean to set
     */
    protected final void setBean(final J _bean) {
        // Keeps the field and the adapter in step; before the adapter exists, the next
        // getAdapter() picks up the new bean.
        bean = _bean;
        
        if (adapter != null) {
            adapter.setBean(_bean);
        }
    }
    
    /**
     * @see javax.swing.JDialog#setVisible(boolean)
     */
    @Override
    public final void setVisible(final boolean _visible) {
        // The focus hint listener is added before the modal show blocks and removed on every close.
        if (_visible && focusHintListener != null) {
            removeFocusHintListener();
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addPropertyChangeListener(focusHintListener);
        }

        // Revalidates every time the dialog is shown, so the buttons match the data it currently
        // holds.
        super.setVisible(_visible);

        if (_visible) {
            // initial validation (enables or disables the action buttons)
            validateData();
        } else {
            removeFocusHintListener();
        }
    }

    /**
     * Builds up the validation result within the {@link ValidationResult}
     * object. This method is called initially. Furthermore you can manually
     * update errors/warnings etc. by means of this method.
     * 
     * @see #getApplyAction()
     * @see #getOKAction()
     */
    public final void validateData() {
        final ValidationResult result = getAdapter().validate();

        // Only errors disable the buttons; a result with warnings alone still allows OK and Apply.
        if (result.hasErrors()) {
            // disable the Apply action
            getApplyAction().setEnabled(false);
            // disable the OK action
            getOKAction().setEnabled(false);
        } else {
            // Apply is enabled only while edits are pending; it is never disabled here, so without
            // buffering it keeps whatever state the buffering connector left.
            if (getAdapter().isBuffering()) {
                getApplyAction().setEnabled(true);
            }

            getOKAction().setEnabled(true);
        }
    }
}
