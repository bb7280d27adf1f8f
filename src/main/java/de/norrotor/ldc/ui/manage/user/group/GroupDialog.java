/*
 * Shows a modal form for creating a new group or editing an existing one, with fields held in the
 * buffered presentation model that the base dialog supplies through getAdapter(). The static
 * createInstance factories resolve the owning window from an event and pick a constructor, and the
 * constructors only record an optional preset member list and an optional host-pane or symbol-view
 * adapter. doInitialize creates the components, doBind wires them to the buffered properties and
 * seeds the members of a new group, doAnnotate attaches validation, and buildContent lays them
 * out. isCreated() decides throughout whether the dialog offers the create or the edit variant.
 */
package de.norrotor.ldc.ui.manage.user.group;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.GroupRepository;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.validator.GroupValidator;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.user.user.MiniUserTable;
import de.norrotor.ldc.ui.manage.user.user.TableUserChooserDialog;
import de.norrotor.ldc.ui.room.symbol.HostPaneAdapter;
import de.norrotor.ldc.ui.room.symbol.SymbolViewAdapter;
import de.norrotor.ldc.ui.shared.converter.ClopenToBooleanConverter;
import de.norrotor.ldc.ui.shared.converter.GroupTypeConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractRepositoryBeanDialog;
import de.norrotor.ldc.ui.shared.provider.GroupObjectTypeProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Dialog for editing or creating a <code>Group</code> instance.
 */
public class GroupDialog extends AbstractRepositoryBeanDialog<Group> {


  private static final long serialVersionUID = 7359762645435768373L;


  /**
   * Creates a new <code>GroupDialog<code> instance.
   *
   * @param   _eo   underlying event
   * @param   _group  the Group instance to edit
   *
   * @return  new instance of <code>GroupDialog</code>
   */
  public static GroupDialog createInstance(final EventObject _eo, final Group _group) {
    // The owner is resolved from the event's source window: a Dialog or Frame becomes the owner,
    // and anything else, including no window, falls back to a null Frame owner. The other
    // factories repeat this dispatch and only forward extra arguments.
    GroupDialog instance = null;
    final Window owner = UiUtils.findWindow(_eo);

    if (owner instanceof Dialog) {
      instance = new GroupDialog((Dialog)owner, _group);
    } else if (owner instanceof Frame) {
      instance = new GroupDialog((Frame)owner, _group);
    } else {
      instance = new GroupDialog((Frame)null, _group);
    }

    return instance;
  }


  /**
   * Leaves the preset user list null, so a new group starts with the session user plus the
   * adapter's target users.
   */
  public static GroupDialog createInstance(final EventObject _eo, final Group _group, final HostPaneAdapter _adapter) {
    GroupDialog instance = null;
    final Window owner = UiUtils.findWindow(_eo);

    if (owner instanceof Dialog) {
      instance = new GroupDialog((Dialog)owner, _group, _adapter);
    } else if (owner instanceof Frame) {
      instance = new GroupDialog((Frame)owner, _group, _adapter);
    } else {
      instance = new GroupDialog((Frame)null, _group, _adapter);
    }

    return instance;
  }


  public static GroupDialog createInstance(final EventObject _eo,
                                           final Group _group,
                                           final List<User> _users) {

      GroupDialog instance = null;
      final Window owner = UiUtils.findWindow(_eo);

      if (owner instanceof Dialog) {
        instance = new GroupDialog((Dialog)owner, _group, _users);
      } else if (owner instanceof Frame) {
        instance = new GroupDialog((Frame)owner, _group, _users);
      } else {
        instance = new GroupDialog((Frame)null, _group, _users);
      }

      return instance;
  }


  /**
   * Both the user list and the adapter are kept, and doBind then takes the list in place of the
   * adapter's target users.
   */
  public static GroupDialog createInstance(final EventObject _eo,
                                           final Group _group,
                                           final List<User> _users,
                                           final HostPaneAdapter _adapter) {

    GroupDialog instance = null;
    final Window owner = UiUtils.findWindow(_eo);

    if (owner instanceof Dialog) {
      instance = new GroupDialog((Dialog)owner, _group, _users, _adapter);
    } else if (owner instanceof Frame) {
      instance = new GroupDialog((Frame)owner, _group, _users, _adapter);
    } else {
      instance = new GroupDialog((Frame)null, _group, _users, _adapter);
    }

    return instance;
  }


  public static GroupDialog createInstance(final EventObject _eo,
                                           final Group _group,
                                           final List<User> _users,
                                           final SymbolViewAdapter _adapter) {

    GroupDialog instance = null;
    final Window owner = UiUtils.findWindow(_eo);

    if (owner instanceof Dialog) {
      instance = new GroupDialog((Dialog)owner, _group, _users, _adapter);
    } else if (owner instanceof Frame) {
      instance = new GroupDialog((Frame)owner, _group, _users, _adapter);
    } else {
      instance = new GroupDialog((Frame)null, _group, _users, _adapter);
    }

    return instance;
  }

  private JPanel barButtons;

  private JCheckBox checkState;

  /**
   * Used in case the Dialog is to create a new <code>Group</code> instance.
   */
  private JComboBox comboObjectType;

  /**
   * Set if adding the <code>Group</code> is initiated from a host pane;
   * its target users are taken over as members.
   */
  private HostPaneAdapter hostPaneAdapter;

  private SymbolViewAdapter symbolViewAdapter;

  private MiniUserTable tableMember;

  private JTextField textCn;

  private JTextField textComment;

  /**
   * Used in case the Dialog is to view / modify a <code>Group</code> instance.
   */
  private JTextField textObjectType;

  /**
   * Null means no preset members were given, and doBind then puts the session user into a new
   * group.
   */
  private List<User> users;


  private GroupDialog(final Dialog _owner, final Group _bean) {
    super(_owner, _bean);
    this.users = null;
  }


  /**
   * users is not assigned here and keeps its default null, so doBind adds the session user before
   * any target users of the adapter.
   */
  private GroupDialog(final Dialog _owner, final Group _bean, final HostPaneAdapter _adapter) {
    super(_owner, _bean);
    this.hostPaneAdapter = _adapter;
  }


  /**
   * Without an adapter doBind adds this list to the member table directly. With a list given, the
   * session user is not added.
   */
  private GroupDialog(final Dialog _owner, final Group _bean, final List<User> _users) {
    super(_owner, _bean);
    this.users = _users;
  }

  private GroupDialog(final Dialog _owner, final Group _bean, final List<User> _users, final HostPaneAdapter _adapter) {
    super(_owner, _bean);
    this.users = _users;
    this.hostPaneAdapter = _adapter;
  }


  private GroupDialog(final Dialog _owner,
                      final Group _bean,
                      final List<User> _users,
                      final SymbolViewAdapter _adapter) {

    super(_owner, _bean);
    this.users = _users;
    this.symbolViewAdapter = _adapter;
  }


  private GroupDialog(final Frame _owner, final Group _bean) {
    super(_owner, _bean);
    this.users = null;
  }


  private GroupDialog(final Frame _owner, final Group _bean, final HostPaneAdapter _adapter) {
    super(_owner, _bean);
    this.hostPaneAdapter = _adapter;
  }


  private GroupDialog(final Frame _owner, final Group _bean, final List<User>_users) {
    super(_owner, _bean);
    this.users = _users;
  }


  private GroupDialog(final Frame _owner, final Group _bean, final List<User> _users, final HostPaneAdapter _adapter) {
    super(_owner, _bean);
    this.users = _users;
    this.hostPaneAdapter = _adapter;
  }


  private GroupDialog(final Frame _owner,
                      final Group _bean,
                      final List<User> _users,
                      final SymbolViewAdapter _adapter) {

    super(_owner, _bean);
    this.users = _users;
    this.symbolViewAdapter = _adapter;
  }


  @Action(name = "add")
  public void actionAdd(final ActionEvent _ae) {
    // The event's window is cast to Dialog, so this action expects to be fired from within a
    // dialog window.
    final TableUserChooserDialog dialog = new TableUserChooserDialog((Dialog)UiUtils.findWindow(_ae)) {

      private static final long serialVersionUID = 1L;


      // For a class group, only rows whose filtered column holds a Role with an id that does not
      // fully match "student" (ignoring case) pass the filter. Rows without a Role value are
      // dropped as well. Any other group type gets no custom filter.
      @Override
      public Filter[] buildCustomFilters() {
        if (GroupFilter.isGroupClass((String)GroupDialog.this.getAdapter().getBufferedValue("objectType"))) {
          return new Filter[] {

              new PatternFilter("student", Pattern.CASE_INSENSITIVE, 0) {
                @Override
                public boolean test(final int _row) {
                  final Object value = getInputValue(_row, getColumnIndex());
                  return value != null && value instanceof Role
                      ? !this.pattern.matcher(((Role)value).getId().toString()).matches()
                      : false;
                }
              }
          };
        }
        return null;
      }
    };

    // prevent that user can be assigned to a group twice
    dialog.getTableFilter().excludeAll((List)getAdapter().getBufferedValue("member"));
    // The chooser shows the same columns as the member table here.
    AbstractBeanTable.cloneColumnsVisibility(this.tableMember, dialog.getTable());
    dialog.open();
    if (dialog.hasBeenCanceled()) {
      return;
    }
    // The member model is backed by the buffered "member" property (see doBind), so additions stay
    // in the buffer until the dialog commits.
    this.tableMember.getModel().add(dialog.getTable().getSelectedBeans());
  }


  @Action(name = "remove")
  public void actionRemove(final ActionEvent _ae) {

    // In a class group, a selection that contains any student aborts the whole removal after
    // logging. No confirmation is shown and no member is removed, not even the non-students.
    if (GroupFilter.isGroupClass((String)getAdapter().getBufferedValue("objectType"))) {

      for (final User user : tableMember.getSelectedBeans()) {
        if (RoleFilter.isStudent(user.getRole())) {
          logger.severe(I18N.getLocalizedString("logging.domain.student_removal_from_class_not_allowed"));
          return;
        }
      }
    }

    // showConfirmDialog returns 0 (YES_OPTION) only when the user confirms; closing the dialog or
    // answering no leaves the members unchanged.
    if (0 == JOptionPane.showConfirmDialog(UiUtils.findWindow(_ae), I18N.getLocalizedString("option.group.delete_user"), "", JOptionPane.YES_NO_OPTION)) {
      this.tableMember.getModel().remove(this.tableMember.getSelectedBeans());
    }
  }


  protected JComponent buildContent() {
    // The label column is right-aligned, and the field column fills and grows with the dialog
    // width.
    final String columns = "r:p, $lcg, f:m:g"; //$NON-NLS-1$
    // Row 7 holds the member table at a minimum of 125dlu and takes the extra height. Rows 9 to 15
    // hold the add/remove bar, the state check box, the validation report and the OK/Cancel bar.
    final String rows = "p, $lg, p, $lg, p, $lg, f:125dlu:g, $nlg, p, $lg, p, $lg, $vlg, $nlg, p"; //$NON-NLS-1$

    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

    // Rows 1, 3 and 5 (name, type, comment) are grouped so they always get the same height.
    layout.setRowGroups(new int[][] {
        {1, 3, 5}
    });

    final PanelBuilder builder = new PanelBuilder(layout);

    builder.setDefaultDialogBorder();

    final CellConstraints cc = new CellConstraints();

    builder.addLabel(I18N.getLocalizedString("group.cn").concat(":"), cc.rc(1, 1));  //$NON-NLS-1$
    builder.add(this.textCn, cc.rc(1, 3));
    builder.addLabel(I18N.getLocalizedString("group.type").concat(":"), cc.rc(3, 1)); //$NON-NLS-1$
    // Only one of the two type components exists, depending on the mode chosen in doInitialize, so
    // the matching one is placed here.
    builder.add(isCreated() ? this.comboObjectType : this.textObjectType, cc.rc(3, 3));
    builder.addLabel(I18N.getLocalizedString("common.comment").concat(":"), cc.rc(5, 1)); //$NON-NLS-1$
    builder.add(this.textComment, cc.rc(5, 3));
    builder.addLabel(I18N.getLocalizedString("group.member").concat(":"), cc.rc(7, 1, CellConstraints.CENTER, CellConstraints.LEFT)); //$NON-NLS-1$
    builder.add(UiUtils.wrap(this.tableMember), cc.rc(7, 3));
    builder.add(this.barButtons, cc.rc(9, 3));
    builder.add(this.checkState, cc.rcw(11, 1, 3));
    builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()), cc.rcw(13, 1, 3));
    builder.add(buildButtonBarWithOKCancel(), cc.rcw(15, 1, 3));

    return builder.getPanel();
  }


  @Override
  protected JComponent buildHeader() {
    HeaderPanel header = null;

    if (isCreated()) {
      header = new ExtHeaderPanel(I18N.getLocalizedString("view.group.add.title"), "", IconUtils.getPNG("group_add{64}")); //$NON-NLS-1$
    } else {
      header = new HeaderPanel(I18N.getLocalizedString("view.group.modify.title"), null, IconUtils.getPNG("group_edit{64}")); //$NON-NLS-1$ //$NON-NLS-1$
    }

    return header;
  }


  @Override
  protected Validator<PresentationModel<Group>> buildValidator() {
    // The validator receives the repository and the create flag, so it can check the group against
    // stored groups differently when creating and when editing.
    return new GroupValidator(getBeanRepository(), isCreated());
  }


  @Override
  protected void doAnnotate() {
    ValidationComponentUtils.setMandatory(this.textCn, true);
    ValidationComponentUtils.setMessageKey(this.textCn, "group.cn"); //$NON-NLS-1$

    // Each change of the buffered name triggers validation, and the handler on the next line
    // colours the field from the result.
    getAdapter().getBufferedModel("cn").addPropertyChangeListener(getValidationListener()); //$NON-NLS-1$
    ValidationUtils.addValidationBackgroundHandler(this.textCn, getAdapter().getValidationResultModel());

    // The member table takes part in validation through its validation component, but it is not
    // marked mandatory.
    ValidationComponentUtils.setMandatory(ValidationUtils.getValidComponent(this.tableMember), false);
    ValidationComponentUtils.setMessageKey(ValidationUtils.getValidComponent(this.tableMember), "group.member"); //$NON-NLS-1$

    getAdapter().getBufferedModel("member").addPropertyChangeListener(getValidationListener()); //$NON-NLS-1$
    ValidationUtils.addValidationBackgroundHandler(ValidationUtils.getValidComponent(this.tableMember), getAdapter().getValidationResultModel());

    // The type combo only exists when creating, so it is annotated only in that mode.
    if (isCreated()) {
      ValidationComponentUtils.setMandatory(this.comboObjectType, true);
      ValidationComponentUtils.setMessageKey(this.comboObjectType, "group.type"); //$NON-NLS-1$

      getAdapter().getBufferedModel("objectType").addPropertyChangeListener(getValidationListener()); //$NON-NLS-1$
      ValidationUtils.addValidationBackgroundHandler(this.comboObjectType, getAdapter().getValidationResultModel());
    }
  }


  @Override
  protected void doBind() {
    Bindings.bind(this.textCn, getAdapter().getBufferedModel("cn")); //$NON-NLS-1$
    UiUtils.avoidUpperCase(this.textCn);
    Bindings.bind(this.textComment, getAdapter().getBufferedModel("comment")); //$NON-NLS-1$
    // From here on, adding to or removing from the member table edits the buffered "member" list
    // directly.
    this.tableMember.getModel().setListHolder(getAdapter().getBufferedModel("member")); //$NON-NLS-1$

    if (isCreated()) {
      // Worked example: a dialog built with only a HostPaneAdapter has a null user list. The
      // session user is added first, and then, if the adapter has a host pane container and target
      // users, those target users are added too. A preset list with no adapter is added as is,
      // without the session user.
      if (this.users == null) {
        this.tableMember.getModel().add(Session.getInstance().getThisUser());
      } else if (this.symbolViewAdapter == null && this.hostPaneAdapter == null) {
        this.tableMember.getModel().add(this.users);
      }
      // With an adapter, a preset user list takes precedence over the adapter's target users. It
      // is added only when the adapter has a container and non-null target users.
      if (this.symbolViewAdapter != null && this.symbolViewAdapter.getRoomView().getHostPaneContainer() != null) {
        if (this.symbolViewAdapter.getTargetUsers() != null) {
          if (this.users != null) {
            this.tableMember.getModel().add(this.users);
          } else {
            this.tableMember.getModel().add(this.symbolViewAdapter.getTargetUsers());
          }
        }
      }
      if (this.hostPaneAdapter != null && this.hostPaneAdapter.getHostPaneContainer() != null) {
        if (this.hostPaneAdapter.getTargetUsers() != null) {
          if (this.users != null) {
            this.tableMember.getModel().add(this.users);
          } else {
            this.tableMember.getModel().add(this.hostPaneAdapter.getTargetUsers());
          }
        }
      }
    }

    if (isCreated()) {
      // The combo offers just "projectgroup" and "rolegroup". A new group is preset to
      // "projectgroup", and that value is written into the buffer.
      Bindings.bind(this.comboObjectType, new SelectionInList(new String[] {"projectgroup", "rolegroup"}, getAdapter().getBufferedModel("objectType"))); //$NON-NLS-1$ //$NON-NLS-2$
      getAdapter().setBufferedValue("objectType", "projectgroup"); //$NON-NLS-1$ //$NON-NLS-2$
    } else { // readonly
      // When editing, the type is only shown, converted for display by GroupTypeConverter.
      Bindings.bind(this.textObjectType, new GroupTypeConverter(getAdapter().getBufferedModel("objectType"))); //$NON-NLS-1$
    }

    if (isCreated()) {
      // The owner must be set before the enable check below, so that for a new group the session
      // user is the owner and the state box is enabled.
      getAdapter().setBufferedValue("owner", Session.getInstance().getThisUser()); //$NON-NLS-1$
    }

    Bindings.bind(this.checkState, new ClopenToBooleanConverter(getAdapter().getBufferedModel("state"), true)); //$NON-NLS-1$
    // Only the group's owner may toggle its state. For any other user the check box stays
    // disabled.
    this.checkState.setEnabled(Session.getInstance().getThisUser().equals(getAdapter().getBufferedValue("owner"))); //$NON-NLS-1$
  }


  @Override
  protected void doInitialize() {

    this.textCn = new JTextField();
    // The name can only be entered when creating and is read-only when editing.
    this.textCn.setEditable(isCreated());
    this.textComment = new JTextField();
    this.tableMember = new MiniUserTable();
    this.tableMember.setColumnVisibility(true, I18N.getLocalizedStrings(new String[] {"user.role", "user.uid", "user.givenname", "user.sn", "user.groups"}));  //$NON-NLS-1$ //$NON-NLS-2$

    // Exactly one of comboObjectType and textObjectType is created, and the other stays null.
    // buildContent, doAnnotate and doBind choose between them with the same isCreated() test.
    if (isCreated()) {
      this.comboObjectType = new JComboBox();
      this.comboObjectType.setRenderer(new DefaultListRenderer(new GroupObjectTypeProvider()));
    } else {
      this.textObjectType = new JTextField();
      this.textObjectType.setEditable(false);
    }

    this.checkState = new JCheckBox(I18N.getLocalizedString("group.state")); //$NON-NLS-1$

    final JButton add = new JButton(Application.getAction(this, "add")); //$NON-NLS-1$
    final JButton remove = new JButton(Application.getAction(this, "remove")); //$NON-NLS-1$

    // role, board and privacy groups offer no add / remove buttons for members
    if (GroupFilter.isGroupRole(getBean())) {
      this.barButtons = new JPanel();
    } else if (GroupFilter.isGroupBoard(getBean()) || GroupFilter.isGroupPrivacy(getBean())) {
      this.barButtons = new JPanel();
      this.barButtons.setLayout(new BorderLayout());
       this.barButtons.add(new JLabel(I18N.getLocalizedString("group.member_edit.not_allowed")));
    } else {
      this.barButtons = ButtonBarFactory.buildLeftAlignedBar(add, remove);
    }

    // A new group starts input at the name, while an existing group, whose name is locked, starts
    // at the comment.
    setInitialComponent(isCreated() ? this.textCn : this.textComment);
  }


  @Override
  protected GroupRepository getBeanRepository() {
    // Groups are validated against and stored in the application's default group repository.
    return RepositoryContext.getDefaultGroups();
  }


  protected void resizeHook(final JComponent _component) {
    UiUtils.SIXTEEN2TEN.resize(_component);
  }
}
