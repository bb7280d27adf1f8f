package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Password;
import de.norrotor.ldc.domain.validator.PasswordValidator;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.adapter.ValidablePresentationModel;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * A dialog to modify the password of a user.
 *
 */
public final class PasswordDialog extends AbstractPersistentBeanDialog<Password> {

    /**
     * Serialization version of this dialog class.
     */
    private static final long serialVersionUID = 554596511456120925L;

    /**
     * Both fields are created in doInitialize and are then read by doBind, doAnnotate and
     * buildContent.
     */
    private JPasswordField textPassword;
    private JPasswordField textPasswordConfirm;

    /**
     * Sets the buffered password to {@code null} if the entered value is empty.
     */
    public static final class EmptyPasswordHandler implements PropertyChangeListener {

        /** Adapter or presentation model. */
        private final PresentationModel<? extends Password> ADAPTER;

        /**
         * Registers a "emptyPasswordHandler" at the password field.
         *
         * @param _adapter is the current pesentation model providing the input data.
         */
        public static void handle(final PresentationModel<? extends Password> _adapter) {
            // Only "value" changes of the buffered password model reach the handler, and they
            // arrive after any binding registered earlier on that model.
            _adapter.getBufferedModel("password").addPropertyChangeListener("value", //$NON-NLS-1$ //$NON-NLS-2$
                    new EmptyPasswordHandler(_adapter));
        }

        /**
         * Creates a new {@code EmptyPasswordHandler}.
         *
         * @param _adapter is the current presentation model or adapter providing the input data.
         */
        private EmptyPasswordHandler(final PresentationModel<? extends Password> _adapter) {
            // The adapter is kept so the handler can write back into the same buffered model it
            // listens on.
            super();
            ADAPTER = _adapter;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // The null test stops recursion: writing null below fires another change whose new
            // value is null, and that change is ignored. For example, "" becomes null, while "a"
            // is left as it is.
            if (_evt.getNewValue() != null && _evt.getNewValue().toString().length() == 0) {
                // Only the buffer is changed here. The bean is untouched until the buffer is
                // committed.
                ADAPTER.setBufferedValue("password", null); //$NON-NLS-1$
            }
        }
    }

    /**
     * Convenience method for {@link de.norrotor.ldc.ui.manage.user.user.PasswordDialog} object
     * creation. The type of the parent {@link java.awt.Window} is checked first, so if a direct
     * {@link java.awt.Dialog} or {@link java.awt.Frame} can be derived from the {@link java.util.EventObject}
     * given the correct creation method is chosen.
     * If this fails the {@code null} {@link java.awt.Frame} is assumed.
     *
     * @param _eo is the source event object, e.g. an {@link java.awt.event.ActionEvent} triggered by a {@link javax.swing.JMenuItem}.
     * @param _bean is the bean to edit;
     * @return the accordingly created {@code PasswordDialog} object.
     */
    public static PasswordDialog createInstance(final EventObject _eo, final Password _bean) {
        // Stays null only until one of the three branches below assigns it.
        PasswordDialog instance = null;
        final Window owner = UiUtils.findWindow(_eo);
        // instanceof is false for null, so a missing owner, or a Window that is neither a Dialog
        // nor a Frame, ends in the last branch.
        if (owner instanceof Dialog) {
            instance = new PasswordDialog((Dialog) owner, _bean);
        } else if (owner instanceof Frame) {
            // A Frame owner uses the Frame constructor, so the owner type is kept.
            instance = new PasswordDialog((Frame) owner, _bean);
        } else {
            // ATTENTION: owner might be null, but the next chosen constructor
            // will handle and fall back to null if necessary and possible.
            //
            instance = new PasswordDialog((Frame) null, _bean);
        }
        // Never null: every branch assigns a new dialog.
        return instance;
    }

    /**
     * Adds the used field settings as well as all appropriate "validation annotations".
     *
     * @param _password is the password field to annotate.
     * @param _passwordConfirm is the password confirmation field to annotate.
     * @param _adapter is the current adapter.
     * @param _handler is the validation handler monitoring the state of the model.
     */
    public static void doAnnotatePassword(final JComponent _password, final JComponent _passwordConfirm,
            final ValidablePresentationModel<?> _adapter, final PropertyChangeListener _handler) {
        // Validation annotations
        //
        ValidationComponentUtils.setMandatory(_password, false);
        // Both fields are optional and share the message key "user.password", so a message under
        // that key is shown next to both.
        ValidationComponentUtils.setMandatory(_passwordConfirm, false);

        // Displaying messages next to the component belonging to this key
        //
        ValidationComponentUtils.setMessageKey(_password, "user.password"); //$NON-NLS-1$
        // The same key on both fields makes a mismatch report mark the password and its
        // confirmation together.
        ValidationComponentUtils.setMessageKey(_passwordConfirm, "user.password"); //$NON-NLS-1$

        // Displaying input hints for the client
        //
        ValidationComponentUtils.setInputHint(_password, I18N.getLocalizedString("validation.user.password.hint")); //$NON-NLS-1$
        ValidationComponentUtils.setInputHint(_passwordConfirm,
                I18N.getLocalizedString("validation.user.password.hint")); //$NON-NLS-1$

        // Listen on text and selection changes
        //
        _adapter.getBufferedModel("password").addPropertyChangeListener(_handler); //$NON-NLS-1$
        // Any change to either buffered model notifies the given handler, so editing only the
        // confirmation also triggers validation.
        _adapter.getBufferedModel("passwordConfirm").addPropertyChangeListener(_handler); //$NON-NLS-1$

        // Tries to set background checking the valid state
        //
        ValidationUtils.addValidationBackgroundHandler(_password, _adapter.getValidationResultModel());
        // Both fields watch the same validation result model, so their backgrounds change
        // together.
        ValidationUtils.addValidationBackgroundHandler(_passwordConfirm, _adapter.getValidationResultModel());
    }

    /**
     * Creates a new {@code PasswordDialog} object, i.e. the
     * dialog to display for modifying the password of a user.
     * Creation is only necessary for internal use.
     *
     * @param _owner is the parent {@link java.awt.Dialog}.
     * @param _bean is the bean to edit.
     */
    private PasswordDialog(final Dialog _owner, final Password _bean) {
        // The owner is passed to the base dialog unchanged.
        super(_owner, _bean);
    }

    /**
     * Creates a new {@code PasswordDialog} object, i.e. the
     * dialog to display for modifying the password of a user.
     * Creation is only necessary for internal use.
     *
     * @param _owner is the parent {@link java.awt.Frame}.
     * @param _bean is the bean to edit.
     */
    private PasswordDialog(final Frame _owner, final Password _bean) {
        super(_owner, _bean);
    }

    /**
     * Builds the content of the current dialog. All used CellConstraints can be found here.
     */
    protected JComponent buildContent() {
        // Column 1 holds right-aligned labels and column 3 the fields, which fill at least 170dlu
        // and take all extra width.
        final String columns = "r:p, $lcg, f:170dlu:g"; //$NON-NLS-1$
        @SuppressWarnings("SpellCheckingInspection")
        final String rows = "f:m:g, p, $lg, p, $lg, $vlg, $nlg, f:m:g, p"; //$NON-NLS-1$
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // Rows 2, 4 and 6 are grouped, so they all get the height of the tallest.
        layout.setRowGroups(new int[][] {
            {2, 4, 6}
        });
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();

        // Password.
        builder.addLabel(I18N.getLocalizedString("user.password").concat(":"), //$NON-NLS-1$
                cc.rc(2, 1));
        // Column 3 matches the label placed in row 2, column 1.
        builder.add(textPassword, cc.rc(2, 3));

        //Password confirmation.
        builder.addLabel(I18N.getLocalizedString("user.password_confirm").concat(":"), //$NON-NLS-1$
                cc.rc(4, 1));
        builder.add(textPasswordConfirm, cc.rc(4, 3));

        // Error feedback.
        builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()),
                cc.rcw(6, 1, 3));

        // Buttons.
        builder.add(buildButtonBarWithOKCancel(), cc.rcw(9, 1, 3));

        // The panel is built only from components created in doInitialize, so this must run after
        // it.
        return builder.getPanel();
    }

    /**
     * Builds the header of the current dialog.
     * {@inheritDoc}
     */
    @Override
    protected JComponent buildHeader() {
        // The second argument, the header description, is null, so only the title and the icon are
        // shown.
        return new HeaderPanel(I18N.getLocalizedString("view.user.password.modify.title"), //$NON-NLS-1$
                null, IconUtils.getPNG("password_edit{64}")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Validator<PresentationModel<Password>> buildValidator() {
        // A new validator is returned on each call.
        return new PasswordValidator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAnnotate() {
        // The dialog's own validation listener is passed on, so password edits revalidate this
        // dialog's adapter.
        doAnnotatePassword(textPassword, textPasswordConfirm, getAdapter(), getValidationListener());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doBind() {
        // The password binding is registered before EmptyPasswordHandler, so the handler sees the
        // value the field has just written.
        Bindings.bind(textPassword, getAdapter().getBufferedModel("password")); //$NON-NLS-1$
        // After this, a cleared password field leaves null in the buffer instead of an empty
        // string.
        EmptyPasswordHandler.handle(getAdapter());
        // The confirmation gets no empty-value handler, so a cleared confirmation stays an empty
        // string.
        Bindings.bind(textPasswordConfirm, getAdapter().getBufferedModel("passwordConfirm")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInitialize() {
        // The fields must exist before binding, annotating or layout, since those steps use them
        // without null checks.
        textPassword = new JPasswordField();
        textPasswordConfirm = new JPasswordField();
        // The password field, not the confirmation, is passed to setInitialComponent.
        setInitialComponent(textPassword);
    }

    /**
     * Resizes the given component to a 16:10 ratio.
     */
    protected void resizeHook(final JComponent _component) {
        // A fixed 16:10 ratio, unlike the 16:9 used by the options and pykota dialogs.
        UiUtils.SIXTEEN2TEN.resize(_component);
    }
}
