package de.norrotor.ldc.ui.room.ssm;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.message.SimpleValidationMessage;
import com.jgoodies.validation.view.ValidationComponentUtils;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.domain.ssm.SsmAction;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmFactory;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;
import de.norrotor.utils.StringUtils;

import java.awt.Dialog;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Dialog to assume an entry, i.e. to forward it to the logged in user.
 */
class SsmAssumeActionDialog extends SsmAbstractActionDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Check boxes for the notification types.
     */
    private JCheckBox checkNotifyTypeEmail;
    private JCheckBox checkNotifyTypeFax;
    private JCheckBox checkNotifyTypeSms;

    /**
     * Shows the display name of the logged in user.
     */
    private JTextField receiverTextField;

    /**
     * Constructs the dialog with its owner and the entry.
     *
     * @param _owner
     *     the owner
     * @param _entry
     *     ssm entry
     */
    public SsmAssumeActionDialog(Dialog _owner, SsmEntry _entry) {
        super(_owner, _entry);
    }

    @Override
    void addValidationHandler(JComponent _component) {
        super.addValidationHandler(_component);
        // Only the description field gets this message key and a listener on its buffered model,
        // so its validation runs again whenever the buffered description changes.
        if (_component == getTextDescription()) {
            ValidationComponentUtils.setMessageKey(_component, "SsmForwardDialog.description");

            getAdapter().getBufferedModel("description").addPropertyChangeListener(getValidationListener());
            ValidationUtils.addValidationBackgroundHandler(_component, getValidationResultModel());
        }
    }

    @Override
    void appendContent(PanelBuilder _builder, CellConstraints _cc, int _row) {
        int row = _row;

        // Row: Receiver
        // -------------------------------------------------------------------------------------------------------------
        _builder.addLabel(I18N.getLocalizedString("SsmAssumeActionDialog.receiver") + ":", _cc.rc(row, 1));
        _builder.add(getReceiverTextField(), _cc.rc(row, 3));
        row += 2;

        // Notification type
        // -------------------------------------------------------------------------------------------------------------
        FormLayout layout = new FormLayout("p, $ug, p, $ug, p", "p", UiUtils.LAYOUT_MAP);
        // Column group {1, 3, 5} gives the three check box columns the same width.
        layout.setColumnGroups(new int[][]{{1, 3, 5}});
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // The setters only create a check box while its field is still null, so these calls never
        // replace boxes the getters created earlier.
        setCheckNotifyTypeEmail();
        setCheckNotifyTypeFax();
        setCheckNotifyTypeSms();
        builder.add(getCheckNotifyTypeEmail(), cc.rc(1, 1));
        builder.add(getCheckNotifyTypeFax(), cc.rc(1, 3));
        builder.add(getCheckNotifyTypeSms(), cc.rc(1, 5));

        // With _row 1 the receiver sits on row 1, this panel on row 3, and the inherited content
        // starts on row 5.
        _builder.addLabel(I18N.getLocalizedString("SsmForwardActionDialog.notificationType") + ":", _cc.rc(row, 1));
        _builder.add(builder.getPanel(), _cc.rc(row, 3));
        row += 2;

        super.appendContent(_builder, _cc, row);
    }

    /**
     * Builds the dialog.
     */
    @Override
    protected void build() {
        super.build();

        // Show a valid subject in the first place.
        updateNotificationTypes();
        updateSubject();

        // Give focus to first editable field
        getTextDescription().requestFocusInWindow();
    }

    @Override
    SsmAction buildAction() {
        return SsmFactory.createAssumeAction();
    }

    @Override
    protected JComponent buildContent() {
        // Column 1 holds right-aligned labels and column 3 fills and grows. Rows 1 and 3 are used
        // here. From row 5 on, including the growing 75dlu row 7, the rows are for the inherited
        // content.
        FormLayout layout = new FormLayout("r:p, $lcg, f:m:g", "p, $lg, p, $lg, p, $lg, f:75dlu:g, $lg, $vlg, $nlg, p",
                UiUtils.LAYOUT_MAP);

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        appendContent(builder, cc, 1);

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        String title = I18N.getLocalizedString("SsmAssumeActionDialog.title");
        String description = "";
        Icon icon = IconUtils.getPNG("ssm_forward_ticket{64}");
        return new ExtHeaderPanel(title, description, icon);
    }

    @Override
    JTextField buildTextSubject() {
        JTextField textField = super.buildTextSubject();
        // subject is always the same and cannot be edited
        textField.setEditable(false);
        return textField;
    }

    /**
     * Lazily creates the check box for the notification type email.
     *
     * @return the checkbox
     */
    JCheckBox getCheckNotifyTypeEmail() {
        if (checkNotifyTypeEmail == null) {
            setCheckNotifyTypeEmail();
        }
        return checkNotifyTypeEmail;
    }

    /**
     * Lazily creates the check box for the notification type fax.
     *
     * @return the checkbox
     */
    JCheckBox getCheckNotifyTypeFax() {
        if (checkNotifyTypeFax == null) {
            setCheckNotifyTypeFax();
        }
        return checkNotifyTypeFax;
    }

    /**
     * Lazily creates the check box for the notification type SMS.
     *
     * @return the checkbox
     */
    JCheckBox getCheckNotifyTypeSms() {

        if (checkNotifyTypeSms == null) {
            setCheckNotifyTypeSms();
        }
        return checkNotifyTypeSms;
    }

    /**
     * Lazily creates the receiver text field with the logged in user's name and adds it to the validation handler.
     *
     * @return the text field
     */
    JTextField getReceiverTextField() {
        if (receiverTextField == null) {
            // The receiver is always the logged in user, so the field only displays that name and
            // is read-only.
            receiverTextField = new JTextField(Session.getInstance().getThisUser().getDisplayName());
            receiverTextField.setEditable(false);

            // Validation
            getAdapter().getBufferedModel("receiver");
            ValidationComponentUtils.setMessageKey(receiverTextField, "SsmAssumeActionDialog.receiver");

            // Changes to the buffered receiver run validation again, and validateModel reports an
            // error while that value is null.
            getAdapter().getBufferedModel("receiver").addPropertyChangeListener(getValidationListener());

            ValidationUtils.addValidationBackgroundHandler(receiverTextField, getValidationResultModel());

            updateNotificationTypes();

            // Show a valid subject from the start
            updateSubject();

            // Give focus to first editable field
            getTextDescription().requestFocusInWindow();
        }
        return receiverTextField;
    }

    /**
     * Creates the check box for the notification type email and set it to initial value (on), if it is not already
     * done (see {@link #getCheckNotifyTypeEmail()}).
     */
    void setCheckNotifyTypeEmail() {
        if (checkNotifyTypeEmail == null) {
            checkNotifyTypeEmail = new JCheckBox(I18N.getLocalizedString("SsmAssumeActionDialog.notificationType.email"));
            // Email starts selected. The box is disabled, so the user cannot turn that default
            // off.
            checkNotifyTypeEmail.setEnabled(false);
            checkNotifyTypeEmail.setSelected(true);
            checkNotifyTypeEmail.addActionListener(_e -> updateNotificationTypes());
        }
    }

    /**
     * Creates the check box for the notification type fax and set it to initial value (off), if it is not already done
     * (see {@link #getCheckNotifyTypeFax()}).
     */
    void setCheckNotifyTypeFax() {
        if (checkNotifyTypeFax == null) {
            checkNotifyTypeFax = new JCheckBox(I18N.getLocalizedString("SsmAssumeActionDialog.notificationType.fax"));
            // Fax starts unselected and disabled.
            checkNotifyTypeFax.setEnabled(false);
            checkNotifyTypeFax.addActionListener(_e -> updateNotificationTypes());
        }
    }

    /**
     * Creates the check box for the notification type sms and set it to initial value (off), if it is not already done
     * (see {@link #getCheckNotifyTypeSms()}).
     */
    void setCheckNotifyTypeSms() {
        if (checkNotifyTypeSms == null) {
            checkNotifyTypeSms = new JCheckBox(I18N.getLocalizedString("SsmAssumeActionDialog.notificationType.sms"));
            // SMS starts unselected and disabled.
            checkNotifyTypeSms.setEnabled(false);
            checkNotifyTypeSms.addActionListener(_e -> updateNotificationTypes());
        }
    }

    /**
     * Sets the selected notification types in the SsmAction bean.
     */
    void updateNotificationTypes() {
        // Clearing first makes the list match the current check boxes and keeps repeated calls
        // from adding duplicates.
        getAction().getNotificationType().clear();

        if (getCheckNotifyTypeEmail().isSelected()) {
            getAction().getNotificationType().add(SsmAction.NotificationType.EMAIL);
        }
    }

    /**
     * Generates and sets the subject according to the logged in user.
     */
    void updateSubject() {
        Impersonator iTransmitter = Session.getInstance().getThisUser();
        Impersonator iReceiver = Session.getInstance().getThisUser();

        // A missing user gives "..." in the subject instead of a NullPointerException.
        String transmitter = ((iTransmitter == null) ? "..." : iTransmitter.getDisplayName());

        @SuppressWarnings("unused")
        String receiver = ((iReceiver == null) ? "..." : iReceiver.getDisplayName());

        String subject = I18N.getLocalizedString("SsmAssumeActionDialog.subject", transmitter);
        getAdapter().setBufferedValue("subject", subject);
    }

    @Override
    SimpleValidationMessage validateDescription(String _description) {
        // An empty description only produces a warning here, whereas the close dialog reports it
        // as an error.
        if (StringUtils.isEmptyString(_description)) {
            return ValidationUtils.createWarningMessage("SsmActionDialog.description",
                    "SsmForwardActionDialog.description_empty");
        }

        return null;
    }

    @Override
    List<ValidationMessage> validateModel(PresentationModel<SsmAction> _model) {
        List<ValidationMessage> messages = super.validateModel(_model);

        Impersonator receiver = (Impersonator) _model.getBufferedValue("receiver");
        // A null buffered receiver is reported as an error.
        if (receiver == null) {
            messages.add(ValidationUtils.createErrorMessage("SsmAssumeActionDialog.receiver",
                    "SsmAssumeActionDialog.receiver_invalid"));
        }

        return messages;
    }

    @Override
    SimpleValidationMessage validateSubject(String _subject) {
        // The subject is generated and read-only, so any value is accepted.
        return null;
    }
}
