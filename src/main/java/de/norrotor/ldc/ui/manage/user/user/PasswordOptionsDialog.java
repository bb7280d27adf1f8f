package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Password;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A dialog to modify the different password options of a user.
 *
 */
public final class PasswordOptionsDialog extends AbstractPersistentBeanDialog<Password> {

    /**
     * Serialization version of this dialog class.
     */
    private static final long serialVersionUID = 5438292531180533353L;

    /**
     * Every check box is created in doInitialize. The handlers below hold direct references to
     * them and change them outside the bindings.
     */
    private JCheckBox checkAccountAutoLocked;
    private JCheckBox checkAccountDisabled;
    private JCheckBox checkPwdCannotChange;
    private JCheckBox checkPwdMustChange;
    private JCheckBox checkPwdNeverExpires;

    /**
     * Enables the account auto locked component according to the "accountAutoLocked" value.
     */
    public static final class AccountAutoLockedHandler implements PropertyChangeListener {

        /** Account auto locked component. */
        private final JComponent ACCOUNT_AUTO_LOCKED;

        /**
         * Registers a "accountAutoLockedHandler" at the check box.
         *
         * @param _adapter is the current presentation model providing the input data.
         * @param _accountAutoLocked is the account auto locked component to adjust.
         */
        public static void handle(final PresentationModel<? extends Password> _adapter,
                final JComponent _accountAutoLocked) {
            // Account state
            //
            _adapter.getBufferedModel("accountAutoLocked").addPropertyChangeListener("value", //$NON-NLS-1$ //$NON-NLS-2$
                    new AccountAutoLockedHandler(_accountAutoLocked));

            // Initial setting
            //
            _adapter.getBufferedModel("accountAutoLocked").setValue(_adapter.getBean().isAccountAutoLocked()); //$NON-NLS-1$
        }

        /**
         * Creates a new {@code AccountAutoLockedHandler}.
         *
         * @param _accountAutoLocked is the account locked component.
         */
        private AccountAutoLockedHandler(final JComponent _accountAutoLocked) {
            // Only the component is kept. The handler reacts to the new value alone and never
            // reads the adapter.
            super();
            ACCOUNT_AUTO_LOCKED = _accountAutoLocked;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("boxing")
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // Non-Boolean values, including null, are ignored, so the component keeps its current
            // enabled state.
            if ("value".equals(_evt.getPropertyName()) && _evt.getNewValue() instanceof Boolean) {
                // The box is enabled only while the value is true. Once the lock is cleared the
                // box greys out, so the dialog can unlock an account but cannot lock it.
                ACCOUNT_AUTO_LOCKED.setEnabled(((Boolean) _evt.getNewValue()).booleanValue());
            }
        }
    }

    /**
     * Manages the selection of the password cannot change check box.
     */
    public static final class PwdCannotChangeHandler implements PropertyChangeListener {

        /** Password must change button. */
        private final JCheckBox PWD_MUST_CHANGE;

        /** Password never expires button. */
        private final JCheckBox PWD_NEVER_EXPIRES;

        /**
         * Registers a "pwdCannotChangeHandler" at the toggle button for "pwdCannotChange".
         *
         * @param _adapter is the current presentation model providing the input data.
         * @param _pwdMustChange is the check button for "pwdMustChange".
         * @param _pwdNeverExpires is the check button for "pwdNeverExpires".
         */
        public static void handle(final PresentationModel<? extends Password> _adapter, final JCheckBox _pwdMustChange,
                final JCheckBox _pwdNeverExpires) {
            // Password cannot change.
            //
            _adapter.getBufferedModel("pwdCannotChange").addPropertyChangeListener("value", //$NON-NLS-1$ //$NON-NLS-2$
                    new PwdCannotChangeHandler(_pwdMustChange, _pwdNeverExpires));

            // Initial setting.
            //
            _adapter.getBufferedModel("pwdCannotChange").setValue(_adapter.getBean().isPwdCannotChange());
        }

        /**
         * Creates a new {@code PwdCannotChangeHandler}.
         *
         * @param _pwdMustChange is the check button for "pwdMustChange".
         * @param _pwdNeverExpires is the check button for "pwdNeverExpires".
         */
        private PwdCannotChangeHandler(final JCheckBox _pwdMustChange, final JCheckBox _pwdNeverExpires) {
            // The handler only enables or clears the other boxes. It never changes the
            // cannot-change value itself.
            super();
            PWD_MUST_CHANGE = _pwdMustChange;
            PWD_NEVER_EXPIRES = _pwdNeverExpires;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("boxing")
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // Non-Boolean values, including null, are ignored.
            if ("value".equals(_evt.getPropertyName()) && _evt.getNewValue() instanceof Boolean) {
                // Must-change stays enabled only if cannot-change is false and never-expires is
                // unselected. The never-expires state is read from its check box, not from the
                // model.
                PWD_MUST_CHANGE.setEnabled(!((Boolean) _evt.getNewValue()).booleanValue() && !PWD_NEVER_EXPIRES.isSelected());
                // Setting cannot-change clears must-change, because must-change excludes both of
                // the other password options.
                if (((Boolean) _evt.getNewValue()).booleanValue()) {
                    // The deselection goes through the must-change binding, which fires
                    // PwdMustChangeHandler with false and re-enables both other boxes.
                    PWD_MUST_CHANGE.setSelected(false);
                }
            }
        }
    }

    /**
     * Manages the selection of the password must change check box.
     */
    public static final class PwdMustChangeHandler implements PropertyChangeListener {

        /** Password cannot change button. */
        private final JCheckBox PWD_CANNOT_CHANGE;

        /** Password never expires button. */
        private final JCheckBox PWD_NEVER_EXPIRES;

        /**
         * Registers a "pwdMustChangeHandler" at the toggle button.
         *
         * @param _adapter is the current presentation model providing the input data.
         * @param _pwdCannotChange is the check button for "pwdCannotChange".
         * @param _pwdNeverExpires is the check button for "pwdNeverExpires".
         */
        public static void handle(final PresentationModel<? extends Password> _adapter, final JCheckBox _pwdCannotChange,
                final JCheckBox _pwdNeverExpires) {
            // Password must change.
            //
            _adapter.getBufferedModel("pwdMustChange").addPropertyChangeListener("value", //$NON-NLS-1$ //$NON-NLS-2$
                    new PwdMustChangeHandler(_pwdCannotChange, _pwdNeverExpires));

            // Initial setting.
            //
            _adapter.getBufferedModel("pwdMustChange").setValue(_adapter.getBean().isPwdMustChange());
        }

        /**
         * Creates a new {@code PwdMustChangeHandler}.
         *
         * @param _pwdCannotChange is the check button for "pwdCannotChange".
         * @param _pwdNeverExpires is the check button for "pwdNeverExpires".
         */
        private PwdMustChangeHandler(final JCheckBox _pwdCannotChange, final JCheckBox _pwdNeverExpires) {
            // The two referenced boxes are the ones must-change excludes.
            super();
            PWD_CANNOT_CHANGE = _pwdCannotChange;
            PWD_NEVER_EXPIRES = _pwdNeverExpires;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("boxing")
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // Non-Boolean values, including null, are ignored.
            if ("value".equals(_evt.getPropertyName()) && _evt.getNewValue() instanceof Boolean) {
                // True disables cannot-change and never-expires. False re-enables both without
                // checking any other state.
                PWD_CANNOT_CHANGE.setEnabled(!((Boolean) _evt.getNewValue()).booleanValue());
                PWD_NEVER_EXPIRES.setEnabled(!((Boolean) _evt.getNewValue()).booleanValue());
                // Must-change wins: selecting it clears cannot-change and never-expires, so at
                // most one of the three is ever true after a change.
                if (((Boolean) _evt.getNewValue()).booleanValue()) {
                    // These deselections fire the other two handlers with false, and each of them
                    // re-enables must-change only if the remaining box is unselected.
                    PWD_CANNOT_CHANGE.setSelected(false);
                    PWD_NEVER_EXPIRES.setSelected(false);
                }
            }
        }
    }

    /**
     * Manages the selection of the password never expires check box.
     */
    public static final class PwdNeverExpiresHandler implements PropertyChangeListener {

        /** Password cannot change button. */
        private final JCheckBox PWD_CANNOT_CHANGE;

        /** Password must change button. */
        private final JCheckBox PWD_MUST_CHANGE;

        /**
         * Registers a "pwdNeverExpiresHandler" at the toggle button.
         *
         * @param _adapter is the current presentation model providing the input data.
         * @param _pwdCannotChange is the check button for "pwdCannotChange".
         * @param _pwdMustChange is the check button for "pwdMustChange".
         */
        public static void handle(final PresentationModel<? extends Password> _adapter, final JCheckBox _pwdCannotChange,
                final JCheckBox _pwdMustChange) {
            // Password expires.
            //
            _adapter.getBufferedModel("pwdNeverExpires").addPropertyChangeListener("value", //$NON-NLS-1$ //$NON-NLS-2$
                    new PwdNeverExpiresHandler(_pwdCannotChange, _pwdMustChange));

            // Initial setting.
            //
            _adapter.getBufferedModel("pwdNeverExpires").setValue(_adapter.getBean().isPwdNeverExpires());
        }

        /**
         * Creates a new {@code PwdNeverExpiresHandler}.
         *
         * @param _pwdCannotChange is the check button for "pwdCannotChange".
         * @param _pwdMustChange is the check button for "pwdMustChange".
         */
        private PwdNeverExpiresHandler(final JCheckBox _pwdCannotChange, final JCheckBox _pwdMustChange) {
            // The references mirror PwdCannotChangeHandler with the roles of cannot-change and
            // never-expires swapped.
            super();
            PWD_CANNOT_CHANGE = _pwdCannotChange;
            PWD_MUST_CHANGE = _pwdMustChange;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("boxing")
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // Non-Boolean values, including null, are ignored.
            if ("value".equals(_evt.getPropertyName()) && _evt.getNewValue() instanceof Boolean) {
                // Same rule as in PwdCannotChangeHandler: must-change is enabled only when neither
                // never-expires nor cannot-change is set.
                PWD_MUST_CHANGE.setEnabled(!((Boolean) _evt.getNewValue()).booleanValue() && !PWD_CANNOT_CHANGE.isSelected());
                // Setting never-expires clears must-change. Cannot-change and never-expires may
                // both be true at once.
                if (((Boolean) _evt.getNewValue()).booleanValue()) {
                    PWD_MUST_CHANGE.setSelected(false);
                }
            }
        }
    }

    /**
     * Convenience method for {@link de.norrotor.ldc.ui.manage.user.user.PasswordOptionsDialog} object
     * creation. The type of the parent {@link java.awt.Window} is checked first, so if a direct
     * {@link java.awt.Dialog} or {@link java.awt.Frame} can be derived from the {@link java.util.EventObject}
     * given the correct creation method is chosen.
     * If this fails the {@code null} {@link java.awt.Frame} is assumed.
     *
     * @param _eo is the source event object, e.g. an {@link java.awt.event.ActionEvent} triggered by a {@link javax.swing.JMenuItem}.
     * @param _bean is the bean to edit;
     * @return the accordingly created {@code PasswordOptionsDialog} object.
     */
    public static PasswordOptionsDialog createInstance(final EventObject _eo, final Password _bean) {
        // Stays null only until one of the three branches below assigns it.
        PasswordOptionsDialog instance = null;
        // instanceof is false for null, so an owner that cannot be found falls through to the null
        // Frame branch.
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new PasswordOptionsDialog((Dialog) owner, _bean);
        } else if (owner instanceof Frame) {
            instance = new PasswordOptionsDialog((Frame) owner, _bean);
        } else {
            // ATTENTION: owner might be null, but the next chosen constructor
            // will handle and fall back to null if necessary and possible.
            //
            instance = new PasswordOptionsDialog((Frame) null, _bean);
        }
        // Never null: every branch assigns a new dialog.
        return instance;
    }

    /**
     * Creates a new {@code PasswordOptionsDialog} object, i.e. the
     * dialog to display for modifying the password options of a user.
     * Creation is only necessary for internal use.
     *
     * @param _owner is the parent {@link java.awt.Dialog}.
     * @param _bean is the bean to edit.
     */
    private PasswordOptionsDialog(final Dialog _owner, final Password _bean) {
        // The owner is passed to the base dialog unchanged.
        super(_owner, _bean);
    }

    /**
     * Creates a new {@code PasswordOptionsDialog} object, i.e. the
     * dialog to display for modifying the password options of a user.
     * Creation is only necessary for internal use.
     *
     * @param _owner is the parent {@link java.awt.Frame}.
     * @param _bean is the bean to edit.
     */
    private PasswordOptionsDialog(final Frame _owner, final Password _bean) {
        super(_owner, _bean);
    }

    /**
     * Builds the content of the current dialog. All used CellConstraints can be found here.
     */
    protected JComponent buildContent() {
        // Each check box spans all three columns, so columns 1 and 2 only give the layout the same
        // gaps as the other dialogs.
        final String columns = "r:p, $lcg, f:p:g"; //$NON-NLS-1$
        @SuppressWarnings("SpellCheckingInspection")
        final String rows = "f:m:g, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, $vlg, $nlg, f:m:g, p"; //$NON-NLS-1$
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // All five check box rows are grouped to one height.
        layout.setRowGroups(new int[][] {
            {2, 4, 6, 8, 10}
        });
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();

        // Check boxes.
        builder.add(checkPwdMustChange, cc.rcw(2, 1, 3));
        // Must-change is placed first, above the two options it excludes.
        builder.add(checkPwdCannotChange, cc.rcw(4, 1, 3));
        builder.add(checkPwdNeverExpires, cc.rcw(6, 1, 3));
        builder.add(checkAccountAutoLocked, cc.rcw(8, 1, 3));
        // Account disabled has no handler, so it is never enabled or cleared by the other boxes.
        builder.add(checkAccountDisabled, cc.rcw(10, 1, 3));

        // Error feedback.
        builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()),
                cc.rcw(12, 1, 3));

        // Buttons.
        builder.add(buildButtonBarWithOKCancel(), cc.rcw(15, 1, 3));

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
        return new HeaderPanel(I18N.getLocalizedString("view.user.password.options.modify.title"), //$NON-NLS-1$
                null, IconUtils.getPNG("password_policies{64}")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAnnotate() {
        // Validation annotations
        //
        ValidationComponentUtils.setMandatory(checkAccountAutoLocked, false);

        // Displaying error messages next to the component belonging to this key
        //
        ValidationComponentUtils.setMessageKey(checkAccountAutoLocked, "user.locked"); //$NON-NLS-1$

        // Listen on text and selection changes
        //
        getAdapter().getBufferedModel("accountAutoLocked").addPropertyChangeListener(getValidationListener()); //$NON-NLS-1$

        // Tries to set background checking the valid state
        //
        ValidationUtils.addValidationBackgroundHandler(checkAccountAutoLocked, getAdapter().getValidationResultModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doBind() {
        // Each handle call follows the binding of its own property. Its initial setValue then
        // passes through that binding to the check box and fires the handler.
        Bindings.bind(checkAccountAutoLocked, getAdapter().getBufferedModel("accountAutoLocked")); //$NON-NLS-1$
        AccountAutoLockedHandler.handle(getAdapter(), checkAccountAutoLocked);
        Bindings.bind(checkAccountDisabled, getAdapter().getBufferedModel("accountDisabled")); //$NON-NLS-1$
        Bindings.bind(checkPwdCannotChange, getAdapter().getBufferedModel("pwdCannotChange")); //$NON-NLS-1$
        // The must-change and never-expires boxes are passed in before they are bound, so this
        // handler's first run reads never-expires in its unbound state.
        PwdCannotChangeHandler.handle(getAdapter(), checkPwdMustChange, checkPwdNeverExpires);
        Bindings.bind(checkPwdMustChange, getAdapter().getBufferedModel("pwdMustChange")); //$NON-NLS-1$
        // The initial must-change value may clear cannot-change and never-expires, overriding the
        // values already loaded for them.
        PwdMustChangeHandler.handle(getAdapter(), checkPwdCannotChange, checkPwdNeverExpires);
        Bindings.bind(checkPwdNeverExpires, getAdapter().getBufferedModel("pwdNeverExpires")); //$NON-NLS-1$
        // Registered last, so a true never-expires value clears must-change after the must-change
        // handler has run.
        PwdNeverExpiresHandler.handle(getAdapter(), checkPwdCannotChange, checkPwdMustChange);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInitialize() {
        // Labels come from I18N. The account-locked label key "user.locked" is also its validation
        // message key in doAnnotate.
        checkAccountAutoLocked = new JCheckBox(I18N.getLocalizedString("user.locked")); //$NON-NLS-1$
        checkAccountDisabled = new JCheckBox(I18N.getLocalizedString("user.disabled")); //$NON-NLS-1$
        checkPwdCannotChange = new JCheckBox(I18N.getLocalizedString("user.password_not_changeable")); //$NON-NLS-1$
        checkPwdMustChange = new JCheckBox(I18N.getLocalizedString("user.password_must_change")); //$NON-NLS-1$
        checkPwdNeverExpires = new JCheckBox(I18N.getLocalizedString("user.password_never_expires")); //$NON-NLS-1$
    }

    /**
     * Resizes the given component to a 16:9 ratio.
     */
    protected void resizeHook(final JComponent _component) {
        // A fixed 16:9 ratio, as in the pykota dialog.
        UiUtils.SIXTEEN2NINE.resize(_component);
    }
}
