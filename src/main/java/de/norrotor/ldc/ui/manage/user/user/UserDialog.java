/*
 * A dialog for creating or editing a User bean from the default user repository, where isCreated()
 * switches between add mode and modify mode. doInitialize creates every widget field, and some
 * widget types and editability depend on the mode. doBind ties each widget to a buffered property
 * of the adapter, and doAnnotate adds mandatory flags, message keys and validation listeners.
 * buildContent lays the widgets out in three tabs above a validation report and an OK/Cancel bar.
 * The later hooks read the fields that doInitialize assigns, so doInitialize has to run before
 * them. The class and project buttons open a group chooser and write its selection back into the
 * buffered value.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.GenderType;
import de.norrotor.ldc.domain.Pykota;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.converter.GroupConverter;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.repository.UserRepository;
import de.norrotor.ldc.domain.validator.UserValidator;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.manage.user.group.GroupChooserDialog;
import de.norrotor.ldc.ui.shared.DissolvableUI;
import de.norrotor.ldc.ui.shared.converter.CollectionToStringConverter;
import de.norrotor.ldc.ui.shared.converter.OptionToBooleanConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractRepositoryBeanDialog;
import de.norrotor.ldc.ui.shared.provider.GenderTypeProvider;
import de.norrotor.ldc.ui.shared.provider.RoleProvider;
import de.norrotor.ldc.ui.shared.provider.ZarafaEntityProvider;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.ui.shared.view.QuotaView;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.OrFilter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class UserDialog extends AbstractRepositoryBeanDialog<User> {

    /**
     * Create user dialog.
     *
     * @param _eo   event object
     * @param _user user
     * @return user dialog
     */
    public static UserDialog createInstance(final EventObject _eo, final User _user) {
        // The owner type picks the constructor: a Dialog owner or a Frame owner is passed on as
        // is. Any other window, or none found, falls back to the Frame constructor with null,
        // which gives a dialog without an owner.
        UserDialog instance = null;
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new UserDialog((Dialog) owner, _user);
        } else if (owner instanceof Frame) {
            instance = new UserDialog(((Frame) owner), _user);
        } else {
            // Casting null to Frame is what makes the compiler choose the Frame constructor over
            // the Dialog one.
            instance = new UserDialog((Frame) null, _user);
        }
        return instance;
    }

    /**
     * Shows the buffered role as its full name in the read-only role text field used in modify
     * mode. Writes through setValue are ignored, so the field cannot change the role.
     */
    private static class RoleConverter extends AbstractConverter {

        private static final long serialVersionUID = -5738594425911480971L;

        RoleConverter(final ValueModel _subject) {
            super(_subject);
        }

        @Override
        public Object convertFromSubject(final Object _subjectValue) {
            // Any value that is not a Role, null included, yields null.
            if (_subjectValue != null && _subjectValue instanceof Role) {
                return ((Role) _subjectValue).getFullName();
            } else {
                return null;
            }
        }

        @Override
        public void setValue(final Object _newValue) {
            // do nothing
        }

    }

    /**
     * Each widget field below is assigned in doInitialize and later read by doBind, doAnnotate and
     * the tab builders. All of them stay null until doInitialize has run.
     */
    private JCheckBox checkAccountAutoLocked;
    private JCheckBox checkAccountDisabled;
    private JCheckBox checkAllowVPN;
    private JCheckBox checkAllowWLAN;
    private JCheckBox checkPwdCannotChange;
    private JCheckBox checkPwdMustChange;
    private JCheckBox checkPwdNeverExpires;
    private JCheckBox checkServerProfile;
    private JComboBox comboGender;
    private JComboBox comboZarafaEntity;
    /**
     * A JComboBox in add mode and a read-only JTextField in modify mode. doBind casts it to the
     * same type on the same isCreated() test, so both sites must keep the same condition.
     */
    private JComponent componentRole;
    private JXDatePicker dateBirthday;
    /**
     * Wraps the balance field in a JXLayer so the pykota limit handler in doBind can act on the
     * layer instead of the bare field.
     */
    private JXLayer<JFormattedTextField> layerPykotaBalance;
    private QuotaView quotaDisk;
    private QuotaView quotaMail;
    private JRadioButton radioPykotaLimitByBalance;
    private JRadioButton radioPykotaLimitByNoChange;
    private JRadioButton radioPykotaLimitByNoPrint;
    private JTabbedPane tabbedPane;
    /**
     * Reused as the target panels of the tab builders and as carriers of validation message keys
     * in doAnnotate.
     */
    private JPanel tabCommon;
    private JPanel tabLogin;
    private JPanel tabQuotas;
    private JTextField textClasses;
    private JTextField textComment;
    private JTextField textGivenname;
    private JTextField textPassword;
    private JTextField textPasswordConfirm;
    private JTextField textProjects;
    private JTextField textSn;
    private JTextField textUid;

    private UserDialog(final Dialog _owner, final User _user) {
        super(_owner, _user);
    }

    private UserDialog(final Frame _owner, final User _user) {
        super(_owner, _user);
    }

    @Action(name = "classSelectionChange")
    public void actionChangeClasseSelection(final ActionEvent _ae) {
        // Limits the chooser to rows whose column 0 text matches "classgroup", ignoring case.
        // matches() needs the whole text to fit, so "ClassGroup" passes and "classgroups" does
        // not. Rows with a null value are rejected.
        final GroupChooserDialog dialog = GroupChooserDialog.createInstance(_ae);
        dialog.setFilters(new Filter[]{new PatternFilter("classgroup", Pattern.CASE_INSENSITIVE, 0) {
            @Override
            public boolean test(final int _row) {
                final Object value = getInputValue(_row, getColumnIndex());
                return (value == null) ? false : pattern.matcher(value.toString()).matches();
            }
        }});
        dialog.setHeader(new HeaderPanel(I18N.getLocalizedString("view.user.class_change"), "",
                IconUtils.getPNG("class{64}")));
        // The chooser opens preselected with the classes currently in the buffer, which may
        // already include earlier unsaved edits.
        dialog.setInitialSelection((List) getAdapter().getBufferedValue("classes"));
        // The role is read from the buffer, not the bean, so a role just picked in the role combo
        // already decides the mode. Students get single selection and all other roles get multiple
        // selection.
        dialog.setSelectionMode((RoleFilter.isStudent((Role) getAdapter().getBufferedValue("role")) ?
                ListSelectionModel.SINGLE_SELECTION :
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION));
        dialog.open();
        // On cancel the buffer is left untouched. Otherwise the chooser's selection replaces the
        // whole class list.
        if (dialog.hasBeenCanceled()) {
            return;
        }
        // Only the buffered value changes here. The read-only textClasses follows it through its
        // converter binding, and the validation listener on "classes" runs again.
        getAdapter().setBufferedValue("classes", dialog.getSelection());
    }

    @Action(name = "projectSelectionChange")
    public void actionChangeProjectSelection(final ActionEvent _ae) {
        // Works like the class chooser, but filters on "projectgroup" and always allows multiple
        // selection whatever the role.
        final GroupChooserDialog dialog = GroupChooserDialog.createInstance(_ae);
        dialog.setFilters(new Filter[]{new PatternFilter("projectgroup", Pattern.CASE_INSENSITIVE, 0) {
            @Override
            public boolean test(final int _row) {
                final Object value = getInputValue(_row, getColumnIndex());
                return (value == null) ? false : pattern.matcher(value.toString()).matches();
            }
        }});
        dialog.setHeader(new HeaderPanel(I18N.getLocalizedString("view.user.project_change"), "",
                IconUtils.getPNG("project{64}")));
        dialog.setInitialSelection((List) getAdapter().getBufferedValue("projects"));
        dialog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        dialog.open();
        if (dialog.hasBeenCanceled()) {
            return;
        }
        // Replaces the buffered project list. The textProjects binding then shows the new value.
        getAdapter().setBufferedValue("projects", dialog.getSelection());
    }

    private JComponent buildCommonTab() {
        // Label, gap, field, gap, extra column, then the same five columns again for the
        // right-hand half. Columns 3 and 9 grow from a 75dlu minimum.
        final FormLayout layout = new FormLayout(
                // 1  2  3  4  5  6  7  8  9  10 11
                "p, $lcg, f:75dlu:g, $rg, p, $ug, p, $lcg, f:75dlu:g, $rg, p",
                // 1  2  3  4  5  6  7  8  9  10 11 12 13
                "f:p, $lg, f:p, $lg, f:p, $pg, f:p, $pg, f:p, $lg, f:p, $lg, f:p", UiUtils.LAYOUT_MAP);
        // The column groups give the left and right halves equal widths, so labels and fields line
        // up across the two halves.
        layout.setColumnGroups(new int[][]{{1, 7}, {3, 9}, {5, 11}});
        // Rows 7 (the separator) and the gap rows are left out of the height group, so every field
        // row keeps one shared height.
        layout.setRowGroups(new int[][]{{1, 3, 5, 9, 11, 13}});

        final PanelBuilder builder = new PanelBuilder(layout, tabCommon);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.sn").concat(":"), cc.rc(1, 1));
        // Spanning three columns (3 to 5) lets the surname field fill the left half, up to the
        // centre gap.
        builder.add(textSn, cc.rcw(1, 3, 3));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.givenname").concat(":"), cc.rc(1, 7));
        builder.add(textGivenname, cc.rcw(1, 9, 3));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.birthday").concat(":"), cc.rc(3, 1));
        builder.add(dateBirthday, cc.rcw(3, 3, 3));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.gender").concat(":"), cc.rc(3, 7));
        builder.add(comboGender, cc.rcw(3, 9, 3));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("common.comment").concat(":"), cc.rc(5, 1));
        // The comment field spans columns 3 to 11, the full width after the label.
        builder.add(textComment, cc.rcw(5, 3, 9));
        //noinspection NullableProblems
        builder.addSeparator(null, cc.rcw(7, 1, 11));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.role").concat(":"), cc.rc(9, 1));
        builder.add(componentRole, cc.rcw(9, 3, 9));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.classes").concat(":"), cc.rc(11, 1));
        // Classes and projects span columns 3 to 9 only, which leaves column 11 free for the
        // chooser button on the same row.
        builder.add(textClasses, cc.rcw(11, 3, 7));
        // The button takes its text, icon and handler from the action named "classSelectionChange"
        // on this instance, which resolves to actionChangeClasseSelection.
        builder.add(new JButton(Application.getAction(this, "classSelectionChange")), cc.rc(11, 11));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.projects").concat(":"), cc.rc(13, 1));
        builder.add(textProjects, cc.rcw(13, 3, 7));
        builder.add(new JButton(Application.getAction(this, "projectSelectionChange")), cc.rc(13, 11));

        return builder.getPanel();
    }

    @Override
    protected JComponent buildContent() {
        // One growing column. The tabs take the growing first row, then come a gap, the validation
        // report, another gap and the button bar.
        final FormLayout layout = new FormLayout("f:m:g", "f:p:g, $lg, $vlg, $nlg, p", UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        // The tab builders fill tabCommon, tabLogin and tabQuotas, which doInitialize created, so
        // those panel objects are the ones doAnnotate tags with message keys.
        tabbedPane.addTab(I18N.getLocalizedString("view.user.common_info.title"), buildCommonTab());
        tabbedPane.addTab(I18N.getLocalizedString("view.user.login_info.title"), buildLoginTab());
        tabbedPane.addTab(I18N.getLocalizedString("view.user.quotas_info.title"), buildQuotasTab());
        builder.add(tabbedPane, cc.rc(1, 1));
        // The report list shows the adapter's current validation result under the tabs.
        builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()), cc.rc(3, 1));
        builder.add(buildButtonBarWithOKCancel(), cc.rc(5, 1));

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        HeaderPanel header = null;
        // In add mode the description carries a hyperlink. Only an ACTIVATED event (a click) acts:
        // it closes this dialog first and then opens the user import manager with no event.
        if (isCreated()) {
            header = new ExtHeaderPanel(I18N.getLocalizedString("view.user.add.title"),
                    I18N.getLocalizedString("view.user.add.description"),
                    IconUtils.getPNG("user_add{64}"));
            ((ExtHeaderPanel) header).addDescriptionHyperlinkListener(_e -> {
                if (HyperlinkEvent.EventType.ACTIVATED.equals(_e.getEventType())) {
                    close();
                    Actions.getInstance().actionShowUserImportManager(null);
                }
            });
        } else {
            // In modify mode the title is filled with the bean's display name, and no description
            // is shown.
            header = new HeaderPanel(I18N.getLocalizedString("view.user.modify.title", getBean().getDisplayName()),
                    null,
                    IconUtils.getPNG("user_edit{64}"));
        }

        return header;
    }

    private JComponent buildLoginTab() {
        // Two label and field pairs per row. Only the password row uses the right-hand pair; every
        // checkbox spans columns 1 to 5.
        final FormLayout layout = new FormLayout(
                // 1  2  3  4  5  6  7
                "p, $lcg, f:m:g, $ug, p, $lcg, f:m:g",
                // 1  2  3  4  5  6  7  8  9  10 11 12 13 14 15 16 17 18 19 20 21
                "p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p", UiUtils.LAYOUT_MAP);
        layout.setColumnGroups(new int[][]{{1, 5}, {3, 7}});
        // Rows 1 to 19 share one height. Row 21, the entity combo, is left out of the group.
        layout.setRowGroups(new int[][]{{1, 3, 5, 7, 9, 11, 13, 15, 17, 19}});

        final PanelBuilder builder = new PanelBuilder(layout, tabLogin);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.uid").concat(":"), cc.rc(1, 1));
        // The uid field sits alone in the left column pair. Its editability was set in
        // doInitialize by mode.
        builder.add(textUid, cc.rc(1, 3));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.password").concat(":"), cc.rc(3, 1));
        builder.add(textPassword, cc.rc(3, 3));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.password_confirm").concat(":"), cc.rc(3, 5));
        builder.add(textPasswordConfirm, cc.rc(3, 7));
        builder.add(checkPwdMustChange, cc.rcw(5, 1, 5));
        builder.add(checkPwdCannotChange, cc.rcw(7, 1, 5));
        builder.add(checkPwdNeverExpires, cc.rcw(9, 1, 5));
        builder.add(checkAccountDisabled, cc.rcw(11, 1, 5));
        builder.add(checkAccountAutoLocked, cc.rcw(13, 1, 5));
        builder.add(checkServerProfile, cc.rcw(15, 1, 5));
        builder.add(checkAllowVPN, cc.rcw(17, 1, 5));
        builder.add(checkAllowWLAN, cc.rcw(19, 1, 5));
        //noinspection HardCodedStringLiteral
        builder.addLabel(I18N.getLocalizedString("user.zarafaEntity").concat(":"), cc.rc(21, 1));
        builder.add(comboZarafaEntity, cc.rc(21, 3));

        return builder.getPanel();
    }

    private JComponent buildQuotasTab() {
        final FormLayout layout = new FormLayout(
                // 1  2  3
                "p, $lcg, f:m:g",
                // 1  2  3  4  5  6  7  8  9  10 11 12 13 14 15
                "p, $nlg, p, $nlg, p, $nlg, p, $pg, p, $nlg, p, $pg, p, $nlg, p", UiUtils.LAYOUT_MAP);
        // Three height groups: the three pykota option rows, the two quota view rows, and the
        // three separator rows.
        layout.setRowGroups(new int[][]{{3, 5, 7}, {11, 15}, {1, 9, 13}});

        final PanelBuilder builder = new PanelBuilder(layout, tabQuotas);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();
        builder.addSeparator(I18N.getLocalizedString("pykota"), cc.rcw(1, 1, 3));
        // The balance radio shares its row with the balance field layer. The other two limit
        // options have no field of their own.
        builder.add(radioPykotaLimitByBalance, cc.rc(3, 1));
        builder.add(layerPykotaBalance, cc.rc(3, 3));
        builder.add(radioPykotaLimitByNoChange, cc.rc(5, 1));
        builder.add(radioPykotaLimitByNoPrint, cc.rc(7, 1));
        builder.addSeparator(I18N.getLocalizedString("user.diskquota"), cc.rcw(9, 1, 3));
        builder.add(quotaDisk.getPanel(), cc.rcw(11, 1, 3));
        builder.addSeparator(I18N.getLocalizedString("user.mailquota"), cc.rcw(13, 1, 3));
        builder.add(quotaMail.getPanel(), cc.rcw(15, 1, 3));

        return builder.getPanel();
    }

    @Override
    protected Validator<PresentationModel<User>> buildValidator() {
        // The validator is built with the same repository the dialog saves to, plus the add/modify
        // flag.
        return new UserValidator(getBeanRepository(), isCreated(), true);
    }

    @Override
    protected void doAnnotate() {
        // Each field below follows the same four steps. It sets the mandatory flag, sets the
        // message key, re-runs validation when the buffered property changes, and links the
        // field's background to the validation result.
        ValidationComponentUtils.setMandatory(checkAccountAutoLocked, false);
        ValidationComponentUtils.setMessageKey(checkAccountAutoLocked, "user.locked");
        getAdapter().getBufferedModel("accountAutoLocked").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(checkAccountAutoLocked, getAdapter().getValidationResultModel());
        ValidationComponentUtils.setMandatory(textClasses, false);
        ValidationComponentUtils.setMessageKey(textClasses, "user.classes");
        getAdapter().getBufferedModel("classes").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(textClasses, getAdapter().getValidationResultModel());
        ValidationComponentUtils.setMandatory(comboGender, false);
        ValidationComponentUtils.setMessageKey(comboGender, "user.gender");
        getAdapter().getBufferedModel("gender").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(comboGender, getAdapter().getValidationResultModel());
        ValidationComponentUtils.setMandatory(textGivenname, true);
        ValidationComponentUtils.setMessageKey(textGivenname, "user.givenname");
        getAdapter().getBufferedModel("givenname").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(textGivenname, getAdapter().getValidationResultModel());
        // The password and confirmation fields are annotated together by the helper, which gets
        // the same adapter and validation listener.
        PasswordDialog.doAnnotatePassword(textPassword, textPasswordConfirm, getAdapter(), getValidationListener());
        ValidationComponentUtils.setMandatory(componentRole, true);
        ValidationComponentUtils.setMessageKey(componentRole, "user.role");
        getAdapter().getBufferedModel("role").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(componentRole, getAdapter().getValidationResultModel());
        ValidationComponentUtils.setMandatory(textSn, true);
        ValidationComponentUtils.setMessageKey(textSn, "user.sn");
        getAdapter().getBufferedModel("sn").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(textSn, getAdapter().getValidationResultModel());
        // The tabbed pane also reacts to validation results, so problems can be signalled on tabs
        // as well as on single fields.
        ValidationUtils.addValidationIconHandler(tabbedPane, getAdapter().getValidationResultModel());
        ValidationComponentUtils.setMandatory(tabCommon, false);
        // The tab panels carry the keys of fields they contain. tabQuotas receives none, so no
        // validation message is tied to the quota tab by key.
        ValidationComponentUtils.setMessageKeys(tabCommon, "user.gender", "user.givenname", "user.role", "user.sn");
        ValidationComponentUtils.setMandatory(tabLogin, false);
        ValidationComponentUtils.setMessageKeys(tabLogin, "user.password", "user.uid");
        ValidationComponentUtils.setMandatory(textUid, true);
        ValidationComponentUtils.setMessageKey(textUid, "user.uid");
        getAdapter().getBufferedModel("uid").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(textUid, getAdapter().getValidationResultModel());
    }

    @Override
    protected void doBind() {
        // Each handler call comes right after the binding of the property it watches. Some
        // handlers, such as the password option handlers, also get the other checkboxes they act
        // on.
        Bindings.bind(checkAccountAutoLocked, getAdapter().getBufferedModel("accountAutoLocked"));
        PasswordOptionsDialog.AccountAutoLockedHandler.handle(getAdapter(), checkAccountAutoLocked);
        Bindings.bind(checkAccountDisabled, getAdapter().getBufferedModel("accountDisabled"));
        // VPN, WLAN and server profile properties go through OptionToBooleanConverter, so their
        // checkboxes show and set a boolean view of the stored option.
        Bindings.bind(checkAllowVPN, new OptionToBooleanConverter(getAdapter().getBufferedModel("allowVPN")));
        Bindings.bind(checkAllowWLAN, new OptionToBooleanConverter(getAdapter().getBufferedModel("allowWLAN")));
        Bindings.bind(dateBirthday.getEditor(), getAdapter().getBufferedModel("birthday"));
        // The class list is shown as text built with the group CN converter and CN comparator. The
        // field is read-only, so text is only ever produced from the list, never parsed back.
        Bindings.bind(textClasses, new CollectionToStringConverter(getAdapter().getBufferedModel("classes"),
                GroupConverter.CN, GroupComparator.CN));
        Bindings.bind(textComment, getAdapter().getBufferedModel("comment"));
        quotaDisk.setModel(getAdapter().getBufferedModel("diskQuota"));
        // The gender combo offers every GenderType constant and writes the chosen one into the
        // buffered "gender" property.
        Bindings.bind(comboGender, new SelectionInList(GenderType.values(), getAdapter().getBufferedModel("gender")));
        Bindings.bind(textGivenname, getAdapter().getBufferedModel("givenname"));
        quotaMail.setModel(getAdapter().getBufferedModel("mailQuota"));
        Bindings.bind(textPassword, getAdapter().getBufferedModel("password"));
        PasswordDialog.EmptyPasswordHandler.handle(getAdapter());
        Bindings.bind(textPasswordConfirm, getAdapter().getBufferedModel("passwordConfirm"));
        Bindings.bind(textProjects, new CollectionToStringConverter(getAdapter().getBufferedModel("projects"),
                GroupConverter.CN, GroupComparator.CN));
        Bindings.bind(checkPwdCannotChange, getAdapter().getBufferedModel("pwdCannotChange"));
        PasswordOptionsDialog.PwdCannotChangeHandler.handle(getAdapter(), checkPwdMustChange, checkPwdNeverExpires);
        Bindings.bind(checkPwdMustChange, getAdapter().getBufferedModel("pwdMustChange"));
        PasswordOptionsDialog.PwdMustChangeHandler.handle(getAdapter(), checkPwdCannotChange, checkPwdNeverExpires);
        Bindings.bind(checkPwdNeverExpires, getAdapter().getBufferedModel("pwdNeverExpires"));
        PasswordOptionsDialog.PwdNeverExpiresHandler.handle(getAdapter(), checkPwdCannotChange, checkPwdMustChange);
        Bindings.bind(layerPykotaBalance.getView(), getAdapter().getBufferedModel("pykotaBalance"));
        // All three radios share the "pykotaLimitBy" model, each with its own constant. Picking a
        // radio writes its constant, and a model value equal to a constant selects that radio.
        Bindings.bind(radioPykotaLimitByBalance, getAdapter().getBufferedModel("pykotaLimitBy"), Pykota.PykotaLimitBy.BALANCE);
        Bindings.bind(radioPykotaLimitByNoChange, getAdapter().getBufferedModel("pykotaLimitBy"), Pykota.PykotaLimitBy.NOCHANGE);
        Bindings.bind(radioPykotaLimitByNoPrint, getAdapter().getBufferedModel("pykotaLimitBy"), Pykota.PykotaLimitBy.NOPRINT);
        // The raw bean value is checked, not the buffer. For a user with no limit set, DEFAULT is
        // written into the buffer so one radio starts selected.
        if (getAdapter().getValue("pykotaLimitBy") == null) {
            getAdapter().setBufferedValue("pykotaLimitBy", Pykota.PykotaLimitBy.DEFAULT);
        }
        // Runs after the default is set, so the balance layer handler starts from a non-null
        // limit.
        PykotaDialog.PykotaLimitByChangeHandler.handle(getAdapter(), layerPykotaBalance);
        // In add mode the role combo lists the default repository roles that pass at least one of
        // the admin, misc, student or teacher filters. In modify mode the role is only displayed
        // through RoleConverter and cannot be changed.
        if (isCreated()) {
            final OrFilter<Role> filter = new OrFilter<>(RoleFilter.ADMIN, RoleFilter.MISC, RoleFilter.STUDENT, RoleFilter.TEACHER);
            final SelectionInList selection = new SelectionInList<>(Filters.filterAsList(RepositoryContext.getDefaultRoles().getBeans(), filter),
                    getAdapter().getBufferedModel("role"));
            Bindings.bind((JComboBox) componentRole, selection);
        } else {
            final AbstractConverter converter = new RoleConverter(getAdapter().getBufferedModel("role"));
            Bindings.bind((JTextField) componentRole, converter);
        }
        Bindings.bind(checkServerProfile, new OptionToBooleanConverter(getAdapter().getBufferedModel("serverProfile")));
        Bindings.bind(textSn, getAdapter().getBufferedModel("sn"));
        Bindings.bind(textUid, getAdapter().getBufferedModel("uid"));
        UiUtils.avoidUpperCase(textUid);
        // The entity combo offers ZarafaEntity.sortedValues() in the order that method returns
        // them.
        Bindings.bind(comboZarafaEntity, new SelectionInList(ZarafaEntity.sortedValues(), getAdapter().getBufferedModel("zarafaEntity")));
    }

    @Override
    protected void doInitialize() {
        checkAccountAutoLocked = new JCheckBox(I18N.getLocalizedString("user.locked"));
        checkAccountDisabled = new JCheckBox(I18N.getLocalizedString("user.disabled"));
        checkAllowVPN = new JCheckBox(I18N.getLocalizedString("user.allowVPN"));
        checkAllowWLAN = new JCheckBox(I18N.getLocalizedString("user.allowWLAN"));
        dateBirthday = new JXDatePicker();
        textClasses = new JTextField();
        // Classes and projects cannot be typed in. They change only through the chooser actions.
        textClasses.setEditable(false);
        textComment = new JTextField();
        quotaDisk = new QuotaView();
        comboGender = new JComboBox();
        comboGender.setRenderer(new DefaultListRenderer(new GenderTypeProvider()));
        textGivenname = new JTextField();
        quotaMail = new QuotaView();
        // Password fields are JPasswordField but are stored in JTextField fields. The text binding
        // in doBind works through the JTextField API.
        textPassword = new JPasswordField();
        textPasswordConfirm = new JPasswordField();
        textProjects = new JTextField();
        textProjects.setEditable(false);
        checkPwdCannotChange = new JCheckBox(I18N.getLocalizedString("user.password_not_changeable"));
        checkPwdMustChange = new JCheckBox(I18N.getLocalizedString("user.password_must_change"));
        checkPwdNeverExpires = new JCheckBox(I18N.getLocalizedString("user.password_never_expires"));
        // The balance field accepts values through FormatUtils.UNSIGNED_DOUBLE_FORMATTER.
        layerPykotaBalance = new JXLayer<>(new JFormattedTextField(FormatUtils.UNSIGNED_DOUBLE_FORMATTER),
                new DissolvableUI<>());
        radioPykotaLimitByBalance = new JRadioButton(I18N.getLocalizedString("pykota.limitby.balance"));
        radioPykotaLimitByNoChange = new JRadioButton(I18N.getLocalizedString("pykota.limitby.nochange"));
        radioPykotaLimitByNoPrint = new JRadioButton(I18N.getLocalizedString("pykota.limitby.noprint"));
        // The widget type chosen here must match the cast in doBind, which tests isCreated() the
        // same way.
        if (isCreated()) {
            componentRole = new JComboBox();
            ((JComboBox) componentRole).setRenderer(new DefaultListRenderer(new RoleProvider()));
        } else {
            componentRole = new JTextField();
            ((JTextField) componentRole).setEditable(false);
        }
        checkServerProfile = new JCheckBox(I18N.getLocalizedString("user.serverProfile"));
        // The server profile checkbox is enabled only when the session allows server profiles. Its
        // binding still exists when it is disabled.
        checkServerProfile.setEnabled(Session.getInstance().isServerProfilesAllowed());
        textSn = new JTextField();
        textUid = new JTextField();
        // The uid can be typed only when a user is added. When editing, it is shown but fixed.
        textUid.setEditable(isCreated());
        comboZarafaEntity = new JComboBox();
        comboZarafaEntity.setRenderer(new DefaultListRenderer(new ZarafaEntityProvider()));
        tabbedPane = new JTabbedPane();
        // With the scrolling tab policy the tabs stay on one row and scroll instead of wrapping.
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabCommon = new JPanel();
        tabLogin = new JPanel();
        tabQuotas = new JPanel();
        // The surname field is named as the initial component.
        setInitialComponent(textSn);
    }

    @Override
    protected UserRepository getBeanRepository() {
        // The same default user repository is passed to UserValidator in buildValidator.
        return RepositoryContext.getDefaultUsers();
    }

    @Override
    protected void resizeHook(final JComponent _component) {
        // Content sizing is handed to UiUtils.SIXTEEN2NINE.
        UiUtils.SIXTEEN2NINE.resize(_component);
    }

}
