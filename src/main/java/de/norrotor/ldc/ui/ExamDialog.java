/*
 * Swing dialog for editing an Exam bean through the buffered presentation model returned by
 * getAdapter(), plus a second PresentationModel for the exam's HostFlags that shares the same
 * trigger channel, so both sets of buffers are committed or flushed together. doInitialize creates
 * the components, doBind connects them to buffered properties and couples the internet and
 * intranet boxes, doAnnotate attaches validation feedback, and buildContent lays them out. The
 * three actions change state only through buffered values or by replacing the bean. The host and
 * room actions open table chooser dialogs and write the chosen beans back into the buffer. The
 * search action reloads exams, lets the user pick one, and re-points the flags model at that
 * exam's flags.
 */
package de.norrotor.ldc.ui;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Exam;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostFlags;
import de.norrotor.ldc.domain.comparator.ExamComparator;
import de.norrotor.ldc.domain.converter.HostConverter;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.validator.ExamValidator;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.room.host.TableHostChooserDialog;
import de.norrotor.ldc.ui.manage.room.room.TableRoomChooserDialog;
import de.norrotor.ldc.ui.shared.converter.CollectionToStringConverter;
import de.norrotor.ldc.ui.shared.converter.DateToStringConverter;
import de.norrotor.ldc.ui.shared.converter.SwitchToBooleanConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog;
import de.norrotor.ldc.ui.shared.provider.ExamProvider;
import de.norrotor.ldc.ui.shared.provider.TimerProvider;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.BindingUtils;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;
import de.norrotor.utils.Settings;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Dialog to edit an exam.<br>
 * It is based on {@link de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog}.<br>
 * {@link #doBind()} does the binding of the exam and its host flags.<br>
 */
public class ExamDialog extends AbstractJavaBeanDialog<Exam> {
    /** serialVersionUID. */
    private static final long serialVersionUID = 5261640004198276068L;
    
    /** textfield of the exam creation date. */
    private JTextField textExamCreated;
    /** textfield of the exam name. */
    private JTextField textExamName;
    /** textfield of the concatenated selected host's internal names. */
    private JTextField textHosts;
    /** textfield of the concatenated selected room's names. */
    private JTextField textRooms;
    /** combo-box to choose the expiry time of the exam. */
    private JComboBox comboExpires;
    /** presentation model to bind each flag for the host initial state. */
    private PresentationModel<HostFlags> flagsAdapter;
    /** check-box to activate the printer on the host. */
    private JCheckBox checkPrint;
    /** check box to activate the intranet connection. */
    private JCheckBox checkIntranet;
    /** check box to activate the internet connection. */
    private JCheckBox checkInternet;
    /** check box to activate the swap file. */
    private JCheckBox checkSwap;
    /** check box to activate the USB storages. */
    private JCheckBox checkUsb;
    /** radio button for leaving the host to its current state. */
    private JRadioButton radioNone;
    /** radio button for rebooting host before exam launch. */
    private JRadioButton radioReboot;
    
    /**
     * Here we declare a simple dialog box to let the user choose an exam from 
     * a drop down box.
     */
    private static class ExamChooserDialog extends AbstractDialog {
        /** serialVersionUID. */
        private static final long serialVersionUID = -8104825839637272333L;
        
        /** the combo box. */
        private JComboBox combo;
        
        /**
         * Constructor.
         * 
         * @param _owner window handle
         */
        ExamChooserDialog(Dialog _owner) {
            // The owner passed in is the ExamDialog itself; see actionSearchAvailableExams.
            super(_owner);
        }
        
        /** {@inheritDoc} */
        @Override
        protected void build() {
            // initialize() runs before super.build() so that combo already exists when
            // buildContent places it.
            initialize();
            super.build();
        }
        
        /** {@inheritDoc} */
        @Override
        protected JComponent buildContent() {
            // One filling column holds two rows, combo and button bar, separated by a gap. "$pg"
            // is a layout variable resolved through UiUtils.LAYOUT_MAP.
            String columns = "f:p:g";
            String rows = "p, $pg, p";
            FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            
            CellConstraints cc = new CellConstraints();
            builder.add(combo, cc.rc(1, 1));
            builder.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));
            
            return builder.getPanel();
        }
        
        /** {@inheritDoc} */
        @Override
        protected JComponent buildHeader() {
            // The header has a title and an icon and an empty description string.
            return new HeaderPanel(I18N.getLocalizedString("view.examChooserDialog.title"),
                "", IconUtils.getPNG("exam{64}:search"));
        }
        
        /**
         * @return the combo box
         */
        JComboBox getCombo() {
            // Read by actionSearchAvailableExams only after the dialog closes without being
            // canceled.
            return combo;
        }
        
        /**
         * Retrieve the exams and init the combo box.
         */
        private void initialize() {
            // Exams are sorted with ExamComparator.ID and then copied into an array for the combo.
            // The combo therefore shows a snapshot in that order, and later repository changes do
            // not appear in an open chooser.
            List<Exam> exams = RepositoryContext.getDefaultExams().getBeans();
            Collections.sort(exams, ExamComparator.ID);
            combo = new JComboBox(exams.toArray());
            // Each exam entry is rendered through ExamProvider rather than through its toString.
            combo.setRenderer(new DefaultListRenderer(new ExamProvider()));
        }
    }
    
    /**
     * @param _eo current event
     * @return create instance for this dialog
     */
    public static ExamDialog createInstance(EventObject _eo) {
        ExamDialog instance = null;
        Window owner = UiUtils.findWindow(_eo);
        
        // The constructor is chosen by the runtime type of the window found for the event.
        // Anything that is neither a Dialog nor a Frame, including null, falls through to a null
        // Frame owner, which gives an unowned dialog.
        if (owner instanceof Dialog) {
            instance = new ExamDialog((Dialog)owner);
        } else if (owner instanceof Frame) {
            instance = new ExamDialog((Frame)owner);
        } else {
            instance = new ExamDialog((Frame)null);
        }
        
        return instance;
    }
    
    /**
     * Main constructor for this dialog.
     * 
     * @param _owner this parent dialog.
     */
    private ExamDialog(Dialog _owner) {
        // Every new dialog starts with a fresh Exam. actionSearchAvailableExams can later swap in
        // an existing one.
        super(_owner, new Exam());
    }
    
    /**
     * Main constructor for this dialog.
     * 
     * @param _owner this parent frame.
     */
    private ExamDialog(Frame _owner) {
        super(_owner, new Exam());
    }
    
    /**
     * Choose the hosts for this exam.
     * 
     * @param _ae current event
     */
    @Action(name = "hostSelectionChange")
    public void actionChangeHostSelection(ActionEvent _ae) {
        // Setup the dialog
        TableHostChooserDialog dialog = TableHostChooserDialog.createInstance(_ae);
        // Limits the host chooser to rows whose column 0 matches COMPUTER, NOTEBOOK or NETBOOK,
        // case-insensitively, through a regex alternation built from the enum names.
        dialog.setCustomFilters(new Filter[] {
            new PatternFilter(Host.HostType.COMPUTER.name() 
                + "|" + Host.HostType.NOTEBOOK.name() 
                + "|" + Host.HostType.NETBOOK.name(), 
                Pattern.CASE_INSENSITIVE, 
                0) {
                /** {@inheritDoc} */
                @Override
                public boolean test(int _row) {
                    // The test is overridden so that a null cell hides the row instead of failing
                    // on toString(). Because matches() needs the whole value to match, "notebook"
                    // passes but "NOTEBOOK-2" does not.
                    Object value = getInputValue(_row, getColumnIndex());
                    
                    return (value == null ? false : pattern.matcher(value.toString()).matches());
                }
            }
        });
        // The initial selection comes from the buffered, not the committed, hosts value, so hosts
        // picked earlier but not yet saved are shown preselected.
        dialog.setInitialSelection((List)getAdapter().getBufferedValue("hosts"));
        dialog.open();
        
        // On cancel the buffered hosts stay as they were.
        if (dialog.hasBeenCanceled()) {
            return;
        }
        
        // Only the buffer changes here; the Exam itself changes when the trigger commits. The new
        // value also reaches textHosts through its converter binding and the validation listener
        // attached in doAnnotate.
        getAdapter().setBufferedValue("hosts", dialog.getTable().getSelectedBeans());
    }
    
    /**
     * Choose the rooms for this exam.
     * 
     * @param _ae current event
     */
    @Action(name = "roomSelectionChange")
    public void actionChangeRoomSelection(ActionEvent _ae) {
        // Setup the dialog
        TableRoomChooserDialog dialog = TableRoomChooserDialog.createInstance(_ae);
        // Unlike the host chooser, no row filter is set, and the current buffered rooms are
        // preselected directly on the chooser's table.
        dialog.getTable().setSelectedBeans((List)getAdapter().getBufferedValue("rooms"));
        dialog.open();
        
        if (dialog.hasBeenCanceled()) {
            return;
        }
        
        // As with hosts, the selection goes into the buffer, where textRooms and validation pick
        // it up.
        getAdapter().setBufferedValue("rooms", dialog.getTable().getSelectedBeans());
    }
    
    /**
     * Search all available exams and let the user choose one of them.
     */
    @Action(name = "searchAvailableExams")
    public void actionSearchAvailableExams() {
        // Load exams
        DataLoader.getInstance().loadExams();
        
        // Fire exam chooser dialog
        if (RepositoryContext.getDefaultExams().isEmpty()) {
            // With no exams loaded, only a severe log entry is written and no chooser is shown.
            logger.severe(I18N.getLocalizedString("logging.exams.empty"));
        } else {
            ExamChooserDialog dialog = new ExamChooserDialog(this);
            dialog.open();
            
            if (dialog.hasBeenCanceled()) {
                return;
            }
            
            // Replaces the edited bean with the chosen exam. The next line is needed because the
            // flags model would otherwise keep pointing at the previous exam's HostFlags.
            setBean((Exam)dialog.getCombo().getSelectedItem());
            getFlagsAdapter().setBean(this.getBean().getFlags());
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected JComponent buildContent() {
        // Columns are label, gap, growing field, a 5dlu column for the "-" label, a second field,
        // gap, and button. Components sit on odd row indexes with gap rows between them. Row 27, a
        // "$vlg" row, holds the validation report list, and a growing gap in row 28 pushes the
        // button bar to row 29.
        String columns = "p, $lcg, f:m:g, 5dlu, p, $rg, p";
        String rows = "p, $lg, p, $lg, p, $lg, p, $pg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, " +
                    "p, $pg, p, $lg, p, $lg, p, $pg, $vlg, $pg:g, p";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // Rows 1, 3, 5 and 7 are grouped so the name, rooms, hosts and expiry rows get equal
        // height even though they hold different component types.
        layout.setRowGroups(new int[][] {{1, 3, 5, 7}});
        PanelBuilder builder = new PanelBuilder(layout);
        
        CellConstraints cc = new CellConstraints();
        builder.addLabel(I18N.getLocalizedString("exam.id").concat(":"), cc.rc(1, 1));
        builder.add(textExamName, cc.rc(1, 3));
        // The dash sits in the 5dlu column between the exam name and its creation date.
        builder.add(new JLabel("-"), cc.rc(1, 4, CellConstraints.CENTER, CellConstraints.CENTER));
        builder.add(textExamCreated, cc.rc(1, 5));
        builder.add(new JButton(Application.getAction(this, "searchAvailableExams")), cc.rc(1, 7));
        builder.addLabel(I18N.getLocalizedString("rooms").concat(":"), cc.rc(3, 1));
        // Spanning three columns lets the rooms field cover the name, dash and date columns, so it
        // lines up with row 1 and leaves column 7 for its button.
        builder.add(textRooms, cc.rcw(3, 3, 3));
        builder.add(new JButton(Application.getAction(this, "roomSelectionChange")), cc.rc(3, 7));
        builder.addLabel(I18N.getLocalizedString("hosts").concat(":"), cc.rc(5, 1));
        builder.add(textHosts, cc.rcw(5, 3, 3));
        builder.add(new JButton(Application.getAction(this, "hostSelectionChange")), cc.rc(5, 7));
        builder.addLabel(I18N.getLocalizedString("exam.expires").concat(":"), cc.rc(7, 1));
        // The expiry combo spans five columns, through column 7, because this row has no button.
        builder.add(comboExpires, cc.rcw(7, 3, 5));
        builder.addSeparator(I18N.getLocalizedString("view.examDialog.initHostState"),
        cc.rcw(9, 1, 7));
        builder.add(checkInternet, cc.rcw(11, 1, 7));
        builder.add(checkIntranet, cc.rcw(13, 1, 7));
        builder.add(checkSwap, cc.rcw(15, 1, 7));
        builder.add(checkPrint, cc.rcw(17, 1, 7));
        builder.add(checkUsb, cc.rcw(19, 1, 7));
        builder.addSeparator(I18N.getLocalizedString("exam.before"), cc.rcw(21, 1, 7));
        builder.add(radioNone, cc.rcw(23, 1, 7));
        builder.add(radioReboot, cc.rcw(25, 1, 7));
        // Lists the messages of the adapter's validation result model, which ExamValidator fills.
        builder.add(ValidationResultViewFactory.createReportList(getAdapter()
            .getValidationResultModel()), cc.rcw(27, 1, 7));
        builder.add(buildButtonBarWithOKCancel(), cc.rcw(29, 1, 7));
        
        return builder.getPanel();
    }
    
    /**
     * Build the host initial state presentation model, sharing the dialog's trigger channel.
     * 
     * @return prepared presentation model
     */
    private PresentationModel<HostFlags> buildFlagsAdapter() {
        // Wraps the current bean's flags. Passing the dialog's trigger channel makes the flag
        // buffers commit and flush together with the exam's own buffered properties.
        return new PresentationModel<HostFlags>(getBean().getFlags(), getTriggerChannel());
    }
    
    /** {@inheritDoc} */
    @Override
    protected JComponent buildHeader() {
        return new ExtHeaderPanel(I18N.getLocalizedString("view.examDialog.title"),
            I18N.getLocalizedString("view.examDialog.description"), IconUtils.getPNG("exam{64}"));
    }
    
    /** {@inheritDoc} */
    @Override
    protected Validator<PresentationModel<Exam>> buildValidator() {
        // The validator receives the exam presentation model; the flags adapter is not passed to
        // it.
        return new ExamValidator();
    }
    
    /** {@inheritDoc} */
    @Override
    protected void doAnnotate() {
        // The "before" radio is annotated as optional. Its buffered model still gets the
        // validation listener, so switching the radio triggers revalidation.
        ValidationComponentUtils.setMandatory(radioReboot, false);
        ValidationComponentUtils.setMessageKey(radioReboot, "exam.before");
        getAdapter().getBufferedModel("before").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(radioReboot, getAdapter()
            .getValidationResultModel());
        
        // The hosts, name and rooms fields are marked mandatory. For each one, a change to its
        // buffered model triggers revalidation, and its background is driven by the shared
        // validation result model.
        ValidationComponentUtils.setMandatory(textHosts, true);
        ValidationComponentUtils.setMessageKey(textHosts, "hosts");
        getAdapter().getBufferedModel("hosts").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(textHosts, getAdapter()
            .getValidationResultModel());
        
        ValidationComponentUtils.setMandatory(textExamName, true);
        ValidationComponentUtils.setMessageKey(textExamName, "exam.id");
        getAdapter().getBufferedModel("name").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(textExamName, getAdapter()
            .getValidationResultModel());
        
        ValidationComponentUtils.setMandatory(textRooms, true);
        ValidationComponentUtils.setMessageKey(textRooms, "hosts");
        getAdapter().getBufferedModel("rooms").addPropertyChangeListener(getValidationListener());
        ValidationUtils.addValidationBackgroundHandler(textRooms, getAdapter()
            .getValidationResultModel());
    }
    
    /** {@inheritDoc} */
    @Override
    protected void doBind() {
        // Re-points the flags model at the current bean's flags, because the adapter may have been
        // built lazily for an earlier bean.
        getFlagsAdapter().setBean(getBean().getFlags());
        // Both radios bind to the same buffered "before" model with different choice values. The
        // radio whose value equals the model is selected, so the two act as one group.
        Bindings.bind(radioNone, getAdapter().getBufferedModel(
                "before"), Exam.Before.NONE);
        Bindings.bind(radioReboot, getAdapter().getBufferedModel(
                "before"), Exam.Before.REBOOT);
        // The creation date is shown as yyyy-MM-dd in a field made read-only in doInitialize.
        Bindings.bind(textExamCreated, new DateToStringConverter("yyyy-MM-dd",
                getAdapter().getBufferedModel("created")));
        // The expiry choices are the longs from the setting "exam.expires_values". The selection
        // writes into the buffered "expires" property, and the combo, created empty, gets its list
        // only here.
        BindingUtils.extbind(comboExpires, new SelectionInList(Settings
            .getLongs("exam.expires_values"), getAdapter().getBufferedModel("expires")));
        // The host collection is displayed as a single string built with HostConverter.CN; the
        // field is read-only, so edits happen only through the host chooser.
        Bindings.bind(textHosts, new CollectionToStringConverter(getAdapter()
            .getBufferedModel("hosts"), HostConverter.CN));
        Bindings.bind(checkInternet, new SwitchToBooleanConverter(
                getFlagsAdapter().getBufferedModel("internet"), true));
        // The two listeners keep internet and intranet in step: toggling either sets the other to
        // the same state. Checking internet selects intranet, whose listener then sets internet to
        // true. Internet is already true, so Swing fires no further item event and the chain
        // stops.
        checkInternet.addItemListener(e -> {
            if (checkInternet.isSelected()) {
                checkIntranet.setSelected(true);
            } else {
                checkIntranet.setSelected(false);
            }
        });
        Bindings.bind(checkIntranet, new SwitchToBooleanConverter(
                getFlagsAdapter().getBufferedModel("intranet"), true));
        checkIntranet.addItemListener(e -> {
            if (checkIntranet.isSelected()) {
                checkInternet.setSelected(true);
            } else {
                checkInternet.setSelected(false);
            }
        });
        // The exam name is the only directly editable text bound to the exam buffer.
        Bindings.bind(textExamName, getAdapter().getBufferedModel("name"));
        Bindings.bind(checkPrint, new SwitchToBooleanConverter(
            getFlagsAdapter().getBufferedModel("printer"), true));
        // Rooms are shown as a single string built with RoomConverter.CN, mirroring the hosts
        // field.
        Bindings.bind(textRooms, new CollectionToStringConverter(getAdapter()
            .getBufferedModel("rooms"), RoomConverter.CN));
        Bindings.bind(checkSwap, new SwitchToBooleanConverter(
            getFlagsAdapter().getBufferedModel("swap"), true));
        Bindings.bind(checkUsb, new SwitchToBooleanConverter(
            getFlagsAdapter().getBufferedModel("usb"), true));
    }
    
    /** {@inheritDoc} */
    @Override
    protected void doInitialize() {
        // Every component used by doBind, doAnnotate and buildContent is created here; those
        // methods would hit null fields if these components were missing.
        checkInternet = new JCheckBox(I18N.getLocalizedString("exam.internet"));
        checkIntranet = new JCheckBox(I18N.getLocalizedString("exam.intranet"));
        checkPrint = new JCheckBox(I18N.getLocalizedString("exam.print"));
        checkSwap = new JCheckBox(I18N.getLocalizedString("exam.swap"));
        checkUsb = new JCheckBox(I18N.getLocalizedString("exam.usb"));
        comboExpires = new JComboBox();
        comboExpires.setRenderer(new DefaultListRenderer(new TimerProvider()));
        radioNone = new JRadioButton(I18N.getLocalizedString("exam.before.none"));
        radioReboot = new JRadioButton(I18N.getLocalizedString("exam.before.reboot"));
        textExamName = new JTextField();
        textExamCreated = new JTextField();
        // The date, hosts and rooms fields are display-only. Hosts and rooms change only through
        // the chooser actions.
        textExamCreated.setEditable(false);
        textHosts = new JTextField();
        textHosts.setEditable(false);
        textRooms = new JTextField();
        textRooms.setEditable(false);
    }
    
    /**
     * @return the flags presentation model
     */
    PresentationModel<HostFlags> getFlagsAdapter() {
        // Built lazily on first use by doBind or the search action, and wraps the flags of
        // whatever bean is current at that moment.
        if (flagsAdapter == null) {
            flagsAdapter = buildFlagsAdapter();
        }
        return flagsAdapter;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void resizeHook(JComponent _component) {
        // The dialog content is sized with the JGoodies Resizer.ONE2ONE ratio.
        Resizer.ONE2ONE.resize(_component);
    }
}
