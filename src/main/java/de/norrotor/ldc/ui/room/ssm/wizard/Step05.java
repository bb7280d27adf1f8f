/*
 * A wizard step that creates a forward action for an SsmEntry and then stores the entry. The user
 * picks a receiver, and each pick refreshes the notification types and subject, moves focus to the
 * description and marks the step valid. setup lets the user proceed at the start only when the
 * current user belongs to the "support" group. submit commits the buffered fields into the action,
 * attaches the action to the entry if a receiver is set, makes the host the entry's owner and
 * syncs the entry. setEntry has to be called before submit, which dereferences the entry without a
 * check.
 */
package de.norrotor.ldc.ui.room.ssm.wizard;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.domain.ssm.SsmAction;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmFactory;
import de.norrotor.ldc.domain.ssm.SsmForwardAction;
import de.norrotor.ldc.persistence.sync.SsmSync;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.ImpersonatorProvider;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.wizard.model.Wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class Step05 extends AbstractSSMStep {

    private static final long serialVersionUID = 1L;

    private PresentationModel<SsmAction> adapter;

    /**
     * The actual ssmEntry to generate a SsmForwardAction for.
     */
    private SsmEntry entry;

    private JCheckBox checkEmail;
    private JCheckBox checkFax;
    private JCheckBox checkSms;

    private JComboBox comboForward;
    private JTextArea textDescription;
    private JTextField textSubject;

    public Step05(final Wizard _wizard, final Host _host) {
        super(_wizard, _host);

        setDescription(I18N.getLocalizedString("ssmwizard.step05.description"));
        // The model is set before buildView, so the adapter created lazily while the view is built
        // wraps this forward action.
        setModel(buildModel());
        setTitle(I18N.getLocalizedString("ssmwizard.step05.title"));
        setView(buildView());
    }

    /**
     * @return whether the current user is a member of the support group.
     */
    boolean amISupport() {
        // This returns false when the "support" group is missing or has a null member list.
        // Otherwise membership is decided by the list's contains check on the session's current
        // user.
        Group group = RepositoryContext.getDefaultGroups().getById("support");
        if (group != null) {
            List<User> member = group.getMember();
            if (member != null) {
                return member.contains(Session.getInstance().getThisUser());
            }
        }
        return false;
    }

    /**
     * assembles the model.
     * 
     * @return a model.
     */
    private JavaBean buildModel() {
        return SsmFactory.createForwardAction();
    }

    /**
     * assembles the UI.
     * 
     * @return a built panel containing all required informations.
     */
    private JComponent buildNotificationView() {
        final String columns = "p, $ug, p, $ug, p";
        final String rows = "p";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // Grouping columns 1, 3 and 5 gives the three checkboxes equal widths.
        layout.setColumnGroups(new int[][] { { 1, 3, 5 } });
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // content
        builder.add(getCheckEmail(), cc.rc(1, 1));
        builder.add(getCheckFax(), cc.rc(1, 3));
        builder.add(getCheckSms(), cc.rc(1, 5));

        return builder.getPanel();
    }

    /**
     * assembles the UI.
     * 
     * @return a built panel containing all required informations.
     */
    private JComponent buildView() {
        final String columns = "r:p, $lcg, f:m:g";
        // The last row grows, so the description area takes up any extra vertical space.
        final String rows = "p, $pg, p, $lg, p, $lg, p, $lg, f:m:g";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        // step description
        builder.addLabel(getDescription(), cc.rcw(1, 1, 3));

        // receiver
        builder.addLabel(I18N.getLocalizedString("SsmForwardActionDialog.receiver") + ":", cc.rc(3, 1));
        builder.add(getComboForward(), cc.rc(3, 3));

        // notification type
        builder.addLabel(I18N.getLocalizedString("SsmForwardActionDialog.notificationType") + ":", cc.rc(5, 1));
        builder.add(buildNotificationView(), cc.rc(5, 3));

        // subject
        builder.addLabel(I18N.getLocalizedString("SsmActionDialog.subject") + ":", cc.rc(7, 1));
        builder.add(getTextSubject(), cc.rc(7, 3));

        // description
        builder.addLabel(I18N.getLocalizedString("SsmActionDialog.description") + ":", cc.rc(9, 1));
        builder.add(new JScrollPane(getTextDescription()), cc.rc(9, 3));

        return builder.getPanel();
    }

    /**
     * @return adapter - lazy init.
     */
    PresentationModel<SsmAction> getAdapter() {
        if (adapter == null) {
            adapter = new PresentationModel<SsmAction>(getModel());
        }
        return adapter;
    }

    /**
     * @return checkEmail - lazy init.
     */
    JCheckBox getCheckEmail() {
        if (checkEmail == null) {
            checkEmail = new JCheckBox(I18N.getLocalizedString("SsmForwardActionDialog.notificationType.email"));
            // The user cannot change this box, and it starts selected, so updateNotificationTypes
            // records EMAIL.
            checkEmail.setEnabled(false);
            checkEmail.setSelected(true);
            checkEmail.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent _e) {
                    updateNotificationTypes();
                }
            });
        }
        return checkEmail;
    }

    /**
     * @return checkFax - lazy init.
     */
    JCheckBox getCheckFax() {
        if (checkFax == null) {
            checkFax = new JCheckBox(I18N.getLocalizedString("SsmForwardActionDialog.notificationType.fax"));
            // Disabled and unselected, so the user cannot turn it on.
            checkFax.setEnabled(false);
            checkFax.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent _e) {
                    updateNotificationTypes();
                }
            });
        }
        return checkFax;
    }

    /**
     * @return checkSms - lazy init.
     */
    JCheckBox getCheckSms() {
        if (checkSms == null) {
            checkSms = new JCheckBox(I18N.getLocalizedString("SsmForwardActionDialog.notificationType.sms"));
            checkSms.setEnabled(false);
            checkSms.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent _e) {
                    updateNotificationTypes();
                }
            });
        }
        return checkSms;
    }

    /**
     * @return the combobox-forward.
     */
    JComboBox getComboForward() {
        if (comboForward == null) {
            comboForward = new JComboBox();
            ValueModel model = getAdapter().getBufferedModel("receiver");
            // The receivers come from SsmFactory.createReceivers(null). The selection is held in
            // the buffered "receiver" model, so the action's receiver is set only by
            // triggerCommit.
            SelectionInList<Impersonator> sil = new SelectionInList(SsmFactory.createReceivers(null), model);
            Bindings.bind(comboForward, sil);

            // On each selection change this refreshes the notification types, rebuilds the subject
            // for the new receiver and moves focus to the description. It then marks the step
            // valid, whatever setup decided earlier.
            comboForward.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent _e) {
                    updateNotificationTypes();
                    updateSubject();
                    getTextDescription().requestFocusInWindow();
                    setValid(true);
                }
            });

            comboForward.setRenderer(new DefaultListRenderer(new ImpersonatorProvider()));
        }
        return comboForward;
    }

    /**
     * @return the entry
     */
    public SsmEntry getEntry() {
        return entry;
    }

    /**
     * @return the model of this step.
     */
    @Override
    public SsmForwardAction getModel() {
        return (SsmForwardAction) super.getModel();
    }

    /**
     * @return textDescription - lazy init.
     */
    JTextArea getTextDescription() {
        if (textDescription == null) {
            textDescription = new JTextArea();
            // Edits go into the buffered "description" model and reach the action on submit.
            Bindings.bind(textDescription, getAdapter().getBufferedModel("description"));
        }
        return textDescription;
    }

    /**
     * @return textSubject - lazy init.
     */
    JTextField getTextSubject() {
        if (textSubject == null) {
            textSubject = new JTextField();
            // The subject is not editable; its value is set only by updateSubject through the
            // buffered model.
            textSubject.setEditable(false);
            Bindings.bind(textSubject, getAdapter().getBufferedModel("subject"));
        }
        return textSubject;
    }

    /**
     * @param _entry the entry to set
     */
    public void setEntry(final SsmEntry _entry) {
        this.entry = _entry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setup() {
        // Whether the user can proceed depends only on membership in the support group until a
        // receiver is chosen.
        setValid(amISupport());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void submit() {
        // The commit has to come first so that getReceiver and the other fields reflect what is
        // shown in the form.
        getAdapter().triggerCommit();

        // push this action to the repository
        if (getModel().getReceiver() != null) {
            getModel().setTsCreated(System.currentTimeMillis());
            // A new action starts with its update time equal to its creation time, both in
            // milliseconds since the epoch.
            getModel().setTsUpdated(getModel().getTsCreated());
            SsmFactory.addNewAction(getEntry(), getModel());
        }

        // push the entry to the repository
        getEntry().setOwner(getHost());
        SsmSync.sync(getEntry());
    }

    /**
     * set the type of notification.
     */
    void updateNotificationTypes() {
        // This writes straight into the model's list and bypasses the adapter buffer. Clearing
        // first keeps repeated calls from adding duplicates: after two receiver picks the list
        // still holds a single EMAIL.
        getModel().getNotificationType().clear();
        if (getCheckEmail().isSelected()) {
            getModel().getNotificationType().add(SsmAction.NotificationType.EMAIL);
        }
    }

    /**
     * update the subject.
     */
    void updateSubject() {
        final Impersonator iTransmitter = Session.getInstance().getThisUser();
        Impersonator iReceiver = (Impersonator) getComboForward().getSelectedItem();

        // A missing user or receiver is shown as "...". For example, with no session user and a
        // receiver whose display name is X, the subject is formatted from ("...", "X").
        String transmitter = iTransmitter == null ? "..." : iTransmitter.getDisplayName();
        String receiver = iReceiver == null ? "..." : iReceiver.getDisplayName();
        String subject = I18N.getLocalizedString("SsmForwardActionDialog.subject", transmitter, receiver);
        // The subject goes into the buffered value, so the read-only field shows it at once and
        // triggerCommit stores it in the action.
        getAdapter().setBufferedValue("subject", subject);
    }

}
