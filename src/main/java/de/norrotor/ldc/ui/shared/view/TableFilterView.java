package de.norrotor.ldc.ui.shared.view;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

import org.apache.commons.codec.language.DoubleMetaphone;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * A simple table filter view.
 *
 * @param <F> bean type
 */
public class TableFilterView<F> extends AbstractView {
    /**
     * Search delay in milliseconds.
     */
    public static final int DEFAULT_SEARCH_DELAY = 500;
    /** The additional controls. */
    private JComponent additionalControls;
    /** Checkbox for case-sensitive search. */
    private JCheckBox checkCaseSensitive;
    /** Checkbox for phonetic words search. */
    private JCheckBox checkPhoneticSearch;
    /** The filter used for the searching. */
    private CrackBrainedFilter crackBrainedFilter;
    /** The filter allowing excludes for certain beans. */
    private ObjectFilter objectFilter;
    /** The panel displayed by this view. */
    private final JPanel panel;
    /** Names of all columns that are checked for "phonetic equality". */
    private String[] phoneticColumns;
    /** The table to be filtered. */
    private final AbstractBeanTable<F> table;
    /** The pattern input. */
    private JTextField textField;

    /**
     * Creates a new table filter view for the specified table.
     *
     * @param _table the table
     */
    public TableFilterView(AbstractBeanTable<F> _table) {
        this(new JPanel(), _table);
    }

    /**
     * Creates a new table filter view on the specified panel for the specified table.
     *
     * @param _panel the panel
     * @param _table the table
     */
    public TableFilterView(JPanel _panel, AbstractBeanTable<F> _table) {
        panel = _panel;
        table = _table;
        // initialize() must run before bind(), because bind() attaches listeners to the components
        // and filters created there.
        initialize();
        bind();
    }

    private void bind() {
        // One shared listener serves both checkboxes and the text document, so any of these
        // changes restarts the same delay timer and only one re-filter runs.
        checkCaseSensitive.addItemListener(crackBrainedFilter.getPatternListener());
        checkPhoneticSearch.addItemListener(crackBrainedFilter.getPatternListener());

        textField.getDocument().addDocumentListener(crackBrainedFilter.getPatternListener());
        FilterPipeline newPipeline = null;
        Filter[] customFilters = table.buildCustomFilters();

        if (customFilters == null) {
            // Pipeline order is the custom filters first, then objectFilter, then
            // crackBrainedFilter. Each filter only sees the rows the previous one let through, so
            // the text search never considers excluded beans.
            newPipeline = new FilterPipeline(new Filter[]{objectFilter, crackBrainedFilter});
        } else {
            Filter[] filters = new Filter[customFilters.length + 2];
            System.arraycopy(customFilters, 0, filters, 0, customFilters.length);
            filters[filters.length - 2] = objectFilter;
            filters[filters.length - 1] = crackBrainedFilter;
            newPipeline = new FilterPipeline(filters);
        }
        table.setFilters(newPipeline);
    }

    /**
     * Creates the additional control controls that can be defined by the implementing class, if necessary. Returns null in the default
     * implementation.
     *
     * @return the additional controls, if applicable
     * @see #getAdditionalControls()
     */
    protected JComponent buildAdditionalControls() {
        return null;
    }

    @Override
    protected JComponent buildPanel() {
        boolean additional = getAdditionalControls() != null;
        // The phonetic checkbox only gets a slot if setPhoneticColumns ran before this method.
        boolean phonetic = phoneticColumns != null && phoneticColumns.length > 0;
        // Column spec: the text field column grows, and each optional control adds a gap column
        // plus a preferred-size column. Example: with both optional controls the columns are 1, 3,
        // 5 and 7, and the table spans row 3 from column 1 across all 7 columns.
        String columns = "f:m:g" + (additional ? ", $ug, p" : "") + (phonetic ? ", $ug, p" : "") + ", $ug, p";
        String rows = "p, $lg, f:m:g";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout, panel);

        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        int column = 1;

        builder.add(textField, cc.rc(1, column));

        if (additional) {
            column += 2;
            builder.add(getAdditionalControls(), cc.rc(1, column));
        }

        if (phonetic) {
            column += 2;
            builder.add(checkPhoneticSearch, cc.rc(1, column));
        }

        column += 2;
        builder.add(checkCaseSensitive, cc.rc(1, column));
        // After the last increment, column equals the last column index, so the span covers the
        // whole width.
        builder.add(UiUtils.wrap(getTable()), cc.rcw(3, 1, column));

        return builder.getPanel();
    }

    /**
     * Excludes a single element.
     *
     * @param _b the element
     */
    public void exclude(F _b) {
        // Every single exclude or include refreshes the filter. Use the list variants to change
        // many beans with one refresh.
        objectFilter.exclude(_b);
    }

    /**
     * Excludes a list of elements.
     *
     * @param _list the list
     */
    public void excludeAll(List<F> _list) {
        objectFilter.excludeAll(_list);
    }

    /**
     * Returns the additional controls, if applicable. A lazy-loading idiom is used. See {@link
     * #buildAdditionalControls()} for more details.
     *
     * @return the additional controls, if applicable
     * @see #buildAdditionalControls()
     */
    JComponent getAdditionalControls() {
        // A null result is not cached, so a subclass returning null is asked again on every call.
        if (additionalControls == null) {
            additionalControls = buildAdditionalControls();
        }

        return additionalControls;
    }

    /**
     *
     * Returns the checkbox for case-sensitive search.
     *
     * @return the checkbox for case-sensitive search
     */
    public JCheckBox getCheckCaseSensitive() {
        return checkCaseSensitive;
    }

    /**
     *
     * Returns the checkbox to trigger the phonetic search.
     *
     * @return the checkbox to trigger the phonetic search
     */
    public JCheckBox getCheckPhoneticSearch() {
        return checkPhoneticSearch;
    }

    /**
     *
     * Returns the filter used for the searching.
     *
     * @return the filter used for the searching
     */
    public CrackBrainedFilter getCrackBrainedFilter() {
        return crackBrainedFilter;
    }

    /**
     *
     * Returns the names of all columns that are checked for "phonetic equality".
     *
     * @return the names of all columns that are checked for "phonetic equality"
     */
    public String[] getPhoneticColumns() {
        return phoneticColumns;
    }

    /**
     * Returns the table to be filtered.
     *
     * @return the table to be filtered
     */
    public AbstractBeanTable<F> getTable() {
        return table;
    }

    /**
     * Returns the pattern input.
     *
     * @return the pattern input
     */
    public JTextField getTextField() {
        return textField;
    }

    /**
     * Includes a single element.
     *
     * @param _b the element
     */
    public void include(F _b) {
        objectFilter.include(_b);
    }

    /**
     * Includes a list of elements.
     *
     * @param _list the list
     */
    public void includeAll(List<F> _list) {
        objectFilter.includeAll(_list);
    }

    private void initialize() {
        checkCaseSensitive = new JCheckBox(I18N.getLocalizedString("view.search.case_sensitive"));
        checkPhoneticSearch = new JCheckBox(I18N.getLocalizedString("view.search.phonetic"));
        crackBrainedFilter = new CrackBrainedFilter();
        objectFilter = new ObjectFilter();
        textField = new JTextField();
    }

    /**
     *
     * Sets the names of all columns that are checked for "phonetic equality".
     *
     * @param _phoneticColumns
     *         the names of all columns that are checked for "phonetic equality"
     */
    public void setPhoneticColumns(String[] _phoneticColumns) {
        phoneticColumns = _phoneticColumns;

        if (phoneticColumns != null && phoneticColumns.length > 0) {
            for (String column : phoneticColumns) {
                // Each call adds another listener to every named column. The checkbox stays
                // enabled while at least one phonetic column is visible. Its state only changes on
                // a visibility change, so it keeps its current enabled state until one occurs.
                table.getColumnExt(column).addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent _evt) {
                        if ("visible".equals(_evt.getPropertyName())) {
                            boolean visible = false;

                            for (String tmpCol : getPhoneticColumns()) {
                                visible |= getTable().getColumnExt(tmpCol).isVisible();

                                if (visible) {
                                    break;
                                }
                            }

                            getCheckPhoneticSearch().setEnabled(visible);

                        }
                    }
                });
            }
        }
    }

    /**
     * A simple (crack-brained) filter that searches the complete table for the specified pattern.
     */
    public class CrackBrainedFilter extends PatternFilter {
        /** Listens to changes of the pattern to be searched for. */
        private final PatternListener patternListener;
        /** A phonetic evaluator. */
        private final DoubleMetaphone phonem;

        /** Creates a new crack-brained filter. */
        CrackBrainedFilter() {
            // fake some pattern to initialize members
            super(".*", 0, -1);

            patternListener = new PatternListener();
            phonem = new DoubleMetaphone();
        }

        /**
         * Returns the listener object.
         *
         * @return the listener object
         */
        public PatternListener getPatternListener() {
            return patternListener;
        }

        /**
         * Returns the phonetic evaluator.
         *
         * @return the phonetic evaluator
         */
        DoubleMetaphone getPhonem() {
            return phonem;
        }

        /**
         * Performs the test against the specified row index.
         *
         * @param _row the row index
         *
         * @return <code>true</code> if test was successful (and the row should remain in the table), otherwise <code>false</code>
         *
         * @see org.jdesktop.swingx.decorator.Filter#test(int)
         */
        public boolean test(int _row) {
            // With no pattern, every row passes.
            if (pattern == null) {
                return true;
            }

            // for all columns
            for (TableColumn column : getTable().getColumns()) {
                String text = getInputString(_row, column.getModelIndex());

                // check if pattern occurs in column
                if ((text != null) && pattern.matcher(text).find()) {
                    return true;
                }
            }

            // for all columns flagged as "to be checked for phonetic equality"
            if (getPhoneticColumns() != null && getCheckPhoneticSearch().isEnabled() && getCheckPhoneticSearch().isSelected()) {
                for (String columnName : getPhoneticColumns()) {
                    if (getTable().getColumnExt(columnName).isVisible() &&
                            phonem.isDoubleMetaphoneEqual(pattern.pattern(), // NOPMD
                                    getInputString(_row,
                                            getTable().getColumnExt(columnName).getModelIndex()))) {
                        return true;
                    }
                }
            }

            // A row is dropped only if no column matched, either textually or phonetically.
            return false;
        }

        /**
         * Listens to changes of the pattern to be searched for. If there is a change, an update of the filter is triggered by delegation.
         */
        private class PatternListener implements ActionListener, DocumentListener, ItemListener {
            /** The delay timer. */
            private final Timer timer;

            /** Creates a new pattern listener. */
            PatternListener() {
                // The delay is in milliseconds, taken from the "view.search_delay" setting, with
                // DEFAULT_SEARCH_DELAY as the fallback. The timer fires only once per start.
                timer = new Timer(Settings.getInt("view.search_delay", DEFAULT_SEARCH_DELAY), this);
                timer.setRepeats(false);
            }

            /**
             * Triggers action if the timer was stopped (i.e. the delay is over).
             *
             * @param _e the event
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent _e) {
                timer.stop();

                Pattern newPattern = createPattern();

                if (newPattern == null) {
                    // do nothing, if pattern is invalid
                    return;
                }

                setPattern(newPattern);
            }

            /**
             * Proceeds waiting for further inputs and punting actual search.
             *
             * @param _e the document event
             * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
             */
            public final void changedUpdate(DocumentEvent _e) { // NOPMD
                proceed();
            }

            /**
             * Cleans up the specified pattern, if not <code>null</code>.
             *
             * @param _text the pattern
             *
             * @return the cleaned pattern
             */
            private String cleanUp(String _text) {
                // Wildcards become regex. For example, "ab*c?" becomes "ab.*c.?".
                return (_text == null) ? null : _text.replaceFirst("\\s+", " ").
                        replace("*", ".*").
                        replace("?", ".?").
                        replace("+", ".+").
                        trim();
            }

            /**
             * Creates a regular expression pattern from the input and cleans it.
             *
             * @return the pattern
             */
            private Pattern createPattern() {
                Pattern newPattern = null;
                String text = cleanUp(getTextField().getText());

                // Empty input becomes ".*", which matches every row.
                if (text == null || text.length() == 0) {
                    text = ".*";
                }

                // Some input cannot compile, for example an unclosed "(". In that case the caller
                // receives null and the last working pattern stays active.
                if (!text.endsWith(".*") || !text.endsWith(".?") || !text.endsWith(".+")) {
                    text = text + ".*";
                }

                try {
                    // Matching is case-insensitive unless the case-sensitive checkbox is selected.
                    newPattern = Pattern.compile(text, getCheckCaseSensitive().isSelected() ? 0 : Pattern.CASE_INSENSITIVE);
                } catch (PatternSyntaxException ex) {
                    // invalid input; ignore exception
                }

                return newPattern;
            }

            /**
             * Proceeds waiting for further inputs and punting actual search.
             *
             * @param _e the document event
             * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
             */
            public void insertUpdate(DocumentEvent _e) {
                proceed();
            }

            /**
             * Proceeds waiting for further inputs and punting actual search. This listener 'reacts' passively only if the user changes
             * the status of one of the checkboxes.
             *
             * @param _e the item event
             * @see ItemListener#itemStateChanged(java.awt.event.ItemEvent)
             */
            public void itemStateChanged(ItemEvent _e) {
                proceed();
            }

            /**
             * Restarts timer, if necessary, and punts the actual search.
             */
            public void proceed() {
                // Restarting moves the deadline, so the search runs one delay after the last
                // keystroke or checkbox change. Example: typing three letters 200 ms apart filters
                // once, 500 ms after the third letter.
                if (timer.isRunning()) { // NOPMD
                    timer.restart();
                } else {
                    timer.start();
                }
            }

            /**
             * Proceeds waiting for further inputs and punting actual search.
             *
             * @param _e the document event
             * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
             */
            public void removeUpdate(DocumentEvent _e) {
                proceed();
            }
        }
    }

    /**
     * An {@link Filter} which perform object based filtering.
     */
    private class ObjectFilter extends Filter {
        /** The excluded objects. */
        private Set<F> excludes;
        /** The index transformation structure. */
        private List<Integer> toPrevious;

        /**
         * Excludes a single element.
         *
         * @param _b the element
         */
        @SuppressWarnings("boxing")
        public void exclude(F _b) {
            excludes.add(_b);
            refresh();
        }

        /**
         * Excludes a list of elements.
         *
         * @param _list the list
         *
         */
        @SuppressWarnings("boxing")
        public void excludeAll(List<F> _list) {
            excludes.addAll(_list);
            refresh();
        }

        /**
         * This relies on reset() having sized fromPrevious to the input and filled it with -1.
         * Excluded input rows keep -1, and kept rows get consecutive output indexes. Example: with
         * 4 input rows and row 1 excluded, toPrevious is [0, 2, 3] and fromPrevious is [0, -1, 1,
         * 2].
         */
        protected void filter() {
            int current = 0;
            int inputSize = getInputSize();

            for (int i = 0; i < inputSize; i++) {
                @SuppressWarnings("unchecked")
                F bean = (F) getInputValue(i, -1);

                // Exclusion is decided by the bean's equals and hashCode, since excludes is a
                // HashSet.
                if (!excludes.contains(bean)) {
                    toPrevious.add(Integer.valueOf(i));
                    fromPrevious[i] = current++;
                }
            }
        }

        /**
         * Returns the current size.
         *
         * @return the current size
         */
        public int getSize() {
            return toPrevious.size();
        }

        /**
         * Includes a single element.
         *
         * @param _b the element
         *
         */
        public void include(F _b) {
            excludes.remove(_b);
            refresh();
        }

        /**
         * Includes a list of elements.
         *
         * @param _list the list
         */
        public void includeAll(List<F> _list) {
            excludes.removeAll(_list);
            refresh();
        }

        @SuppressWarnings("boxing")
        protected void init() {
            excludes = new HashSet<>();
            toPrevious = new ArrayList<>();
        }

        /**
         * Maps an output row of this filter back to its row in this filter's input. Using the
         * example above, output row 1 maps to input row 2.
         */
        protected int mapTowardModel(int _row) {
            return toPrevious.get(_row);
        }

        protected void reset() {
            toPrevious.clear();
            // Starts each filter pass with every input row marked as not kept (-1).
            fromPrevious = new int[getInputSize()];
            Arrays.fill(fromPrevious, -1);
        }
    }
}
