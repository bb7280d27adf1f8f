/*
 * Builds a Swing view in which the user picks a result limit, an ordering dimension, a mimetype
 * and a time frame, sends them as a top request to the server and draws the returned key/value
 * pairs as a horizontal bar chart. The spinner and the by and mimetype combos are bound through a
 * JGoodies BeanAdapter to one lazily created TopRequest bean, while the two date pickers write the
 * bean's time through property listeners. When a control reports a change, a shared listener
 * empties the chart dataset and rewrites the chart subtitle. The search action passes an anonymous
 * processor to the communication manager; its setUp, processJson and tearDown callbacks prepare
 * the view, fill the dataset and report the outcome. Every component is created on the first call
 * of its getter, so buildPanel brings the whole component tree into existence.
 */
package de.norrotor.ldc.ui.analysis.top;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.analysis.surfing.By;
import de.norrotor.ldc.ui.analysis.surfing.Epoch;
import de.norrotor.ldc.ui.analysis.surfing.Mimetype;
import de.norrotor.ldc.ui.analysis.surfing.SurfingView;
import de.norrotor.ldc.ui.analysis.surfing.Type;
import de.norrotor.ldc.ui.shared.provider.ByProvider;
import de.norrotor.ldc.ui.shared.provider.EpochProvider;
import de.norrotor.ldc.ui.shared.provider.MimetypeProvider;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.renderer.DefaultListRenderer;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

/**
 * Top results view.
 *
 */
public class TopView extends AbstractView {

    /**
     * Shared by the combos and the date pickers as ActionListener and by the limit spinner as
     * ChangeListener; both entry points discard the current bars and rebuild the subtitle, because
     * the shown result belongs to the previous criteria.
     */
    private class DefaultListener implements ActionListener, ChangeListener {
        DefaultListener() {
        }

        @Override
        public void actionPerformed(final ActionEvent _ae) {
            TopView.this.getDataset().clear();
            TopView.this.validateSubtitle();
        }

        /**
         * The spinner reports changes as ChangeEvents, not ActionEvents, so this second entry
         * point repeats the same work.
         */
        @Override
        public void stateChanged(final ChangeEvent _ce) {
            TopView.this.getDataset().clear();
            TopView.this.validateSubtitle();
        }
    }

    /**
     * Service method to deserialize the provided key.
     *
     * @see Processor
     */
    public interface KeyDeserializer {
        /**
         * Receives the raw key text of a result row, or the empty string when the key is not a
         * JSON primitive, and returns the label used as chart column key; keys that map to the
         * same label end up in one column, where the later value replaces the earlier one.
         */
        String deserialize(String _key);
    }

    /**
     * Adapter for the data object to be sent against the server. Holds all selectable options for
     * the top analysis.
     *
     * @see TopRequest
     */
    private BeanAdapter<TopRequest> adapter;
    /**
     * Data object with info about the requests criteria, e.g. time frame to filter.
     *
     * @see #getBean()
     */
    private TopRequest bean;
    /**
     * Button to reset the data set of the visualizer.
     *
     * @see #getButtonClear()
     */
    private JButton buttonClear;
    /**
     * Button to start the top request against server
     *
     * @see #getButtonSearch()
     */
    private JButton buttonSearch;
    /**
     * Visualizer to show results from server request.
     *
     * @see #getChart()
     */
    private JFreeChart chart;
    /**
     * Selection of the 'dimension' the resulting data set is ordered by.
     *
     * @see By
     * @see #getComboBy()
     */
    private JComboBox comboBy;
    /**
     * Selection of the visited mimetype data set to filter on.
     *
     * @see Mimetype
     * @see #getComboMimetype()
     */
    private JComboBox comboMimetype;
    /**
     * Selection of the tracking data time frame to filter on, e.g. only results from 'today' or
     * only from guided range.
     *
     * @see Epoch
     * @see #getPickerFrom()
     * @see #getPickerUntil()
     * @see #getComboTime()
     */
    private JComboBox comboTime;
    /**
     * Data set which is used at {@link #getChart()} to visualize returned results.
     *
     * @see #getDataset()
     */
    private DefaultCategoryDataset dataset;
    /**
     * Optional processor, which translates request result keys to something meaningful.
     *
     * @see #getDeserializer()
     * @see #setDeserializer(de.norrotor.ldc.ui.analysis.top.TopView.KeyDeserializer)
     */
    private KeyDeserializer deserializer;
    /**
     * Default chart menu, shown if no custom context menu applies.
     *
     * @see #getFallbackPopupMenu()
     */
    private JPopupMenu fallbackPopupMenu;
    /**
     * Visual feedback to inform the user about an ongoing search process.
     *
     * @see #getLabelBusy()
     */
    private JXBusyLabel labelBusy;
    /**
     * Label to inform the user about the search state.
     *
     * @see #getLabelResult()
     */
    private JLabel labelResult;
    /**
     * Panel with busy indicator, result label and search button.
     *
     * @see #getPanelButtons()
     */
    private JPanel panelButtons;
    /**
     * Panel to show top results.
     *
     * @see #getPanelChart()
     */
    private ChartPanel panelChart;
    /**
     * Panel with all search controls.
     *
     * @see #getPanelControl()
     */
    private JPanel panelControl;
    /**
     * Panel should contain controls for time frame selection.
     *
     * @see #getPanelTime()
     */
    private JPanel panelTime;
    /**
     * Picker for tracking time frame, where to search from.
     *
     * @see #getPickerFrom()
     */
    private JXDatePicker pickerFrom;
    /**
     * Picker for tracking time frame, where to search until.
     *
     * @see #getPickerUntil()
     */
    private JXDatePicker pickerUntil;
    /**
     * Custom context menu for chart entities.
     *
     * @see EntityPopupMenu
     */
    private EntityPopupMenu popupMenu;
    /**
     * Spinner to choose result set size.
     *
     * @see #getSpinnerLimit()
     */
    private JSpinner spinnerLimit;
    /**
     * Hint text with the current search criteria.
     *
     * @see #getSubtitle()
     */
    private TextTitle subtitle;

    /**
     * Chart title. Set at constructor time.
     *
     * @see #getTitle()
     * @see #getChart()
     */
    private final String title;
    /**
     * Type of the view, used for the request data object.
     *
     * @see #getType()
     * @see #getBean()
     */
    private final Type type;

    /**
     * Create new view.
     *
     * @param _type Type of the view
     * @param _categoryDescription chart title
     */
    public TopView(final Type _type, final String _categoryDescription) {
        // The title is only stored here and is applied to the chart in getChart; the type is read
        // once, when getBean first creates the request bean.
        this.title = _categoryDescription;
        this.type = _type;
    }

    @Action( name = "searchClear" )
    public void actionSearchClear() {
        // Only the bars are removed; the subtitle and the result label keep their current text.
        getDataset().clear();
    }

    /**
     * This action sends the top request and prepares the view to present the incoming result.
     * If returned data set is empty, show warning message to the user.
     */
    @Action( name = "searchStart" )
    public void actionSearchStart() {
        // The whole bean travels as data object, and its limit is also passed separately as the
        // data number of the request.
        final Request request = new Request(Command.WEBFILTER_LOGS_LIST);
        request.setDataObject(getBean());
        request.setDataNumber(getBean().getLimit());

        // processJson depends on the by field filled in setUp, so setUp has to run before any
        // result object is processed; the callbacks touch Swing components and the dataset
        // directly, and getLevel asks for the EVENT_DISPATCH_THREAD level.
        CommunicationManager.getInstance().request(request, new JsonProcessorAdapter() {
            // Captured once in setUp, so changing the combo while a request is running changes
            // neither the scaling nor the row key of the values from this response.
            private By by; // of selected 'by'
            @Override
            public String getDescription() {
                return I18N.getLocalizedString("view.progress.webfilter_logs_list");
            }

            @Override
            public Processor.ProcessorLevel getLevel() {
                return Processor.ProcessorLevel.EVENT_DISPATCH_THREAD;
            }

            @Override
            public void processJson(final JsonObject _object) {
                // Each JSON object becomes one bar: the key gives the bar label and the value
                // gives its length.
                final JsonElement jkey   = _object.get("key");
                final JsonElement jvalue = _object.get("value");

                String lkey = null;
                // A JSON null key gets the localized miscellaneous label and does not pass through
                // the deserializer.
                if (jkey.isJsonNull()) {
                    lkey = I18N.getLocalizedString("top.misc");
                } else {
                    lkey = jkey.isJsonPrimitive() ? jkey.getAsString() : "";
                    if (getDeserializer() != null) {
                        lkey = getDeserializer().deserialize(lkey);
                    }
                }

                // A non-primitive value becomes -1; with TIME or TRANSFER the integer divisions
                // below turn it into 0, because Java division truncates toward zero.
                Long lvalue = jvalue.isJsonPrimitive() ? jvalue.getAsLong() : -1L;
                // Scaling uses integer division, so fractions are dropped. TIME turns milliseconds
                // into minutes, e.g. 150000 / 1000 = 150, 150 / 60 = 2. TRANSFER turns bytes into
                // mebibytes, e.g. 3500000 / 1024 = 3417, 3417 / 1024 = 3. ACCESS falls through
                // unchanged. These units match the range axis labels set in getComboBy.
                switch (this.by) {
                    case TIME:
                        lvalue /= 1000L;
                        lvalue /= 60L;
                        break;
                    case TRANSFER:
                        lvalue /= 1024L;
                        lvalue /= 1024L;
                        break;
                }
                // The row key is the same by label for every object of one response, so all bars
                // form a single series painted with series colour 0, and each label is a column.
                getDataset().addValue(
                    lvalue, ByProvider.asString(this.by), lkey
                );
            }

            @Override
            public void setUp() {
                this.by = (By) getComboBy().getSelectedItem();

                // Disabling the button's action blocks another search until tearDown enables it
                // again.
                getButtonSearch().getAction().setEnabled(false);
                getDataset().clear();
                getLabelBusy().setBusy(true);
                // The colour is reset because an earlier tearDown may have left the label red.
                getLabelResult().setForeground(Color.BLACK);
                getLabelResult().setText(I18N.getLocalizedString("surfing.search_in_progress"));
            }

            @Override
            public void tearDown() {
                getButtonSearch().getAction().setEnabled(true);
                getLabelBusy().setBusy(false);

                // A response without any column counts as empty and gets the red warning;
                // otherwise the progress text is removed.
                if (getDataset().getColumnCount() == 0) {
                    getLabelResult().setForeground(Color.RED);
                    getLabelResult().setText(I18N.getLocalizedString("surfing.empty_search"));
                } else {
                    getLabelResult().setText(null);
                }
            }
        });
    }

    /**
     * Maps the Enter key in the component's default input map to the searchStart action, so
     * pressing Enter in this control starts a search.
     */
    private void bindEnterKey(final JComponent _comp) {
        _comp.getActionMap().put("search", Application.getAction(this,"searchStart"));
        _comp.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "search");
    }

    @Override
    protected JComponent buildPanel() {
        final String columns = "f:m:g";
        // One growing column; the control panel takes its preferred height, a paragraph gap
        // follows, and the chart row takes all remaining height.
        final String rows = "f:p, $pg, f:m:g";

        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();
        builder.add(getPanelControl(),  cc.rc(1, 1));
        builder.add(getPanelChart(),    cc.rc(3, 1));

        return builder.getPanel();
    }

    /**
     * Create adapter for data object, delivered with request.
     *
     * @see #getBean()
     */
    public BeanAdapter<TopRequest> getAdapter() {
        // The value models fetched later by property name, "by", "mimetype" and "limit", read and
        // write the matching properties of the bean wrapped here.
        if (this.adapter == null) {
            this.adapter = new BeanAdapter<>(getBean());
        }
        return this.adapter;
    }

    public TopRequest getBean() {
        if (this.bean == null) {
            // The request type is fixed by the constructor argument and does not change for the
            // lifetime of the view.
            this.bean = new TopRequest(getType());
        }
        return this.bean;
    }

    public JButton getButtonClear() {
        if (this.buttonClear == null) {
            this.buttonClear = new JButton(Application.getAction(this,"searchClear"));
        }
        return this.buttonClear;
    }

    public JButton getButtonSearch() {
        if (this.buttonSearch == null) {
            this.buttonSearch = new JButton(Application.getAction(this,"searchStart"));
        }
        return this.buttonSearch;
    }

    /**
     * Created once and shared with the chart panel; the plot draws the dataset returned by
     * getDataset, which the search processor fills.
     */
    public JFreeChart getChart() {
        if (this.chart == null) {
            final CategoryAxis categoryAxis = new CategoryAxis("");
            final ValueAxis valueAxis = new NumberAxis("");

            final BarRenderer renderer = new BarRenderer();
            // The tooltip shows the column label and the value formatted with the default-locale
            // NumberFormat, e.g. "docs = 1,234" in an English locale.
            renderer.setBaseToolTipGenerator( (_dataset, _row, _column)
                -> _dataset.getColumnKey(_column) + " = " + NumberFormat.getInstance().format(_dataset.getValue(_row, _column)));
            renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            renderer.setBaseItemLabelsVisible(true);
            // Places the value label just outside the end of each positive bar, with its text
            // starting there, which suits the horizontal orientation set below.
            renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT));
            renderer.setSeriesPaint(0, Colors.getBarRendererColor());
            renderer.setShadowVisible(false);

            final CategoryPlot plot = new CategoryPlot(
                getDataset(), categoryAxis, valueAxis, renderer
            );
            plot.setOrientation(PlotOrientation.HORIZONTAL);

            // The chart is built with an empty title and the real title is set afterwards through
            // getTitle(); adding the subtitle calls getSubtitle, which also creates the combos and
            // pickers it reads.
            this.chart = new JFreeChart("", plot);
            this.chart.addSubtitle(getSubtitle());
            this.chart.getTitle().setText(getTitle());
            this.chart.setAntiAlias(true);
            this.chart.setBorderVisible(true);
            this.chart.setTextAntiAlias(true);
        }
        return this.chart;
    }

    public JComboBox getComboBy() {
        if (this.comboBy == null) {
            this.comboBy = new JComboBox<>();
            this.comboBy.addActionListener(new DefaultListener());
            // Keeps the range axis unit in step with the scaling in processJson: minutes for TIME,
            // MB for TRANSFER and no unit for ACCESS.
            this.comboBy.addActionListener(_ae -> {
                switch ((By) getComboBy().getSelectedItem()) {
                    case TIME:
                        getChart().getCategoryPlot().getRangeAxis().setLabel("min");
                        break;
                    case TRANSFER:
                        getChart().getCategoryPlot().getRangeAxis().setLabel("MB");
                        break;
                    case ACCESS:
                        getChart().getCategoryPlot().getRangeAxis().setLabel("");
                        break;
                }
            });
            this.comboBy.setRenderer(new DefaultListRenderer(new ByProvider()));
            // SelectionInList offers all By values and writes the chosen one into the bean's "by"
            // property, so the bean matches the combo without any listener of our own.
            Bindings.bind(
                this.comboBy, new SelectionInList(
                    By.values(), getAdapter().getValueModel("by")
                )
            );
            bindEnterKey(this.comboBy);
        }
        return this.comboBy;
    }

    public JComboBox getComboMimetype() {
        if (this.comboMimetype == null) {
            this.comboMimetype = new JComboBox<>();
            this.comboMimetype.addActionListener(new DefaultListener());
            Bindings.bind(
                this.comboMimetype, new SelectionInList(
                    Mimetype.values(), getAdapter().getValueModel("mimetype")
                )
            );
            bindEnterKey(this.comboMimetype);
            this.comboMimetype.setRenderer(new DefaultListRenderer(new MimetypeProvider()));
            // The default is selected after the binding and the listeners are in place, so a
            // change here reaches the bean and the subtitle.
            this.comboMimetype.setSelectedItem(Mimetype.WEBPAGE);
        }
        return this.comboMimetype;
    }

    public JComboBox getComboTime() {
        if (this.comboTime == null) {
            // Unlike the other combos, this one is not bound to the bean; the request time reaches
            // the bean only through the pickers' date listeners.
            this.comboTime = new JComboBox<>(Epoch.values());
            this.comboTime.addActionListener(new DefaultListener());
            // Each preset locks both pickers, sets until to now and sets from through
            // SurfingView.calculateFromCalendar with 0, -7, -14 or -30. The until date is read
            // from the calendar before it is passed on, so any change that method makes to the
            // calendar cannot reach it. Setting until first means the bean briefly holds the old
            // from date, and the from update then writes both new dates.
            this.comboTime.addActionListener(_ae -> {
                final Calendar calendar = Calendar.getInstance();

                switch ((Epoch) getComboTime().getSelectedItem()) {
                    case LAST_14_DAYS:
                        getPickerFrom().setEnabled(false);
                        getPickerUntil().setEnabled(false);
                        getPickerUntil().setDate(calendar.getTime());
                        getPickerFrom().setDate(SurfingView.calculateFromCalendar(calendar, -14).getTime());
                        break;
                    case LAST_30_DAYS:
                        getPickerFrom().setEnabled(false);
                        getPickerUntil().setEnabled(false);
                        getPickerUntil().setDate(calendar.getTime());
                        getPickerFrom().setDate(SurfingView.calculateFromCalendar(calendar, -30).getTime());
                        break;
                    case LAST_WEEK:
                        getPickerFrom().setEnabled(false);
                        getPickerUntil().setEnabled(false);
                        getPickerUntil().setDate(calendar.getTime());
                        getPickerFrom().setDate(SurfingView.calculateFromCalendar(calendar, -7).getTime());
                        break;
                    case TODAY:
                        getPickerFrom().setEnabled(false);
                        getPickerUntil().setEnabled(false);
                        getPickerUntil().setDate(calendar.getTime());
                        getPickerFrom().setDate(SurfingView.calculateFromCalendar(calendar, 0).getTime());
                        break;
                    // A user-defined range only unlocks the pickers and keeps whatever dates they
                    // hold.
                    case USER_DEFINED:
                        getPickerFrom().setEnabled(true);
                        getPickerUntil().setEnabled(true);
                        break;
                }
            });
            bindEnterKey(this.comboTime);
            this.comboTime.setRenderer(new DefaultListRenderer(new EpochProvider()));
            // Selecting LAST_WEEK after the listeners are attached lets them fill the pickers and
            // the bean's time when this changes the selection.
            this.comboTime.setSelectedItem(Epoch.LAST_WEEK);
        }
        return this.comboTime;
    }

    /**
     * The one dataset shared by the chart plot, the search processor, the clear action and
     * DefaultListener.
     */
    public DefaultCategoryDataset getDataset() {
        if (this.dataset == null) {
            this.dataset = new DefaultCategoryDataset();
        }
        return this.dataset;
    }

    /**
     * Getter for internal de-serialization method.
     *
     * @see KeyDeserializer
     * @see #setDeserializer(de.norrotor.ldc.ui.analysis.top.TopView.KeyDeserializer)
     */
    public KeyDeserializer getDeserializer() {
        return this.deserializer;
    }

    public JPopupMenu getFallbackPopupMenu() {
        // Stays null until getPanelChart has run and taken over the chart panel's own menu.
        return this.fallbackPopupMenu;
    }

    public JXBusyLabel getLabelBusy() {
        if (this.labelBusy == null) {
            this.labelBusy = new JXBusyLabel(new Dimension(16, 16));
        }
        return this.labelBusy;
    }

    public JLabel getLabelResult() {
        if (this.labelResult == null) {
            this.labelResult = new JLabel();
        }
        return this.labelResult;
    }

    public JPanel getPanelButtons() {
        if (this.panelButtons == null) {
            // The middle column grows, so the result label takes the free space and the clear and
            // search buttons stay at the right edge.
            final String columns = "p, $ug, f:m:g, $ug, p";
            final String rows = "p";

            final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            final PanelBuilder builder = new PanelBuilder(layout);
            final CellConstraints cc = new CellConstraints();

            builder.add(getLabelBusy(), cc.rc(1, 1));
            builder.add(getLabelResult(), cc.rc(1, 3));
            builder.add(ButtonBarFactory.buildRightAlignedBar(getButtonClear(), getButtonSearch()), cc.rc(1, 5));

            this.panelButtons = builder.getPanel();
        }
        return this.panelButtons;
    }

    public ChartPanel getPanelChart() {
        if (this.panelChart == null) {
            this.panelChart = new ChartPanel(getChart());
            // The panel's own popup is kept as fallback and then removed, so that right-clicks are
            // handled only by the chart mouse listener below.
            this.panelChart.setDisplayToolTips(true);
            // hide default menu at all
            this.fallbackPopupMenu = this.panelChart.getPopupMenu();
            this.panelChart.setPopupMenu(null);
            // register our custom menu
            this.panelChart.addChartMouseListener(new ChartMouseListener() {
                @Override
                public void chartMouseClicked(final ChartMouseEvent _event) {

                    // Only the right button opens a menu. The custom menu is used when one is set,
                    // the click hit a bar entity and that bar has a column key; the menu is told
                    // the clicked column label first. In every other case the chart panel's own
                    // menu is shown.
                    if (_event.getTrigger().getButton() == MouseEvent.BUTTON3) {
                        JPopupMenu pop = getFallbackPopupMenu();

                        if (getPopupMenu() != null
                            && _event.getEntity() instanceof CategoryItemEntity) {

                            final Comparable<?> comparable
                                = ((CategoryItemEntity) _event.getEntity()).getColumnKey();
                            if (comparable != null) {
                                getPopupMenu().setColumn(comparable.toString());
                                pop = getPopupMenu().getMenu();
                            }
                        }

                        pop.show(
                            _event.getTrigger().getComponent(),
                            _event.getTrigger().getX(), _event.getTrigger().getY()
                        );
                    }
                }

                @Override
                public void chartMouseMoved(final ChartMouseEvent _event) {
                }
            });
        }
        return this.panelChart;
    }

    public JPanel getPanelControl() {
        if (this.panelControl == null) {
            // Label column, gap and a growing field column; the four label/control pairs sit on
            // odd rows, and the button panel spans all three columns in the last row.
            String columns = "p, $lcg, f:m:g";
            String rows = "p, $lg, p, $lg, p, $lg, p, $pg, p";

            FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            PanelBuilder builder = new PanelBuilder(layout);

            CellConstraints cc = new CellConstraints();

            builder.addLabel(I18N.getLocalizedString("surfing.limit").concat(":"), cc.rc(1, 1));
            builder.add(getSpinnerLimit(), cc.rc(1, 3));

            builder.addLabel(I18N.getLocalizedString("surfing.by").concat(":"), cc.rc(3, 1));
            builder.add(getComboBy(), cc.rc(3, 3));

            builder.addLabel(I18N.getLocalizedString("surfing.mimetype").concat(":"), cc.rc(5, 1));
            builder.add(getComboMimetype(), cc.rc(5, 3));

            builder.addLabel(I18N.getLocalizedString("surfing.time").concat(":"), cc.rc(7, 1));
            builder.add(getPanelTime(), cc.rc(7, 3));

            builder.add(getPanelButtons(), cc.rcw(9, 1, 3));

            this.panelControl = builder.getPanel();
        }
        return this.panelControl;
    }

    public JPanel getPanelTime() {
        if (this.panelTime == null) {
            // Time combo, from label, from picker, until label and until picker in one row; the
            // column group on columns 5 and 9 gives both pickers the same width.
            final String columns = "p, $ug, p, $lcg, f:m:g, $ug, p, $lcg, f:m:g";
            final String rows = "p";

            final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
            layout.setColumnGroups(new int[][] {{5, 9}});

            final PanelBuilder builder = new PanelBuilder(layout);
            final CellConstraints cc = new CellConstraints();

            builder.add(getComboTime(),                   cc.rc(1, 1));
            builder.addLabel(I18N.getLocalizedString("surfing.epoch.from"),  cc.rc(1, 3));
            builder.add(getPickerFrom(),                  cc.rc(1, 5));
            builder.addLabel(I18N.getLocalizedString("surfing.epoch.until"), cc.rc(1, 7));
            builder.add(getPickerUntil(),                 cc.rc(1, 9));

            this.panelTime = builder.getPanel();
        }
        return this.panelTime;
    }

    public JXDatePicker getPickerFrom() {
        if (this.pickerFrom == null) {
            // Starts at the current date. Whenever the date property changes, both picker dates
            // are written to the bean together; reading getPickerUntil here creates the other
            // picker if it does not exist yet.
            this.pickerFrom = new JXDatePicker(Calendar.getInstance().getTime());
            this.pickerFrom.addActionListener(new DefaultListener());
            this.pickerFrom.addPropertyChangeListener("date", _pce -> {
                getBean().setTime(getPickerFrom().getDate(), getPickerUntil().getDate());
            });
            bindEnterKey(this.pickerFrom);
        }
        return this.pickerFrom;
    }

    public JXDatePicker getPickerUntil() {
        if (this.pickerUntil == null) {
            // Mirrors the from picker, so a change to either picker updates the full range in the
            // bean.
            this.pickerUntil = new JXDatePicker(Calendar.getInstance().getTime());
            this.pickerUntil.addActionListener(new DefaultListener());
            this.pickerUntil.addPropertyChangeListener("date", _pce -> {
                getBean().setTime(getPickerFrom().getDate(), getPickerUntil().getDate());
            });
            bindEnterKey(this.pickerUntil);
        }
        return this.pickerUntil;
    }

    public EntityPopupMenu getPopupMenu() {
        return this.popupMenu;
    }

    public JSpinner getSpinnerLimit() {
        if (this.spinnerLimit == null) {
            this.spinnerLimit = new JSpinner();
            this.spinnerLimit.addChangeListener(new DefaultListener());
            // The adapter binds the spinner to the bean's limit with default 10, minimum 10,
            // maximum 50 and step 10, so the choices are 10, 20, 30, 40 and 50.
            this.spinnerLimit.setModel(
                SpinnerAdapterFactory.createNumberAdapter(
                    getAdapter().getValueModel("limit"), 10, 10, 50, 10
                )
            );
            bindEnterKey(this.spinnerLimit);
        }
        return this.spinnerLimit;
    }

    public TextTitle getSubtitle() {
        if (this.subtitle == null) {
            // The field is set before validateSubtitle runs, because that method calls getSubtitle
            // again and would otherwise create a second title.
            this.subtitle = new TextTitle();
            validateSubtitle();
        }
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Getter for the type of the current top view.
     *
     * @see #TopView(de.norrotor.ldc.ui.analysis.surfing.Type, java.lang.String)
     */
    public Type getType() {
        return this.type;
    }

    /**
     * Setter for the key deserializer.
     *
     * @see KeyDeserializer
     * @see #getDeserializer()
     */
    public void setDeserializer(final KeyDeserializer _deserializer) {
        // Null is allowed; processJson then uses the raw key text as bar label.
        this.deserializer = _deserializer;
    }

    /**
     * Setter for the custom context menu.
     */
    public void setPopupMenu(final EntityPopupMenu _popupMenu) {
        // Null is allowed; right-clicks then always show the fallback menu.
        this.popupMenu = _popupMenu;
    }

    /**
     * Updates the chart subtitle with the current search criteria.
     */
    public void validateSubtitle() {
        // Fills the localized subtitle pattern with seven arguments: the by label, the mimetype
        // heading and value, and the from and until headings with their dates formatted by
        // FormatUtils.EEE_d_MMM_yyyy; it reads the live combo and picker selections, not the bean.
        getSubtitle().setText(
            I18N.getLocalizedString("top.label.subtitle",
                ByProvider.asString((By) getComboBy().getSelectedItem()),
                I18N.getLocalizedString("surfing.mimetype"),
                MimetypeProvider.asString((Mimetype) getComboMimetype().getSelectedItem()),
                I18N.getLocalizedString("surfing.epoch.from"),
                FormatUtils.EEE_d_MMM_yyyy.format(
                    getPickerFrom().getDate()
                ),
                I18N.getLocalizedString("surfing.epoch.until"),
                FormatUtils.EEE_d_MMM_yyyy.format(
                    getPickerUntil().getDate()
                )
            )
        );
    }
}
