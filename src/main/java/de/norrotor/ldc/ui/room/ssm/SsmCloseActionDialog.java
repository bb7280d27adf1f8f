/*
 * Builds a dialog that closes an entry. It shows a notification combo box, a fixed subject and a
 * description that must not be empty. The combo box listener writes the chosen receivers into the
 * close action. The subject is built in build() from the logged-in user's display name. doAccept
 * applies the action, sets the static isFromCloseAction flag unless HostPaneAdapter.isFromHostPane
 * is set, and closes the dialog.
 */
package de.norrotor.ldc.ui.room.ssm;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.message.SimpleValidationMessage;
import com.jgoodies.validation.view.ValidationComponentUtils;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.domain.ssm.SsmAction;
import de.norrotor.ldc.domain.ssm.SsmCloseAction;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmFactory;
import de.norrotor.ldc.domain.ssm.SsmForwardAction;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.room.symbol.HostPaneAdapter;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;
import de.norrotor.utils.StringUtils;

import java.awt.Dialog;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Dialog to close an entry.
 */
public class SsmCloseActionDialog extends SsmAbstractActionDialog {
    /**
     * Flag which signals whether the entry was closed through this dialog.
     */
    public static boolean isFromCloseAction = false;

    private static final long serialVersionUID = 1L;

    /**
     * Created lazily by getComboNotify, so it is built on first use during appendContent.
     */
    private JComboBox comboNotify;

    /**
     * Constructs the dialog.
     *
     * @param _owner
     *     the owner
     * @param _entry
     *     ssm entry
     */
    public SsmCloseActionDialog(Dialog _owner, SsmEntry _entry) {
        super(_owner, _entry);

        // The flag is static and shared by every instance, so each new dialog resets it; otherwise
        // an earlier accepted dialog would leave it true.
        isFromCloseAction = false;
    }

    @Override
    void addValidationHandler(JComponent _component) {
        super.addValidationHandler(_component);

        // Only the description gets the mandatory mark, its message key and its listener; the
        // superclass handles every other component.
        if (_component == getTextDescription()) {
            ValidationComponentUtils.setMandatory(_component, true);
            ValidationComponentUtils.setMessageKey(_component, "SsmActionDialog.description");

            // Reruns validation each time the buffered description value changes, so the error
            // from validateDescription shows while the user types.
            getAdapter().getBufferedModel("description").addPropertyChangeListener(getValidationListener());

            ValidationUtils.addValidationBackgroundHandler(_component, getValidationResultModel());
        }
    }

    @Override
    void appendContent(PanelBuilder _builder, CellConstraints _cc, int _row) {
        int row = _row;
        _builder.addLabel(I18N.getLocalizedString("SsmCloseActionDialog.notify") + ":", _cc.rc(row, 1));
        _builder.add(getComboNotify(), _cc.rc(_row, 3));
        // Steps by 2 to skip the gap row between content rows in the layout.
        row += 2;

        super.appendContent(_builder, _cc, row);
    }

    /**
     * Builds the dialog.
     */
    @Override
    protected void build() {
        super.build();

        // Generate subject
        String user = Session.getInstance().getThisUser().getDisplayName();
        // The subject field is not editable and validateSubject accepts anything, so this buffered
        // value is the only way the subject gets set.
        getAdapter().setBufferedValue("subject",
                I18N.getLocalizedString("SsmCloseActionDialog.subject", user));

        // Give focus to first editable field
        getTextDescription().requestFocusInWindow();
    }

    @Override
    SsmAction buildAction() {
        return SsmFactory.createCloseAction();
    }

    @Override
    protected JComponent buildContent() {
        // Row 1 holds the notify combo box; the superclass content is appended from row 3 on,
        // after the $lg gap.
        FormLayout layout = new FormLayout("r:p, $lcg, f:m:g", "p, $lg, p, $lg, f:75dlu:g, $lg, $vlg, $nlg, p",
                UiUtils.LAYOUT_MAP);

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        appendContent(builder, cc, 1);

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        String title = I18N.getLocalizedString("SsmCloseActionDialog.title");
        String description = "";
        Icon icon = IconUtils.getPNG("ssm_close_ticket{64}");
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
     * Applies the close action and closes the dialog.
     */
    public void doAccept() {
        // The action is applied before the flag is set and the dialog closes.
        doApply();

        // Mark the close as done through this dialog unless it came from the host pane
        if (!HostPaneAdapter.isFromHostPane) {
            isFromCloseAction = true;
        }

        close();
    }

    /**
     * Creates the ComboBox for the notification type.
     *
     * @return ComboBox
     */
    JComboBox getComboNotify() {
        if (comboNotify == null) {
            String unknown = I18N.getLocalizedString("view.unknown");

            Impersonator creator = getEntry().getCreatorName();
            String tCreator = (creator == null) ? unknown : creator.getDisplayName();

            Impersonator personInCharge = getEntry().getPersonInChargeName();
            String tPersonInCharge = (personInCharge == null) ? unknown : personInCharge.getDisplayName();

            final String sAll = I18N.getLocalizedString("SsmCloseActionDialog.notify.all");
            final String sNone = I18N.getLocalizedString("SsmCloseActionDialog.notify.none");
            final String sCreator = I18N.getLocalizedString("SsmCloseActionDialog.notify.creator", tCreator);
            final String sPersonInCharge = I18N.getLocalizedString("SsmCloseActionDialog.notify.person_in_charge",
                    tPersonInCharge);

            // Index 0 is the "all" option; the listener tells the options apart by string
            // equality, so two identical localized labels would be matched to the first one
            // tested.
            comboNotify = new JComboBox<>(new String[]{sAll, sNone, sCreator, sPersonInCharge});
            // getAction() must hold an SsmCloseAction here, or the cast on setReceiver throws
            // ClassCastException.
            comboNotify.addActionListener(_e -> {
                String selection = (String) getComboNotify().getSelectedItem();

                Collection<Impersonator> collection = null;

                // If 'inform all' selected then all people will be notified, including the creator and person in charge
                if (selection.equals(sAll)) {
                    // A HashSet removes duplicates, so a person who created the entry and also
                    // forwarded it appears once. A null creator or person in charge is kept as a
                    // null element.
                    collection = new HashSet<>();
                    collection.add(getEntry().getCreatorName());
                    collection.add(getEntry().getPersonInChargeName());

                    // Adds the creator of every earlier action, plus the receiver of each forward
                    // and all receivers of each earlier close.
                    for (SsmAction action : getEntry().getActions().getBeans()) {
                        collection.add(action.getCreatorName());

                        if (action instanceof SsmForwardAction) {
                            collection.add(((SsmForwardAction) action).getReceiver());
                        }

                        if (action instanceof SsmCloseAction) {
                            collection.addAll(((SsmCloseAction) action).getReceiver());
                        }
                    }
                } else if (selection.equals(sCreator)) {
                    // An unknown creator gives a null receiver collection, the same result as the
                    // "none" option.
                    collection = (creator == null) ? null : Collections.singletonList(creator);
                } else if (selection.equals(sPersonInCharge)) {
                    collection = (personInCharge == null) ? null : Collections.singletonList(personInCharge);
                }

                ((SsmCloseAction) getAction()).setReceiver(collection);

            });

            // JComboBox fires its action event on setSelectedItem, so the listener runs now and
            // the action starts with the "all" receivers.
            comboNotify.setSelectedItem(I18N.getLocalizedString("SsmCloseActionDialog.notify.all"));
        }
        return comboNotify;
    }

    @Override
    SimpleValidationMessage validateDescription(String _description) {
        // An empty or missing description is an error, which matches the mandatory mark set in
        // addValidationHandler.
        if (StringUtils.isEmptyString(_description)) {
            return ValidationUtils.createErrorMessage("SsmActionDialog.description",
                    "SsmCloseActionDialog.description_invalid");
        }

        return null;
    }

    @Override
    SimpleValidationMessage validateSubject(String _subject) {
        // Can have no subject
        return null;
    }
}
