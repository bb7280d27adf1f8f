/*
 * Collects extra report answers about one host in a multi-step dialog and hands them, together
 * with the user id and password passed in, to an InventoryWorker run through ProgressTask. The
 * steps form a tree of Step nodes. There are five root steps: the second gets one child chosen by
 * a yes/no radio pair, and the third holds four cascade children plus a client child. The Previous
 * and Next actions walk this tree depth-first, using a stack of sibling lists and passing over
 * steps flagged as skipped, and each move ends in revalidateUI, which refreshes the buttons, the
 * shown panel and the numbered step list. Every input is bound through MapValueModel to one shared
 * data map, and getCleanData drops the keys that the chosen answers make irrelevant before the
 * data is handed over.
 */
package de.norrotor.ldc.ui.inventory;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.shared.ProgressTask;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.BindingUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Panels, steps and actions are created lazily by their getters on first call, so the order in
 * which they are first reached decides initialisation; getRootSteps in particular also sets the
 * current step as a side effect.
 */
public class ProfessionalReportWizard extends AbstractDialog {
    /**
     * Keeps a combo box from settling on a SEPARATOR entry: it remembers the last real selection
     * and, when the user picks a separator, selects that remembered item again.
     */
    private static class BlockComboListener implements ActionListener {
        private JComboBox combo;
        private Object currentItem;

        /**
         * With a non-empty model the first entry is selected; for a freshly created and still
         * empty combo, as in the build methods here, nothing is selected and currentItem starts as
         * null, so picking a separator first restores an empty selection.
         */
        BlockComboListener(JComboBox _combo) {
            combo = _combo;
            if (_combo.getModel().getSize() > 0) {
                _combo.setSelectedIndex(0);
            }
            currentItem = _combo.getSelectedItem();
        }

        public void actionPerformed(ActionEvent _ae) {
            // The cast expects String items, which matches the string arrays bound to these combos
            // in this class.
            String tempItem = (String) combo.getSelectedItem();
            if (SEPARATOR.equals(tempItem)) {
                // Setting the item fires this listener again, but the restored item is not a
                // separator, so the nested call only stores it again and stops.
                combo.setSelectedItem(currentItem);
            } else {
                currentItem = tempItem;
            }
        }
    }
    /**
     * Draws list entries as plain labels in the list's colours and font, except the SEPARATOR
     * marker, which is drawn as a horizontal line.
     */
    private static class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = 4484492270058596946L;

        private JSeparator separator;

        ComboBoxRenderer() {
            setOpaque(true);
            setBorder(new EmptyBorder(1, 1, 1, 1));
            separator = new JSeparator(SwingConstants.HORIZONTAL);
        }

        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            // A null value renders as empty text instead of failing on toString.
            String itemText = value == null ? "" : value.toString();

            if (SEPARATOR.equals(itemText)) {
                // One JSeparator instance is reused for every separator row and ignores selection
                // colours, so the line looks the same when highlighted.
                return separator;
            }

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());
            setText(itemText);
            return this;
        }
    }
    /**
     * Value model for one key of the shared data map, so each bound widget reads and writes
     * getData() directly; as an inner class it works on this dialog's map.
     */
    private class MapValueModel extends AbstractValueModel {
        private static final long serialVersionUID = 8652477004726065997L;

        private final Object defaultValue;
        private final String property;

        MapValueModel(String _property) {
            this(_property, null);
        }

        MapValueModel(String _property, Object _defaultValue) {
            property = _property;
            defaultValue = _defaultValue;
        }

        Object getDefaultValue() {
            return defaultValue;
        }

        String getProperty() {
            return property;
        }

        @Override
        public Object getValue() {
            // On the first read of a missing key the default is stored through setValue, so the
            // key then exists in the map and a change event fires. For example, the cascade
            // spinner's model puts 1 under ext_network_cascades on its first read. Without a
            // default, null is stored under the key.
            if (!getData().containsKey(getProperty())) {
                setValue(getDefaultValue());
            }
            return getData().get(getProperty());
        }

        @Override
        public void setValue(Object _newValue) {
            // Map.put returns the previous value, or null if the key was absent, and that result
            // is passed as the old value of the change event.
            fireValueChange(getData().put(getProperty(), _newValue), _newValue);
        }
    }
    /**
     * Node of the step tree: it holds the panel to show, the title, whether Next may be pressed,
     * and two skip flags whose union decides whether navigation and the step list pass over the
     * node.
     */
    private static class Step {
        /**
         * Set only through the parent's setSkip, so skipping a parent hides its direct children
         * without touching their own skip flag.
         */
        private boolean autoSkip;
        private LinkedList<Step> children;
        private Component content;
        /**
         * Defaults to true; steps that need an answer first switch it off, and a control's action
         * switches it back on.
         */
        private boolean nextAllowed = true;
        private Step parent;
        private boolean skip;
        private String text;

        Step() {
            super();
        }

        /**
         * Sets the back link before adding, because navigation climbs from a last or first child
         * to its parent through getParent.
         */
        void addChild(Step _child) {
            _child.setParent(this);
            getChildren().add(_child);
        }

        /**
         * Created lazily; hasChildren and setSkip also call this, so even a leaf ends up with an
         * empty list rather than null.
         */
        LinkedList<Step> getChildren() {
            if (children == null) {
                children = new LinkedList<>();
            }
            return children;
        }

        Component getContent() {
            return content;
        }

        Step getParent() {
            return parent;
        }

        String getText() {
            return text;
        }

        /**
         * Calling this on a leaf creates its empty children list as a side effect.
         */
        boolean hasChildren() {
            return getChildren().size() > 0;
        }

        boolean isAutoSkip() {
            return autoSkip;
        }

        boolean isNextAllowed() {
            return nextAllowed;
        }

        /**
         * A child counts as skipped if it was skipped itself or its parent was. For example,
         * cascade 2 stays hidden after the network step is shown again while the spinner is still
         * 1, because its own skip flag is still set.
         */
        boolean isSkip() {
            return isAutoSkip() || skip;
        }

        void setAutoSkip(boolean _autoSkip) {
            autoSkip = _autoSkip;
        }

        void setContent(Component _content) {
            content = _content;
        }

        void setNextAllowed(boolean _nextAllowed) {
            nextAllowed = _nextAllowed;
        }

        void setParent(Step _parent) {
            parent = _parent;
        }

        /**
         * Only direct children get autoSkip, and grandchildren are not reached. Clearing the flag
         * also clears autoSkip on every child, which the yes answer relies on to bring the network
         * children back.
         */
        void setSkip(boolean _skip) {
            skip = _skip;
            for (Step child : getChildren()) {
                child.setAutoSkip(_skip);
            }
        }

        void setText(String _text) {
            text = _text;
        }
    }
    /**
     * Marker entry placed in choice lists: ComboBoxRenderer draws it as a line and
     * BlockComboListener refuses it as a selection. The connection-type arrays spell it as a
     * literal, which matches because the strings are equal.
     */
    private static final String SEPARATOR = "SEPARATOR";
    private static final long serialVersionUID = 4431031157486504944L;
    /**
     * Vendor names stored as chosen under the cascade switch vendor keys, grouped by initial
     * letter with SEPARATOR between groups.
     */
    private static final String[] SWITCH_VENDORS = {"Accton", "ADC", "AirLive", "Alcatel-Lucent",
            "Allied Telesis", "Allnet", "Arista", "Asante", "Asus", "Avaya", SEPARATOR, "Belden", "Blade Network Technologies",
            "Brocade", SEPARATOR, "Ciena", "Cisco", SEPARATOR, "Dell", "D-Link", "DrayTek", SEPARATOR, "Edge-corE", "Edimax",
            "Enterasys", "Extreme Networks", SEPARATOR, "Force10 Networks", "Funkwerk EC",
            SEPARATOR, "Glimmerglass Networks", SEPARATOR, "HP", "Huawei", SEPARATOR, "IBM", "ImageStream", "INTELLINET",
            SEPARATOR, "Juniper", SEPARATOR, "Lancom", "Level One", "Linksys", "Longshine", SEPARATOR, "Moxa", "MRV Comminications",
            SEPARATOR, "Netgear", "New GreenNet", "Nokia-Siemens Networks", "Nortel", "N-Tron", SEPARATOR, "OvisLink", "Orckit-Corrigent",
            SEPARATOR, "Planet Technology", SEPARATOR, "Siemens Automation", "SMC", SEPARATOR, "TP-Link", "TRENDnet",
            SEPARATOR, "Zyxel", SEPARATOR, "Sonstige"};

    private JPanel contentPanel;
    /**
     * Step whose panel is shown; the navigation methods keep it in the list on top of stepsStack,
     * which doPrevious relies on to find its index.
     */
    private Step currentStep;
    /**
     * Answers keyed by ext_* names and shared by every MapValueModel; it is created lazily so the
     * constructor can fill it before any panel exists.
     */
    private Map<String, Object> data;
    private final Host host;
    private JPanel introductionPanel;
    private Step introductionStep;
    private JPanel networkPanel;
    private Step networkStep;
    private Action nextStepAction;
    private Action previousStepAction;
    private JPanel remyshnNoPanel;
    private Step remyshnNoStep;
    private JPanel remyshnPanel;
    private Step remyshnStep;
    private JPanel remyshnYesPanel;
    private Step remyshnYesStep;
    /**
     * Top-level order of steps; its first and last entries decide which buttons revalidateActions
     * enables.
     */
    private LinkedList<Step> rootSteps;
    private JPanel sessionPanel;
    private Step sessionStep;
    private JPanel stepsPanel;
    /**
     * Path of sibling lists from the root list down to the list that contains the current step.
     * Next pushes a children list when it enters a parent and pops when it leaves the last child;
     * Previous does the reverse.
     */
    private Stack<LinkedList<Step>> stepsStack;
    private JLabel titleLabel;
    private JPanel transmissionPanel;
    private Step transmissionStep;

    /**
     * The id and password go into the data map under keys that getCleanData does not remove, so
     * they reach the worker with the other answers.
     */
    public ProfessionalReportWizard(Host _host, String _uid, String _pass) {
        super(RootFrame.getInstance());
        host = _host;
        getData().put("ext_user_uid", _uid);
        getData().put("ext_user_pass", _pass);
    }

    @Override
    protected JComponent buildContent() {
        // Three columns: the step list, a gap and the wide content area. The rows hold the title,
        // the content and the button bar, separated by paragraph gaps.
        String colums = "120dlu, $lcg, f:330dlu";
        String rows = "p, $pg, f:270dlu, $pg, p";
        PanelBuilder builder = new PanelBuilder(new FormLayout(colums, rows, UiUtils.LAYOUT_MAP));
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // rchw(1, 1, 5, 1) lets the step list span all five rows of the first column.
        builder.add(getStepsPanel(), cc.rchw(1, 1, 5, 1));
        builder.add(getTitleLabel(), cc.rc(1, 3, CellConstraints.CENTER, CellConstraints.CENTER));
        builder.add(getContentPanel(), cc.rc(3, 3));
        builder.add(ButtonBarFactory.buildRightAlignedBar(new JButton(getPreviousStepAction()),
                        new JButton(getNextStepAction()),
                        new JButton(getOKAction()),
                        new JButton(getCancelAction()))
                , cc.rc(5, 3));
        // revalidateUI first reaches getRootSteps, which makes the introduction the current step,
        // and then fills the content panel, title and step list, so the returned panel already
        // shows the introduction step.
        revalidateUI();
        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        // The header title passes the host's cn value into the localized text.
        return new ExtHeaderPanel(I18N.getLocalizedString("view.inventory.pro.report.title", getHost().getCn()),
                I18N.getLocalizedString("view.inventory.pro.report.description"),
                IconUtils.getPNG("neotux{64}"));
    }

    /**
     * Builds a new form for cascade index _i, 0 to 3, whose five fields bind to keys starting with
     * ext_network_cascade plus _i; for example, _i = 2 gives ext_network_cascade2_switch_vendor.
     * removeNetworkCascade must list the same key names.
     */
    private Component buildNetworkCascadeStep(int _i) {
        String columns = "r:p, $lcg, f:p:g, $rg, r:p, $lcg, f:p:g";
        // The growing 0dlu rows above and below centre the three field rows vertically.
        String rows = "f:0dlu:g, p, $pg, p, $pg, p, f:0dlu:g";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // Grouping column 1 with 5 and column 3 with 7 gives both label columns and both field
        // columns equal widths, so the two halves line up.
        layout.setColumnGroups(new int[][]{{1, 5}, {3, 7}});
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        JComboBox switchVendor = new JComboBox();
        switchVendor.setRenderer(new ComboBoxRenderer());
        // The vendor list contains SEPARATOR rows, so it gets the separator renderer and the
        // listener that rejects them.
        switchVendor.addActionListener(new BlockComboListener(switchVendor));
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.switch_vendor").concat(":"), cc.rc(2, 1));
        builder.add(switchVendor, cc.rc(2, 3));
        JTextField switchModel = new JTextField();
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.switch_model").concat(":"), cc.rc(2, 5));
        builder.add(switchModel, cc.rc(2, 7));
        JComboBox cableType = new JComboBox();
        cableType.setRenderer(new DefaultListRenderer(new CableTypeProvider()));
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.cable_type").concat(":"), cc.rc(4, 1));
        builder.add(cableType, cc.rc(4, 3));
        JComboBox portType = new JComboBox();
        portType.setRenderer(new DefaultListRenderer(new PortTypeProvider()));
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.port_type").concat(":"), cc.rc(4, 5));
        builder.add(portType, cc.rc(4, 7));
        JComboBox connectionType = new JComboBox();
        connectionType.setRenderer(new ComboBoxRenderer());
        connectionType.addActionListener(new BlockComboListener(connectionType));
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.connection_type").concat(":"), cc.rc(6, 1));
        builder.add(connectionType, cc.rcw(6, 3, 5));
        // Binding
        ValueModel model = null;
        SelectionInList<String> selection = null;
        // The selected element of each SelectionInList is held in its MapValueModel, so the data
        // map stores the raw array string, such as optical_fiber; the providers set on the combos
        // only change how entries are drawn.
        model = new MapValueModel("ext_network_cascade" + _i + "_switch_vendor");
        selection = new SelectionInList<>(SWITCH_VENDORS, model);
        BindingUtils.extbind(switchVendor, selection);
        model = new MapValueModel("ext_network_cascade" + _i + "_switch_model");
        Bindings.bind(switchModel, model);
        model = new MapValueModel("ext_network_cascade" + _i + "_uplink_cable_type");
        selection = new SelectionInList<>(new String[]{"twisted_pair", "optical_fiber"}, model);
        BindingUtils.extbind(cableType, selection);
        model = new MapValueModel("ext_network_cascade" + _i + "_uplink_port_type");
        selection = new SelectionInList<>(new String[]{"base", "sfp"}, model);
        BindingUtils.extbind(portType, selection);
        model = new MapValueModel("ext_network_cascade" + _i + "_uplink_connection_type");
        // The literal SEPARATOR entries split single links, trunk sizes and 10 GBit into groups,
        // and they equal the SEPARATOR constant, so the renderer and BlockComboListener treat them
        // as dividers.
        selection = new SelectionInList<>(new String[]{"10/100 MBit", "1 GBit", "SEPARATOR", "2 GBit Trunk", "3 GBit Trunk",
                        "4 GBit Trunk", "5 GBit Trunk", "6 GBit Trunk", "7 GBit Trunk", "8 GBit Trunk", "9 GBit Trunk", "SEPARATOR", "10 GBit"},
                model);
        BindingUtils.extbind(connectionType, selection);
        return builder.getPanel();
    }

    /**
     * Same form as a cascade step without the switch fields, bound to fixed ext_network_client
     * keys that removeNetworkClient mirrors.
     */
    private Component buildNetworkClientStep() {
        String columns = "r:p, $lcg, f:p:g, $rg, r:p, $lcg, f:p:g";
        String rows = "f:0dlu:g, p, $pg, p, f:0dlu:g";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        layout.setColumnGroups(new int[][]{{1, 5}, {3, 7}});
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        JComboBox cableType = new JComboBox();
        cableType.setRenderer(new DefaultListRenderer(new CableTypeProvider()));
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.cable_type").concat(":"), cc.rc(2, 1));
        builder.add(cableType, cc.rc(2, 3));
        JComboBox portType = new JComboBox();
        portType.setRenderer(new DefaultListRenderer(new PortTypeProvider()));
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.port_type").concat(":"), cc.rc(2, 5));
        builder.add(portType, cc.rc(2, 7));
        JComboBox connection = new JComboBox();
        connection.setRenderer(new ComboBoxRenderer());
        connection.addActionListener(new BlockComboListener(connection));
        builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.connection_type").concat(":"), cc.rc(4, 1));
        builder.add(connection, cc.rcw(4, 3, 5));
        // Binding
        ValueModel model = null;
        SelectionInList<String> selection = null;
        model = new MapValueModel("ext_network_client_uplink_cable_type");
        selection = new SelectionInList<>(new String[]{"twisted_pair", "optical_fiber"}, model);
        BindingUtils.extbind(cableType, selection);
        model = new MapValueModel("ext_network_client_uplink_port_type");
        selection = new SelectionInList<>(new String[]{"base", "sfp"}, model);
        BindingUtils.extbind(portType, selection);
        model = new MapValueModel("ext_network_client_uplink_connection_type");
        selection = new SelectionInList<>(new String[]{"10/100 MBit", "1 GBit", "SEPARATOR", "2 GBit Trunk", "3 GBit Trunk",
                        "4 GBit Trunk", "5 GBit Trunk", "6 GBit Trunk", "7 GBit Trunk", "8 GBit Trunk", "9 GBit Trunk", "SEPARATOR", "10 GBit"},
                model);
        BindingUtils.extbind(connection, selection);
        return builder.getPanel();
    }

    @Override
    public void doApply() {
        super.doApply();
        InventoryWorker worker = new InventoryWorker(Collections.singletonList(getHost()));
        worker.setExtData(getCleanData());
        ProgressTask.process(worker);
    }

    /**
     * Works on a copy, so pruning leaves the bound models untouched. With yes, cascade blocks
     * beyond the chosen count are dropped: the checks run downward, so cascades = 2 removes
     * indexes 3 and 2 and keeps 0 and 1, and index 0 is not removed on this path. Any other
     * answer, including null when no radio was picked, removes the test results, both counts, the
     * client block and all four cascade blocks, but keeps the description and the user
     * credentials.
     */
    private Map<String, Object> getCleanData() {
        Map<String, Object> cleanData = new HashMap<>(getData());
        String remboCapable = (String) cleanData.get("ext_rembo_capable");
        if ("yes".equalsIgnoreCase(remboCapable)) {
            int cascades = (Integer) cleanData.get("ext_network_cascades");
            if (cascades < 4) {
                removeNetworkCascade(cleanData, 3);
            }
            if (cascades < 3) {
                removeNetworkCascade(cleanData, 2);
            }
            if (cascades < 2) {
                removeNetworkCascade(cleanData, 1);
            }
        } else {
            cleanData.remove("ext_autosensing_problem");
            cleanData.remove("ext_ps2_keyboard");
            cleanData.remove("ext_ps2_mouse");
            cleanData.remove("ext_usb_keyboard");
            cleanData.remove("ext_usb_mouse");
            cleanData.remove("ext_usb_legacy");
            cleanData.remove("ext_network_cascades");
            cleanData.remove("ext_network_sessions");
            removeNetworkClient(cleanData);
            removeNetworkCascade(cleanData, 0);
            removeNetworkCascade(cleanData, 1);
            removeNetworkCascade(cleanData, 2);
            removeNetworkCascade(cleanData, 3);
        }
        return cleanData;
    }

    /**
     * @return the contentPanel
     */
    JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
        }
        return contentPanel;
    }

    /**
     * @return the currentStep
     */
    Step getCurrentStep() {
        return currentStep;
    }

    /**
     * @return the data
     */
    Map<String, Object> getData() {
        if (data == null) {
            data = new HashMap<>();
        }
        return data;
    }

    /**
     * @return the host
     */
    Host getHost() {
        return host;
    }

    /**
     * @return the introductionPanel
     */
    JPanel getIntroductionPanel() {
        // A single growing row holds the localized introduction text as one label.
        if (introductionPanel == null) {
            String columns = "f:1dlu:g";
            String rows = "p:g";
            PanelBuilder builder = new PanelBuilder(new FormLayout(columns, rows));
            builder.setDefaultDialogBorder();
            CellConstraints cc = new CellConstraints();
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.introduction.content"), cc.rc(1, 1));
            introductionPanel = builder.getPanel();
        }
        return introductionPanel;
    }

    /**
     * @return the introductionStep
     */
    Step getIntroductionStep() {
        // Fixed first root step; revalidateActions disables Previous and OK while it is current.
        if (introductionStep == null) {
            introductionStep = new Step();
            introductionStep.setContent(getIntroductionPanel());
            introductionStep.setText(I18N.getLocalizedString("view.inventory.pro.report.step.introduction"));
        }
        return introductionStep;
    }

    /**
     * @return the networkPanel
     */
    JPanel getNetworkPanel() {
        // Spinner for the number of switch cascades, together with a picture that follows the
        // chosen count.
        if (networkPanel == null) {
            String columns = "p, $lcg, f:p:g";
            String rows = "f:0dlu:g, p, $pg, p, f:0dlu:g";
            PanelBuilder builder = new PanelBuilder(new FormLayout(columns, rows, UiUtils.LAYOUT_MAP));
            builder.setDefaultDialogBorder();
            CellConstraints cc = new CellConstraints();
            final JLabel label = new JLabel(IconUtils.getPNG("switch-cascade-1{352}"));
            JSpinner cascades = new JSpinner();
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.network.cascading").concat(":"), cc.rc(2, 1));
            builder.add(cascades, cc.rc(2, 3));
            builder.add(label, cc.rcw(4, 1, 3));
            networkPanel = builder.getPanel();
            // Binding
            cascades.setModel(SpinnerAdapterFactory.createNumberAdapter(new MapValueModel("ext_network_cascades", 1), 1, 1, 4, 1));
            // On each change the value is clamped into 1 to 4 and used for the icon name, so 3
            // gives switch-cascade-3{352}, and for the skip flags. Child i is skipped when i >=
            // value and it is not the last child, so the client step is never skipped. With value
            // 2, children 0 and 1 show, 2 and 3 are skipped, and 4, the client, shows.
            cascades.getModel().addChangeListener(_ce -> {
            	Integer value = (Integer) ((SpinnerModel) _ce.getSource()).getValue();
            	if (value < 1) {
            	    value = 1;
            	}
            	if (value > 4) {
            	    value = 4;
            	}
            	label.setIcon(IconUtils.getPNG("switch-cascade-" + value +"{352}"));
            	for (int i = 0; i < getNetworkStep().getChildren().size(); i++) {
            	    getNetworkStep().getChildren().get(i).setSkip((i >= value) && ((getNetworkStep().getChildren().size() - 1) > i));
            	}
            	// Only the step list is redrawn; the current step stays the network step.
            	revalidateSteps();
            });
        }
        return networkPanel;
    }

    /**
     * @return the networkStep
     */
    Step getNetworkStep() {
        // Children are added as cascade 1 to 4 and then the client, and the spinner listener
        // addresses them by position, so this order must match its index arithmetic.
        if (networkStep == null) {
            networkStep = new Step();
            networkStep.setContent(getNetworkPanel());
            networkStep.setText(I18N.getLocalizedString("view.inventory.pro.report.step.network"));
            Step c1 = new Step();
            c1.setContent(buildNetworkCascadeStep(0));
            // The number passed into the title is one more than the data index given to
            // buildNetworkCascadeStep.
            c1.setText(I18N.getLocalizedString("view.inventory.pro.report.step.network.cascade", 1));
            networkStep.addChild(c1);
            Step c2 = new Step();
            c2.setContent(buildNetworkCascadeStep(1));
            // Cascades 2 to 4 start skipped to match the spinner's default of one cascade.
            c2.setSkip(true);
            c2.setText(I18N.getLocalizedString("view.inventory.pro.report.step.network.cascade", 2));
            networkStep.addChild(c2);
            Step c3 = new Step();
            c3.setContent(buildNetworkCascadeStep(2));
            c3.setSkip(true);
            c3.setText(I18N.getLocalizedString("view.inventory.pro.report.step.network.cascade", 3));
            networkStep.addChild(c3);
            Step c4 = new Step();
            c4.setContent(buildNetworkCascadeStep(3));
            c4.setSkip(true);
            c4.setText(I18N.getLocalizedString("view.inventory.pro.report.step.network.cascade", 4));
            networkStep.addChild(c4);
            Step client = new Step();
            client.setContent(buildNetworkClientStep());
            client.setText(I18N.getLocalizedString("view.inventory.pro.report.step.network.client"));
            networkStep.addChild(client);
        }
        return networkStep;
    }

    /**
     * @return the nextStepAction
     */
    Action getNextStepAction() {
        if (nextStepAction == null) {
            nextStepAction = new AbstractAction(I18N.getLocalizedString("button.next.text")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent _e) {
                    doNext();
                }

                // Depth-first step. A parent leads to its first child and its children list is
                // pushed. A leaf leads to its next sibling; when it is the last sibling, the list
                // is popped and the search continues after its parent. Skipped targets are passed
                // over by recursing, and the UI is refreshed only on a step that is shown.
                private void doNext() {
                    Step sNext = null;
                    if (getCurrentStep().hasChildren()) {
                        sNext = getCurrentStep().getChildren().getFirst();
                        getStepsStack().push(getCurrentStep().getChildren());
                    } else {
                        LinkedList<Step> currentSteps = getStepsStack().peek();
                        // After the last child, for example the client step, the parent network
                        // step becomes the reference point in the root list, so the session step
                        // follows.
                        int index = currentSteps.indexOf(getCurrentStep()) + 1;
                        if (index >= currentSteps.size()) {
                            getStepsStack().pop();
                            currentSteps = getStepsStack().peek();
                            setCurrentStep(getCurrentStep().getParent());
                        }
                        // Recomputed because both the list and the current step may have changed
                        // in the branch above.
                        index = currentSteps.indexOf(getCurrentStep()) + 1;
                        ListIterator<Step> it = currentSteps.listIterator(index);
                        if (it.hasNext()) {
                            sNext = it.next();
                        }
                    }
                    if (sNext != null) {
                        setCurrentStep(sNext);
                        // A skipped step still becomes current first, because the recursive call
                        // searches onward from it.
                        if (sNext.isSkip()) {
                            doNext();
                        } else {
                            revalidateUI();
                        }
                    }
                }
            };
        }
        return nextStepAction;
    }

    /**
     * @return the previousStepAction
     */
    Action getPreviousStepAction() {
        if (previousStepAction == null) {
            previousStepAction = new AbstractAction(I18N.getLocalizedString("button.prev.text")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent _e) {
                    doPrevious();
                }

                // Mirror of doNext. The previous sibling is entered at its deepest last
                // descendant, pushing each children list passed on the way. From a first child,
                // the parent becomes current and the children list is popped.
                private void doPrevious() {
                    Step sPrevious = null;
                    LinkedList<Step> currentSteps = getStepsStack().peek();
                    int index = currentSteps.indexOf(getCurrentStep());
                    // Returns without change when the current step is not in the top list.
                    if (index == -1) {
                        return;
                    }
                    ListIterator<Step> it = currentSteps.listIterator(index);
                    if (it.hasPrevious()) {
                        sPrevious = it.previous();
                        // For example, going back from the session step pushes the network's
                        // children and lands on the client step, the network's last child.
                        while (sPrevious.hasChildren()) {
                            getStepsStack().push(sPrevious.getChildren());
                            sPrevious = sPrevious.getChildren().getLast();
                        }
                    }
                    // At index 0 there is no previous sibling; a first root step has no parent, so
                    // nothing happens there.
                    if (sPrevious == null) {
                        if (getCurrentStep().getParent() != null) {
                            sPrevious = getCurrentStep().getParent();
                            getStepsStack().pop();
                        }
                    }
                    if (sPrevious != null) {
                        setCurrentStep(sPrevious);
                        // Skipped steps recurse further back. For example, from the client step
                        // with one cascade, cascades 4, 3 and 2 are passed over to reach cascade
                        // 1.
                        if (sPrevious.isSkip()) {
                            doPrevious();
                        } else {
                            revalidateUI();
                        }
                    }
                }
            };
        }
        return previousStepAction;
    }

    /**
     * @return the remyshnNoPanel
     */
    JPanel getRemyshnNoPanel() {
        // Free-text area bound to ext_description, the same key as the comments area of the yes
        // panel, so text typed under either answer ends up under one key.
        if (remyshnNoPanel == null) {
            String columns = "f:p:g";
            String rows = "f:p:g";
            PanelBuilder builder = new PanelBuilder(new FormLayout(columns, rows, UiUtils.LAYOUT_MAP));
            builder.setDefaultDialogBorder();
            CellConstraints cc = new CellConstraints();
            JTextArea text = new JTextArea();
            builder.add(new JScrollPane(text), cc.rc(1, 1));
            // Binding
            Bindings.bind(text, new MapValueModel("ext_description"));
            return builder.getPanel();
        }
        return remyshnNoPanel;
    }

    /**
     * @return the remyshnNoStep
     */
    Step getRemyshnNoStep() {
        if (remyshnNoStep == null) {
            remyshnNoStep = new Step();
            remyshnNoStep.setText(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.error_description").concat(":"));
            remyshnNoStep.setContent(getRemyshnNoPanel());
        }
        return remyshnNoStep;
    }

    /**
     * @return the remyshnPanel
     */
    JPanel getRemyshnPanel() {
        // Yes/no question whose answer reshapes the tree: it replaces the current step's children
        // with the matching detail step and hides or shows the network and session steps.
        if (remyshnPanel == null) {
            String columns = "p, $lcg, p, $rg, f:p:g";
            String rows = "f:0dlu:g, p, $pg, p, f:0dlu:g";
            PanelBuilder builder = new PanelBuilder(new FormLayout(columns, rows, UiUtils.LAYOUT_MAP));
            builder.setDefaultDialogBorder();
            CellConstraints cc = new CellConstraints();
            JRadioButton rNo = new JRadioButton(new AbstractAction(I18N.getLocalizedString("button.no.text")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent _e) {
                    // The action reads getCurrentStep(), which is this step while its panel is
                    // shown, and clears its children first, so switching answers leaves only one
                    // detail step attached.
                    getCurrentStep().getChildren().clear();
                    // Either answer unlocks Next, which this step starts with disabled.
                    getCurrentStep().setNextAllowed(true);
                    // Skipping these parents also auto-skips their children, so the cascade and
                    // client steps drop out of navigation and of the step list.
                    getNetworkStep().setSkip(true);
                    getSessionStep().setSkip(true);
                    getCurrentStep().addChild(getRemyshnNoStep());
                    revalidateActions();
                    revalidateSteps();
                }
            });
            JRadioButton rYes = new JRadioButton(new AbstractAction(I18N.getLocalizedString("button.yes.text")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent _e) {
                    getCurrentStep().getChildren().clear();
                    getCurrentStep().setNextAllowed(true);
                    // Un-skipping clears the children's autoSkip, but cascades whose own skip flag
                    // was set by the spinner stay hidden.
                    getNetworkStep().setSkip(false);
                    getSessionStep().setSkip(false);
                    getCurrentStep().addChild(getRemyshnYesStep());
                    revalidateActions();
                    revalidateSteps();
                }
            });
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.capable"), cc.rc(2, 1));
            builder.add(rYes, cc.rc(2, 3));
            builder.add(rNo, cc.rc(2, 5));
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.description"), cc.rcw(4, 1, 5));
            remyshnPanel = builder.getPanel();
            // Binding
            ValueModel model = new MapValueModel("ext_rembo_capable");
            Bindings.bind(rNo, model, "no");
            Bindings.bind(rYes, model, "yes");
        }
        return remyshnPanel;
    }

    /**
     * @return the remyshnStep
     */
    Step getRemyshnStep() {
        if (remyshnStep == null) {
            remyshnStep = new Step();
            remyshnStep.setContent(getRemyshnPanel());
            // Next starts disabled until a radio answer is chosen.
            remyshnStep.setNextAllowed(false);
            remyshnStep.setText(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn"));
        }
        return remyshnStep;
    }

    /**
     * @return the remyshnYesPanel
     */
    JPanel getRemyshnYesPanel() {
        // Six test-result combos and a comments area. Field rows alternate with line gaps, and the
        // last row grows to give the text area the spare height.
        if (remyshnYesPanel == null) {
            String columns = "r:p, $lcg, f:p:g";
            String rows = "p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $pg, p, $lg, f:p:g";
            FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            CellConstraints cc = new CellConstraints();
            JComboBox comboPS2Mouse = new JComboBox();
            comboPS2Mouse.setRenderer(new DefaultListRenderer(new TestResultLabelProvider()));
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.ps2_mouse").concat(":"), cc.rc(1, 1));
            builder.add(comboPS2Mouse, cc.rc(1, 3));
            JComboBox comboPS2Keyboard = new JComboBox();
            comboPS2Keyboard.setRenderer(new DefaultListRenderer(new TestResultLabelProvider()));
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.ps2_keyboard").concat(":"), cc.rc(3, 1));
            builder.add(comboPS2Keyboard, cc.rc(3, 3));
            JComboBox comboUSBMouse = new JComboBox();
            comboUSBMouse.setRenderer(new DefaultListRenderer(new TestResultLabelProvider()));
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.usb_mouse").concat(":"), cc.rc(5, 1));
            builder.add(comboUSBMouse, cc.rc(5, 3));
            JComboBox comboUSBKeyboard = new JComboBox();
            comboUSBKeyboard.setRenderer(new DefaultListRenderer(new TestResultLabelProvider()));
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.usb_keyboard").concat(":"), cc.rc(7, 1));
            builder.add(comboUSBKeyboard, cc.rc(7, 3));
            JComboBox comboUSBLegacy = new JComboBox();
            comboUSBLegacy.setRenderer(new DefaultListRenderer(new TestResultLabelProvider()));
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.usb_legacy").concat(":"), cc.rc(9, 1));
            builder.add(comboUSBLegacy, cc.rc(9, 3));
            JComboBox comboAutosensingProblem = new JComboBox();
            comboAutosensingProblem.setRenderer(new DefaultListRenderer(new TestResultLabelProvider()));
            builder.addLabel(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.autosensing_problem").concat(":"), cc.rc(11, 1));
            builder.add(comboAutosensingProblem, cc.rc(11, 3));
            JTextArea text = new JTextArea();
            builder.addSeparator(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.comments").concat(":"), cc.rcw(13, 1, 3));
            builder.add(new JScrollPane(text), cc.rcw(15, 1, 3));
            remyshnYesPanel = builder.getPanel();
            // Binding
            ValueModel model = null;
            SelectionInList<String> selection = null;
            // Each list starts with n/t, and the allowed codes differ per test: the PS/2 lists
            // also offer n/a, USB legacy offers n/a, on and off, and autosensing offers yes or no.
            // The raw code is what gets stored.
            model = new MapValueModel("ext_autosensing_problem");
            selection = new SelectionInList<>(new String[]{"n/t", "yes", "no"}, model);
            BindingUtils.extbind(comboAutosensingProblem, selection);
            model = new MapValueModel("ext_ps2_keyboard");
            selection = new SelectionInList<>(new String[]{"n/t", "n/a", "ok", "nok"}, model);
            BindingUtils.extbind(comboPS2Keyboard, selection);
            model = new MapValueModel("ext_ps2_mouse");
            selection = new SelectionInList<>(new String[]{"n/t", "n/a", "ok", "nok"}, model);
            BindingUtils.extbind(comboPS2Mouse, selection);
            model = new MapValueModel("ext_usb_keyboard");
            selection = new SelectionInList<>(new String[]{"n/t", "ok", "nok"}, model);
            BindingUtils.extbind(comboUSBKeyboard, selection);
            model = new MapValueModel("ext_usb_legacy");
            selection = new SelectionInList<>(new String[]{"n/t", "n/a", "on", "off"}, model);
            BindingUtils.extbind(comboUSBLegacy, selection);
            model = new MapValueModel("ext_usb_mouse");
            selection = new SelectionInList<>(new String[]{"n/t", "ok", "nok"}, model);
            BindingUtils.extbind(comboUSBMouse, selection);
            // Same key as the no panel's text area.
            model = new MapValueModel("ext_description");
            Bindings.bind(text, model);
        }
        return remyshnYesPanel;
    }

    /**
     * @return the remyshnYesStep
     */
    Step getRemyshnYesStep() {
        if (remyshnYesStep == null) {
            remyshnYesStep = new Step();
            remyshnYesStep.setText(I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results").concat(":"));
            remyshnYesStep.setContent(getRemyshnYesPanel());
        }
        return remyshnYesStep;
    }

    /**
     * @return the rootSteps
     */
    LinkedList<Step> getRootSteps() {
        if (rootSteps == null) {
            rootSteps = new LinkedList<>();
            rootSteps.add(getIntroductionStep());
            rootSteps.add(getRemyshnStep());
            rootSteps.add(getNetworkStep());
            rootSteps.add(getSessionStep());
            rootSteps.add(getTransmissionStep());
            // Setting the current step here means any read of it before the root list exists sees
            // null; revalidateActions builds this list before it reads the current step.
            setCurrentStep(getIntroductionStep());
        }
        return rootSteps;
    }

    /**
     * @return the sessionPanel
     */
    JPanel getSessionPanel() {
        if (sessionPanel == null) {
            String columns = "p, $lcg, f:p:g";
            String rows = "f:0dlu:g, p, f:0dlu:g";
            FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            CellConstraints cc = new CellConstraints();
            JLabel label = new JLabel(I18N.getLocalizedString("view.inventory.pro.report.step.session.clients").concat(":"));
            JSpinner sessions = new JSpinner();
            builder.add(label, cc.rc(2, 1));
            builder.add(sessions, cc.rc(2, 3));
            sessionPanel = builder.getPanel();
            // Binding
            sessions.setModel(SpinnerAdapterFactory.createNumberAdapter(new MapValueModel("ext_network_sessions", 1), 1, 1, 99, 1));
        }
        return sessionPanel;
    }

    /**
     * @return the sessionStep
     */
    Step getSessionStep() {
        if (sessionStep == null) {
            sessionStep = new Step();
            sessionStep.setContent(getSessionPanel());
            sessionStep.setText(I18N.getLocalizedString("view.inventory.pro.report.step.session"));
        }
        return sessionStep;
    }

    /**
     * @return the stepsPanel
     */
    JPanel getStepsPanel() {
        if (stepsPanel == null) {
            stepsPanel = new JPanel();
            // One-pixel matte border on the right side only, separating the step list from the
            // content.
            stepsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.BLACK));
            stepsPanel.setLayout(new BoxLayout(stepsPanel, BoxLayout.Y_AXIS));
        }
        return stepsPanel;
    }

    /**
     * @return the stepsStack
     */
    Stack<LinkedList<Step>> getStepsStack() {
        if (stepsStack == null) {
            stepsStack = new Stack<>();
            // The root list is pushed first as the bottom entry, so the first peek returns it.
            stepsStack.push(getRootSteps());
        }
        return stepsStack;
    }

    /**
     * @return the titleLabel
     */
    JLabel getTitleLabel() {
        if (titleLabel == null) {
            titleLabel = new JLabel();
            // Bold, 14-point version of the default label font.
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD).deriveFont(14f));
        }
        return titleLabel;
    }

    /**
     * @return the transmissionPanel
     */
    JPanel getTransmissionPanel() {
        if (transmissionPanel == null) {
            String columns = "f:p:g";
            String rows = "f:0dlu:g, p, f:0dlu:g";
            FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            CellConstraints cc = new CellConstraints();
            JCheckBox check = new JCheckBox(I18N.getLocalizedString("view.inventory.pro.report.step.finish.terms"));
            check.addActionListener(_e -> {
            	// This is the last root step, and revalidateActions maps its nextAllowed to the OK
            	// action, so ticking the box enables OK and unticking disables it.
            	getTransmissionStep().setNextAllowed(check.isSelected());
            	revalidateActions();
            });
            builder.add(check, cc.rc(2, 1));
            transmissionPanel = builder.getPanel();
        }
        return transmissionPanel;
    }

    /**
     * @return the transmissionStep
     */
    Step getTransmissionStep() {
        if (transmissionStep == null) {
            transmissionStep = new Step();
            transmissionStep.setContent(getTransmissionPanel());
            // Starts locked, so OK stays disabled until the terms box is ticked.
            transmissionStep.setNextAllowed(false);
            transmissionStep.setText(I18N.getLocalizedString("view.inventory.pro.report.step.finish"));
        }
        return transmissionStep;
    }

    boolean isNextStepAllowed() {
        // Covers the null current step that exists until getRootSteps first runs.
        return (getCurrentStep() != null) && getCurrentStep().isNextAllowed();
    }

    /**
     * Key names must match those bound in buildNetworkCascadeStep for the same index.
     */
    private void removeNetworkCascade(Map<String, Object> _data, int _i) {
        _data.remove("ext_network_cascade" + _i + "_switch_model");
        _data.remove("ext_network_cascade" + _i + "_switch_vendor");
        _data.remove("ext_network_cascade" + _i + "_uplink_cable_type");
        _data.remove("ext_network_cascade" + _i + "_uplink_port_type");
        _data.remove("ext_network_cascade" + _i + "_uplink_connection_type");
    }

    private void removeNetworkClient(Map<String, Object> _data) {
        _data.remove("ext_network_client_uplink_cable_type");
        _data.remove("ext_network_client_uplink_port_type");
        _data.remove("ext_network_client_uplink_connection_type");
    }

    /**
     * Three cases. On the first root step, Previous and OK are off. On the last root step, Next is
     * off and OK follows the step's flag. Anywhere else, Previous is on, OK is off and Next
     * follows the flag; child steps always fall into this last case.
     */
    private void revalidateActions() {
        // getRootSteps is evaluated before getCurrentStep, so on the first call the current step
        // is already set when compared.
        if (getRootSteps().getFirst().equals(getCurrentStep())) {
            getPreviousStepAction().setEnabled(false);
            getNextStepAction().setEnabled(isNextStepAllowed());
            getOKAction().setEnabled(false);
        } else if (getRootSteps().getLast().equals(getCurrentStep())) {
            getPreviousStepAction().setEnabled(true);
            getNextStepAction().setEnabled(false);
            getOKAction().setEnabled(isNextStepAllowed());
        } else {
            getPreviousStepAction().setEnabled(true);
            getNextStepAction().setEnabled(isNextStepAllowed());
            getOKAction().setEnabled(false);
        }
    }

    private void revalidateContent() {
        // Clearing first means a null current step leaves the area empty; revalidate and repaint
        // are needed because components changed after layout.
        getContentPanel().removeAll();
        if (getCurrentStep() != null) {
            getContentPanel().add(getCurrentStep().getContent(), BorderLayout.CENTER);
            getTitleLabel().setText(getCurrentStep().getText());
        }
        getContentPanel().revalidate();
        getContentPanel().repaint();
    }

    /**
     * Adds one label for the step, bold when it is current, and recurses into children that are
     * not skipped, numbering them by shown position. With prefix 3. the second shown child gets
     * the prefix "   3.2." and its label reads that prefix, a space and its title.
     */
    private void revalidateStep(JPanel _panel, Step _step, String _prefix) {
        JLabel label = new JLabel();
        label.setText(_prefix + " " + _step.getText());
        if (_step.equals(getCurrentStep())) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        _panel.add(label);
        // j counts only shown children, so skipped ones leave no gap in the numbers.
        int j = 0;
        for (int i = 0; i < _step.getChildren().size(); i++) {
            Step step = _step.getChildren().get(i);
            if (!step.isSkip()) {
                revalidateStep(_panel, step, "   " + _prefix + ++j + ".");
            }
        }
    }

    /**
     * Rebuilds the whole list each time with the same shown-only counter at root level; after a no
     * answer it reads 1 introduction, 2 the question with 2.1 the description step, then 3 the
     * final step. Children of a skipped parent are not visited.
     */
    private void revalidateSteps() {
        getStepsPanel().removeAll();
        int j = 0;
        for (int i = 0; i < getRootSteps().size(); i++) {
            Step step = getRootSteps().get(i);
            if (!step.isSkip()) {
                revalidateStep(getStepsPanel(), step, ++j + ".");
            }
        }
        getStepsPanel().revalidate();
        getStepsPanel().repaint();
    }

    /**
     * Order is actions, content, then step list; each reads the current step, which the navigation
     * actions set before calling this.
     */
    private void revalidateUI() {
        revalidateActions();
        revalidateContent();
        revalidateSteps();
    }

    /**
     * Only stores the step; callers refresh the UI themselves, as the navigation actions do
     * through revalidateUI.
     */
    void setCurrentStep(Step _current) {
        currentStep = _current;
    }
}
