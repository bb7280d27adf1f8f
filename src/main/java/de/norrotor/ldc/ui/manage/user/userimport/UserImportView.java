/*
 * Runs a server-side import of users and groups, first as a dry run and then for real, and shows
 * the outcome as counters and three tree tables of actions. buildPanel has to run first, because
 * it creates the UserImportInfo bean, the labels and the tables that every other method uses, and
 * binds the labels to the bean's counters. Each run gets a fresh ImportProcessor that receives the
 * server responses. It resets the view in doSetUp, routes every incoming ResponseAction into a
 * table while bumping the counters, counts errors and warnings from status responses, and in
 * doTearDown restyles the labels and opens the status protocol. actionRun reads the deleted
 * student and teacher counts from the last processor and asks for typed confirmation when they
 * look too high.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.value.ConverterFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.GroupImpl;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserImpl;
import de.norrotor.ldc.domain.UserImportInfo;
import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.filter.UserFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.protocol.ActionStatusProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.ResponseAction;
import de.norrotor.ldc.persistence.protocol.ResponseStatus;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.table.AbstractTreeTableModel;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldcd.ui.common.AbstractDocumentAdapter;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * View to import large amount of users and groups.
 */
public class UserImportView extends AbstractView {

    /**
     * Callback for one import request, kept in the view's processor field after the run so its
     * statuses and delete counts stay readable. It listens to its own "actions" property to
     * receive each ResponseAction, and a Swing Timer updates the elapsed time once a second.
     */
    private class ImportProcessor extends ActionStatusProcessorAdapter implements ActionListener, PropertyChangeListener {
        private RepositoryContext context;
        /**
         * Raised only for delete-user actions, from the role of the existing user; read by
         * actionRun and the status protocol dialog.
         */
        private int deletedStudents;
        private int deletedTeachers;
        private final boolean dryRun;
        /**
         * Created in doSetUp from this run's context, so groups added during the run are
         * deserialized against that same context.
         */
        private Gson groupGson;
        private long startTime;
        /**
         * Fires every 1000 ms while the run is active; stopped in doTearDown.
         */
        private Timer timer;
        private Gson userGson;


        /**
         * Creates a processor for an import run.
         *
         * @param _dryRun a flag if we want to have a dry-run.
         */
        ImportProcessor(final boolean _dryRun) {
            super();
            // Fixed for the lifetime of the processor; a dry run and a real run always use
            // separate instances.
            this.dryRun = _dryRun;
        }

        @Override
        public void actionPerformed(final ActionEvent _e) {
            // Timer tick: stores the milliseconds since doSetUp in the bean, and the bound label
            // renders it with the minute-second format; e.g. 65000 ms after the start the label
            // shows the time for one minute five seconds.
            UserImportView.this.getBean().setTime(System.currentTimeMillis() - this.startTime);
        }

        @Override
        protected void doSetUp() {
            logger.info(I18N.getLocalizedString("logging.persistence.userImport.start"));
            // The processor observes its own "actions" property, so every ResponseAction the
            // adapter publishes reaches propertyChange below.
            addPropertyChangeListener("actions", this);

            // All three actions are disabled so no second run or protocol can start while this one
            // is in progress; doTearDown turns them back on.
            Application.getAction(UserImportView.this, "openStatusProtocol").setEnabled(false);
            Application.getAction(UserImportView.this, "userImportDryRun").setEnabled(false);
            Application.getAction(UserImportView.this, "userImportRun").setEnabled(false);

            // Start time and timer are set together so the first tick already shows about one
            // second.
            this.startTime = System.currentTimeMillis();
            this.timer = new Timer(1000, this);
            this.timer.start();

            UserImportView.this.getLabelBusy().setEnabled(true);
            UserImportView.this.getLabelBusy().setBusy(true);

            // A fresh context loaded with the current user data; users and groups added during the
            // run are put here so later actions of the same run can look them up by id.
            this.context = new RepositoryContext();
            DataLoader.getInstance().loadUserContext(this.context);
            this.groupGson = DataLoader.buildGroupDeserializer(this.context).create();
            this.userGson = DataLoader.buildUserDeserializer(this.context).create();

            // Counters and rows of the previous run are cleared before the first action arrives.
            UserImportView.this.getBean().clear();
            UserImportView.this.getTableGroups().getTreeTableModel().clear();
            UserImportView.this.getTableMisc().getTreeTableModel().clear();
            UserImportView.this.getTableUsers().getTreeTableModel().clear();

            // A previous run may have left these labels bold and coloured, so each is reset to the
            // look-and-feel default.
            setDefaultLabelColor(UserImportView.this.getLabelAddedGroupsCount());
            setDefaultLabelColor(UserImportView.this.getLabelAddedUsersCount());
            setDefaultLabelColor(UserImportView.this.getLabelDeletedGroupsCount());
            setDefaultLabelColor(UserImportView.this.getLabelDeletedUsersCount());
            setDefaultLabelColor(UserImportView.this.getLabelErrorsCount());
            setDefaultLabelColor(UserImportView.this.getLabelModifiedGroupsCount());
            setDefaultLabelColor(UserImportView.this.getLabelModifiedUsersCount());
            setDefaultLabelColor(UserImportView.this.getLabelWarningsCount());
        }

        @Override
        protected void doTearDown() {
            // Stops action events from adding rows once the run is over.
            removePropertyChangeListener("actions", this);

            Application.getAction(UserImportView.this, "openStatusProtocol").setEnabled(true);
            Application.getAction(UserImportView.this, "userImportDryRun").setEnabled(true);
            // The real import is offered after a dry run only, whose deleted counts actionRun checks.
            Application.getAction(UserImportView.this, "userImportRun").setEnabled(this.dryRun);
            // force is true, so every added, deleted and modified count is shown bold in
            // COLOR_INFO after the run, even when it is zero. Errors and warnings keep the styling
            // set by the bean listener in bind.
            setLabelColor(UserImportView.this.getLabelAddedGroupsCount(), UserImportView.this.getBean().getAddedGroups(), COLOR_INFO, true);
            setLabelColor(UserImportView.this.getLabelAddedUsersCount(), UserImportView.this.getBean().getAddedUsers(), COLOR_INFO, true);
            setLabelColor(UserImportView.this.getLabelDeletedGroupsCount(), UserImportView.this.getBean().getDeletedGroups(), COLOR_INFO, true);
            setLabelColor(UserImportView.this.getLabelDeletedUsersCount(), UserImportView.this.getBean().getDeletedUsers(), COLOR_INFO, true);
            setLabelColor(UserImportView.this.getLabelModifiedUsersCount(), UserImportView.this.getBean().getModifiedUsers(), COLOR_INFO, true);
            setLabelColor(UserImportView.this.getLabelModifiedGroupsCount(), UserImportView.this.getBean().getModifiedGroups(), COLOR_INFO, true);
            UiUtils.scroll(UserImportView.this.getTableGroups());
            UiUtils.scroll(UserImportView.this.getTableMisc());
            UiUtils.scroll(UserImportView.this.getTableUsers());
            // The timer is stopped and the final time set explicitly, because the last tick can be
            // up to a second before the end.
            this.timer.stop();
            UserImportView.this.getBean().setTime(System.currentTimeMillis() - this.startTime);
            UserImportView.this.getLabelBusy().setBusy(false);
            UserImportView.this.getLabelBusy().setEnabled(false);
            // reload the user context only after a real import
            if (!this.dryRun) {
                DataLoader.getInstance().loadUserContext();
            }
            logger.info(I18N.getLocalizedString("logging.persistence.userImport.end"));
            // The status protocol opens automatically with a null event; actionOpenStatusProtocol
            // shows nothing when no statuses were collected.
            Application.getAction(UserImportView.this, "openStatusProtocol").actionPerformed(null);
        }

        @Override
        protected void doProcessStatus(final ResponseStatus _status) {
            // Fatal statuses count as errors. Statuses that are neither error, fatal nor warning
            // leave both counters unchanged.
            if (ResponseStatus.isError(_status) || ResponseStatus.isFatal(_status)) {
                UserImportView.this.getBean().incErrors();
            } else if (ResponseStatus.isWarning(_status)) {
                UserImportView.this.getBean().incWarnings();
            }
        }

        public int getDeletedStudents() {
            return this.deletedStudents;
        }

        public int getDeletedTeachers() {
            return this.deletedTeachers;
        }

        @Override
        public Processor.ProcessorLevel getLevel() {
            // Asks for the EVENT_DISPATCH_THREAD level, since every callback here touches Swing
            // tables, labels and actions directly.
            return Processor.ProcessorLevel.EVENT_DISPATCH_THREAD;
        }

        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // The new value of the "actions" property is the single action just received from the
            // server.
            ResponseAction action = (ResponseAction) _evt.getNewValue();

            AbstractTreeTableModel model = null;
            DefaultMutableTreeTableNode newChild = null;
            // Group actions go to the group table, user actions to the user table, and everything
            // else to the misc table. Each branch also increments exactly one added, deleted or
            // modified counter.
            if (ResponseAction.isGroupAction(action.getAction())) {
                model = UserImportView.this.getTableGroups().getTreeTableModel();
                newChild = new GroupImportTreeTable.GroupImportTreeTableNode(action);
                if (ResponseAction.isAddGroupAction(action.getAction())) {
                    UserImportView.this.getBean().incAddedGroups();
                    // Only an add action that carries both "cn" and "data" puts the deserialized
                    // group into the run's context; the lookup below then finds groups that exist
                    // only in this run, as in a dry run.
                    if (action.getOrig().has("cn") && action.getOrig().has("data")) {
                        this.context.getGroups().add(this.groupGson.fromJson(action.getOrig().get("data"), GroupImpl.class));
                    }
                } else if (ResponseAction.isDeleteGroupAction(action.getAction())) {
                    UserImportView.this.getBean().incDeletedGroups();
                } else {
                    UserImportView.this.getBean().incModifiedGroups();
                }
                // The group table node is linked to the group with that cn from the run's context.
                if (action.getOrig().has("cn")) {
                    Group group = this.context.getGroups().getById(action.getOrig().get("cn").getAsString());
                    ((GroupImportTreeTable.GroupImportTreeTableNode)newChild).setGroup(group);
                }
            } else if (ResponseAction.isUserAction(action.getAction())) {
                model = UserImportView.this.getTableUsers().getTreeTableModel();
                newChild = new UserImportTreeTable.UserImportTreeTableNode(action);
                if (ResponseAction.isAddUserAction(action.getAction())) {
                    UserImportView.this.getBean().incAddedUsers();
                    // As with groups, an add action carrying "uid" and "data" deserializes the
                    // user and adds it to the run's context.
                    if (action.getOrig().has("uid") && action.getOrig().has("data")) {
                        User user = this.userGson.fromJson(action.getOrig().get("data"), UserImpl.class);
                        this.context.getUsers().add(user);
                        // The group list is read before the reset, so the same list can be applied
                        // again right after.
                        List<Group> groups = user.getGroups();
                        // Reset and reassign the groups so the memberships get updated
                        user.setGroups(null);
                        user.setGroups(groups);
                    }
                } else if (ResponseAction.isDeleteUserAction(action.getAction())) {
                    UserImportView.this.getBean().incDeletedUsers();
                    // Count the deleted students and teachers
                    for (Map.Entry<String,JsonElement> entry : action.getOrig().entrySet()) {
                        if ("uid".equals(entry.getKey())) {
                            User user = RepositoryContext.getDefaultUsers().getById(entry.getValue().getAsString());
                            if (RoleFilter.isStudent(user.getRole())) {
                                this.deletedStudents++;
                            }
                            if (RoleFilter.isTeacher(user.getRole())) {
                                this.deletedTeachers++;
                            }
                        }
                    }
                } else {
                    UserImportView.this.getBean().incModifiedUsers();
                }
                // Links the user table node to the user with that uid in the run's context.
                if (action.getOrig().has("uid")) {
                    User user = this.context.getUsers().getById(action.getOrig().get("uid").getAsString());
                    ((UserImportTreeTable.UserImportTreeTableNode)newChild).setUser(user);
                }
            } else { // all other actions
                // Any other kind of action is shown in the misc table with a plain node.
                model = UserImportView.this.getTableMisc().getTreeTableModel();
                newChild = new ImportTreeTable.ImportTreeTableNode(action);
            }

            // The new node is appended as the last child of the root; e.g. a root with 3 children
            // receives it at index 3.
            int index = model.getRoot().getChildCount();
            DefaultMutableTreeTableNode parent = model.getRoot();
            model.insertNodeInto(newChild, parent, index);
        }

    }

    /**
     * Used for the error and warning counters.
     */
    public static final Color COLOR_ERROR = Color.RED;

    /**
     * Used for the added, deleted and modified counters.
     */
    public static final Color COLOR_INFO = Color.BLUE;

    private BeanAdapter<UserImportInfo> adapter;
    private UserImportInfo bean;
    private JLabel labelAddedGroupsCount;
    private JLabel labelAddedUsersCount;
    private JXBusyLabel labelBusy;
    private JLabel labelDeletedGroupsCount;
    private JLabel labelDeletedUsersCount;
    private JLabel labelErrorsCount;
    private JLabel labelModifiedGroupsCount;
    private JLabel labelModifiedUsersCount;
    private JLabel labelWarningsCount;
    private JLabel labelWorkingTime;
    /**
     * The processor of the most recent run; null until the first run. The status protocol and
     * actionRun read it.
     */
    private ImportProcessor processor;
    private ImportTreeTable tableGroups;
    private ImportTreeTable tableMisc;
    private ImportTreeTable tableUsers;


    @Action(name = "userImportDryRun")
    public void actionDryRun() {
        // Replacing the processor makes the following real run and the status protocol use this
        // dry run's results.
        this.processor = new ImportProcessor(true);
        Request request = new Request(Command.USER_IMPORT);
        // The "--dryrun" plain data is the only difference from the request that actionRun sends.
        request.putPlainData("--dryrun");
        CommunicationManager.getInstance().request(request, this.processor);
    }

    @Action(name = "openStatusProtocol", enabled = false)
    public void actionOpenStatusProtocol(final ActionEvent _ae) {
        // Before any run there is no processor, so nothing is opened.
        if (this.processor == null) {
            return;
        }
        // The dialog opens only when the run collected at least one status; it also receives the
        // dry-run flag and both delete counts.
        List<ResponseStatus> states = this.processor.getCumulativeStates();
        if (states != null && !states.isEmpty()) {
            ResponseStatusDialog.createInstance(_ae, states, this.processor.dryRun,
                    this.processor.deletedStudents, this.processor.deletedTeachers).open();
        }
    }

    /**
     * Disabled at first; doTearDown enables it only after a dry run.
     */
    @Action(name = "userImportRun", enabled = false)
    public void actionRun(final ActionEvent _ae) {
        if (this.processor == null) {
            return;
        }
        // Check data before running.
        int classesCount = Filters.filterAsList(RepositoryContext.getDefaultGroups().getBeans(GroupComparator.CN),
                GroupFilter.CLASSES).size();
        int studentsCount = Filters.filterAsList(RepositoryContext.getDefaultUsers().getBeans(UserComparator.UID),
                UserFilter.STUDENT).size();
        int teachersCount = Filters.filterAsList(RepositoryContext.getDefaultUsers().getBeans(UserComparator.UID),
                UserFilter.TEACHER).size();
        // The student limit depends on the number of classes: 40% when there are at most 15 or at
        // least 50 classes, and 20% for 16 to 49 classes. Teachers always use 10%. Example: 30
        // classes, 500 students and 120 deleted gives 24%, which is at least 20%, so confirmation
        // is required. With 10 classes the same 24% stays below 40%. Separately, 4 of 40 teachers
        // is 10% and also triggers it.
        if ((((classesCount <= 15) || (classesCount >= 50)) && ((double)this.processor.deletedStudents * 100.0 / (double) studentsCount >= 40.0))
                || (((classesCount > 15) && (classesCount < 50)) && ((double)this.processor.deletedStudents * 100.0 / (double) studentsCount >= 20.0))
                || ((double)this.processor.deletedTeachers * 100.0 / (double) teachersCount >= 10.0))
        {
            // Cancels by disposing the dialog that holds the button.
            JButton bNo = new JButton(new AbstractAction("Nein") {
                /** for serialization */
                private static final long serialVersionUID = 7176684107817240576L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    UiUtils.findWindow(e).dispose();
                }
            });
            // Closes the dialog and then starts the real import with a new non-dry-run processor;
            // only this button can start the import once the limits were exceeded.
            final JButton bYes = new JButton(new AbstractAction("Ja") {
                /** for serialization */
                private static final long serialVersionUID = 7176684107817240576L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    UiUtils.findWindow(e).dispose();
                    // finally run import
                    UserImportView.this.processor = new ImportProcessor(false);
                    Request request = new Request(Command.USER_IMPORT);
                    CommunicationManager.getInstance().request(request, UserImportView.this.processor);
                }
            });
            // Stays disabled until the text field holds the confirmation phrase.
            bYes.setEnabled(false);
            JTextField textField = new JTextField();
            textField.getDocument().addDocumentListener(new AbstractDocumentAdapter() {
                @Override public void update(final DocumentEvent de) {
                    try {
                        // Compares the whole field text with the phrase named in the message,
                        // exactly and case-sensitively; any extra space keeps the button disabled.
                        bYes.setEnabled("GELESEN UND VERSTANDEN".equals(de.getDocument().getText(0, de.getDocument().getLength())));
                    } catch (BadLocationException e) {
                        LogUtils.getLogger(this.getClass()).log(Level.SEVERE, e.getLocalizedMessage(), e.getStackTrace());
                    }
                }
            });
            // Text field in row 1 and the Yes/No bar in row 3 of one stretching column.
            String columns = "f:p:g";
            String rows = "p, $lg, p";
            FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            PanelBuilder builder = new PanelBuilder(layout);
            CellConstraints cc = new CellConstraints();
            builder.add(textField, cc.rc(1, 1));
            builder.add(ButtonBarFactory.buildCenteredBar(bYes, bNo), cc.rc(3, 1));
            // The message shows the higher of the two delete percentages, each truncated to an
            // int. Example: 24.8% of students and 10% of teachers shows 24. The panel is passed as
            // the only option, so JOptionPane shows the field and the two buttons instead of its
            // own buttons.
            JOptionPane optionPane = new JOptionPane("Die Anzahl an Benutzern, die gelöscht werden sollen,\n"
                + "ist ungewöhnlich hoch und liegt bei " + Integer.max((int)((double)this.processor.deletedStudents * 100.0 / (double) studentsCount),
                                                                        (int)((double)this.processor.deletedTeachers * 100.0 / (double) teachersCount)) + "%.\n"
                + "\n"
                + "Bitte prüfen Sie nochmals Ihre Importlisten sowie die\n"
                + "Spaltenzuordnung auf Richtigkeit.\n"
                + "\n"
                + "Wenn Sie fortfahren, wird es zu einem unwiderruflichen\n"
                + "Datenverlust kommen, der möglicherweise nicht\n"
                + "beabsichtigt ist!\n"
                + "\n"
                + "Wenn Sie trotzdem fortfahren wollen, dann schreiben Sie \n"
                + "\"GELESEN UND VERSTANDEN\" und klicken Sie auf \"Ja\".",
                JOptionPane.ERROR_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION,
                IconUtils.getPNG("warning"),
                new JPanel[] {
                    builder.getPanel() },
                null);
            JDialog dialog = optionPane.createDialog(UiUtils.findWindow(_ae), "Achtung");
            // The dialog from createDialog is modal, so this blocks until Yes or No disposes it.
            dialog.setVisible(true);
            // Returns so the unconditional import below does not also run; past the limits the
            // import starts only from Yes.
            return;
        }
        // Below all limits the real import starts without asking.
        this.processor = new ImportProcessor(false);
        Request request = new Request(Command.USER_IMPORT);
        CommunicationManager.getInstance().request(request, this.processor);
    }

    private void bind() {
        // The true flag makes the adapter observe the bean, so each counter change updates its
        // bound label.
        this.adapter = new BeanAdapter<>(this.bean, true);
        // Every counter label shows its integer property formatted by NumberFormat's integer
        // instance.
        Bindings.bind(this.labelAddedGroupsCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("addedGroups"), NumberFormat.getIntegerInstance()));
        Bindings.bind(this.labelAddedUsersCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("addedUsers"), NumberFormat.getIntegerInstance()));
        Bindings.bind(this.labelDeletedGroupsCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("deletedGroups"), NumberFormat.getIntegerInstance()));
        Bindings.bind(this.labelDeletedUsersCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("deletedUsers"), NumberFormat.getIntegerInstance()));
        Bindings.bind(this.labelErrorsCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("errors"), NumberFormat.getIntegerInstance()));
        Bindings.bind(this.labelModifiedGroupsCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("modifiedGroups"), NumberFormat.getIntegerInstance()));
        Bindings.bind(this.labelModifiedUsersCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("modifiedUsers"), NumberFormat.getIntegerInstance()));
        Bindings.bind(this.labelWarningsCount, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("warnings"), NumberFormat.getIntegerInstance()));
        // Elapsed milliseconds are rendered with the shared minute-second format.
        Bindings.bind(this.labelWorkingTime, ConverterFactory.
                createStringConverter(this.adapter.getValueModel("time"), FormatUtils.TIMER_MINUTE_SECOND_FORMAT));
        // Restyles each counter label as its value changes. force is false, so a count of 0 keeps
        // the default look. Errors and warnings use COLOR_ERROR, all others COLOR_INFO.
        this.getBean().addPropertyChangeListener(_evt -> {
            if ("addedGroups".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelAddedGroupsCount(), (Integer)_evt.getNewValue(), COLOR_INFO, false);
            } else if ("addedUsers".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelAddedUsersCount(), (Integer)_evt.getNewValue(), COLOR_INFO, false);
            } else if ("deletedGroups".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelDeletedGroupsCount(), (Integer)_evt.getNewValue(), COLOR_INFO, false);
            } else if ("deletedUsers".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelDeletedUsersCount(), (Integer)_evt.getNewValue(), COLOR_INFO, false);
            } else if ("errors".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelErrorsCount(), (Integer)_evt.getNewValue(), COLOR_ERROR, false);
            } else if ("modifiedGroups".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelModifiedGroupsCount(), (Integer)_evt.getNewValue(), COLOR_INFO, false);
            } else if ("modifiedUsers".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelModifiedUsersCount(), (Integer)_evt.getNewValue(), COLOR_INFO, false);
            } else if ("warnings".equals(_evt.getPropertyName())) {
                setLabelColor(getLabelWarningsCount(), (Integer)_evt.getNewValue(), COLOR_ERROR, false);
            }
        });
    }

    private Component buildGroupPanel() {
        // Three label/count pairs in row 3 and a final growing column; the separator and the table
        // span all 12 columns.
        String columns = "p, $lcg, p, $ug, p, $lcg, p, $ug, p, $lcg, p, f:m:g";
        String rows    = "p, $nlg, p, $lg, f:m:g";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addSeparator(I18N.getLocalizedString("view.userImport.groups"), cc.rcw(1, 1, 12));

        builder.addLabel(I18N.getLocalizedString("view.userImport.added").concat(":"), cc.rc(3, 1));
        builder.add(this.labelAddedGroupsCount, cc.rc(3, 3));
        builder.addLabel(I18N.getLocalizedString("view.userImport.deleted").concat(":"), cc.rc(3, 5));
        builder.add(this.labelDeletedGroupsCount, cc.rc(3, 7));
        builder.addLabel(I18N.getLocalizedString("view.userImport.modified").concat(":"), cc.rc(3, 9));
        builder.add(this.labelModifiedGroupsCount, cc.rc(3, 11));

        builder.add(UiUtils.wrap(this.tableGroups), cc.rcw(5, 1, 12));

        return builder.getPanel();
    }

    private JComponent buildMiscPanel() {
        // One column more than the group panel holds the busy label, and the grow column is
        // right-aligned for the duration label.
        String columns = "p, $lcg, p, $ug, p, $lcg, p, $ug, r:p:g, $lcg, p, $ug, p";
        String rows    = "p, $nlg, p, $lg, f:m:g";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addSeparator(I18N.getLocalizedString("view.userImport.common"), cc.rcw(1, 1, 13));

        builder.addLabel(I18N.getLocalizedString("view.userImport.warnings").concat(":"), cc.rc(3, 1));
        builder.add(this.labelWarningsCount, cc.rc(3, 3));
        builder.addLabel(I18N.getLocalizedString("view.userImport.errors").concat(":"), cc.rc(3, 5));
        builder.add(this.labelErrorsCount, cc.rc(3, 7));
        builder.addLabel(I18N.getLocalizedString("view.userImport.duration").concat(":"), cc.rc(3, 9));
        builder.add(this.labelWorkingTime, cc.rc(3, 11));
        builder.add(this.labelBusy, cc.rc(3, 13));

        builder.add(UiUtils.wrap(this.tableMisc), cc.rcw(5, 1, 13));

        return builder.getPanel();
    }

    @Override
    protected JComponent buildPanel() {
        // initialize must come before bind, and both before the panel builders, because they all
        // use the fields it creates.
        initialize();
        bind();

        JXMultiSplitPane splitPane = new JXMultiSplitPane();
        // The misc, group and user panels are stacked vertically with 30%, 30% and 40% of the
        // height.
        String splitLayout = "(COLUMN (LEAF name=misc weight=0.3) (LEAF name=groups weight=0.3) (LEAF name=users weight=0.4))";
        splitPane.getMultiSplitLayout().setModel(MultiSplitLayout.parseModel(splitLayout));
        splitPane.add(buildMiscPanel(), "misc");
        splitPane.add(buildGroupPanel(), "groups");
        splitPane.add(buildUserPanel(), "users");
        // Applies those weights once so the initial sizes follow them.
        splitPane.getMultiSplitLayout().layoutByWeight(splitPane);

        String columns = "f:m:g";
        String rows    = "f:m:g, $pg, p";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        builder.add(splitPane, cc.rc(1, 1));

        // Button bar with dry run, run and status protocol buttons
        final JButton bDryRun = new JButton(Application.getAction(this, "userImportDryRun"));
        // The buttons share the Application actions, so the enabling and disabling in
        // ImportProcessor shows directly on them.
        final JButton bOpenErrorProtocol = new JButton(Application.getAction(this, "openStatusProtocol"));
        final JButton bRun = new JButton(Application.getAction(this, "userImportRun"));
        builder.add(ButtonBarFactory.buildRightAlignedBar(bDryRun, bRun, bOpenErrorProtocol), cc.rc(3, 1));

        return builder.getPanel();
    }

    private Component buildUserPanel() {
        String columns = "p, $lcg, p, $ug, p, $lcg, p, $ug, p, $lcg, p, f:m:g";
        String rows    = "p, $nlg, p, $lg, f:m:g";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addSeparator(I18N.getLocalizedString("view.userImport.users"), cc.rcw(1, 1, 12));

        builder.addLabel(I18N.getLocalizedString("view.userImport.added").concat(":"), cc.rc(3, 1));
        builder.add(this.labelAddedUsersCount, cc.rc(3, 3));
        builder.addLabel(I18N.getLocalizedString("view.userImport.deleted").concat(":"), cc.rc(3, 5));
        builder.add(this.labelDeletedUsersCount, cc.rc(3, 7));
        builder.addLabel(I18N.getLocalizedString("view.userImport.modified").concat(":"), cc.rc(3, 9));
        builder.add(this.labelModifiedUsersCount, cc.rc(3, 11));

        builder.add(UiUtils.wrap(this.tableUsers), cc.rcw(5, 1, 12));

        return builder.getPanel();
    }

    /**
     *
     * @return the UserImportInfoBeanAdapter
     */
    BeanAdapter<UserImportInfo> getAdapter() {
        return this.adapter;
    }

    /**
     *
     * @return the UserImportInfo
     */
    UserImportInfo getBean() {
        return this.bean;
    }

    /**
     *
     * @return the label for added groups
     */
    JLabel getLabelAddedGroupsCount() {
        return this.labelAddedGroupsCount;
    }

    /**
     *
     * @return the label for added users
     */
    JLabel getLabelAddedUsersCount() {
        return this.labelAddedUsersCount;
    }

    JXBusyLabel getLabelBusy() {
        return this.labelBusy;
    }

    JLabel getLabelDeletedGroupsCount() {
        return this.labelDeletedGroupsCount;
    }

    JLabel getLabelDeletedUsersCount() {
        return this.labelDeletedUsersCount;
    }

    /**
     *
     * @return the label for errors
     */
    JLabel getLabelErrorsCount() {
        return this.labelErrorsCount;
    }

    JLabel getLabelModifiedGroupsCount() {
        return this.labelModifiedGroupsCount;
    }

    /**
     *
     * @return the label for modified users
     */
    JLabel getLabelModifiedUsersCount() {
        return this.labelModifiedUsersCount;
    }

    /**
     *
     * @return the label for warnings
     */
    JLabel getLabelWarningsCount() {
        return this.labelWarningsCount;
    }

    /**
     *
     * @return the label for working time used for import
     */
    JLabel getLabelWorkingTime() {
        return this.labelWorkingTime;
    }

    /**
     * Group, misc and user tables are read through these accessors by the inner processor as well
     * as by the panel code.
     */
    ImportTreeTable getTableGroups() {
        return this.tableGroups;
    }

    ImportTreeTable getTableMisc() {
        return this.tableMisc;
    }

    ImportTreeTable getTableUsers() {
        return this.tableUsers;
    }

    private void initialize() {
        this.bean = new UserImportInfo();
        this.labelAddedGroupsCount = new JLabel();
        this.labelAddedUsersCount = new JLabel();
        // The 16x16 busy label stays disabled until doSetUp turns it on.
        this.labelBusy = new JXBusyLabel(new Dimension(16, 16));
        this.labelBusy.setEnabled(false);
        this.labelDeletedGroupsCount = new JLabel();
        this.labelDeletedUsersCount = new JLabel();
        this.labelErrorsCount = new JLabel();
        this.labelModifiedGroupsCount = new JLabel();
        this.labelModifiedUsersCount = new JLabel();
        this.labelWarningsCount = new JLabel();
        this.labelWorkingTime = new JLabel();

        // The group and user tables are the subclasses whose node types propertyChange casts to;
        // the misc table uses the base class.
        this.tableGroups = new GroupImportTreeTable();
        this.tableMisc = new ImportTreeTable();
        this.tableUsers = new UserImportTreeTable();
    }

    /**
     * Restores the look-and-feel foreground and font, which also removes the bold set by
     * setLabelColor.
     */
    void setDefaultLabelColor(final JLabel _label) {
        _label.setForeground(UIManager.getColor("Label.foreground"));
        _label.setFont(UIManager.getFont("Label.font"));
    }

    /**
     * Shows a count bold in the given colour unless it is at most zero and not forced. Examples: 0
     * unforced gives the default style, 0 forced and 3 unforced both give the colour in bold. Bold
     * is derived from the label's current font, so repeated calls keep it bold.
     */
    void setLabelColor(final JLabel _label, final int _current, final Color _color, final boolean _force) {
        if (_current <= 0 && !_force) {
            setDefaultLabelColor(_label);
        } else {
            _label.setForeground(_color);
            _label.setFont(_label.getFont().deriveFont(Font.BOLD));
        }
    }

}
