/*
 * Shows one directory at a time and lists its non-hidden children in a sortable table, with the
 * location picked either in a breadcrumb bar or typed into a path field that swaps into the same
 * spot. A path change in the breadcrumb model reaches PathHandler, which lists the last
 * directory's children on a background SwingWorker through the selector's callback. When that
 * finishes, the handler replaces all table rows on the event thread. Each row is a StringValuePair
 * holding a File plus icon, name, size, type and date properties. Double-clicking a row opens a
 * directory in the bar or a file with the desktop, dragging exports the selection as a file list,
 * and a non-empty selection enables the distribute action. buildPanel must run initialize before
 * bind and annotate, since both use the components it creates.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.binding.list.IndirectListModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.util.LayoutStyle;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.view.ValidationComponentUtils;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.DistributeFilesDialog;
import de.norrotor.ldc.ui.ToggleAction;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTableModel;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.renderer.CellContext;
import org.jvnet.flamingo.bcb.BreadcrumbBarCallBack;
import org.jvnet.flamingo.bcb.BreadcrumbItem;
import org.jvnet.flamingo.bcb.BreadcrumbPathEvent;
import org.jvnet.flamingo.bcb.BreadcrumbPathListener;
import org.jvnet.flamingo.bcb.core.BreadcrumbFileSelector;
import org.jvnet.flamingo.common.StringValuePair;

/**
 * The file manager.
 *
 */
@SuppressWarnings({"CallToSimpleGetterFromWithinClass", "CallToSuspiciousStringMethod", "HardCodedStringLiteral",
    "ReuseOfLocalVariable", "AnonymousInnerClass", "NestedClassTooDeep", "ProhibitedExceptionCaught",
    "ClassWithTooManyMethods", "UtilityClass", "Singleton"})
public class FileManagerView extends AbstractView {

    // Keys under which getLeafs stores per-file properties in each StringValuePair;
    // FileTableModel, NameProvider and SizeProvider read them back by the same keys.
    static final String FILEPROPERTY_ICON = "icon";
    static final String FILEPROPERTY_LAST_MODIFIED = "lastModified";
    static final String FILEPROPERTY_NAME = "name";
    static final String FILEPROPERTY_SIZE = "size";
    static final String FILEPROPERTY_TYPE = "type";
    // Column order must match the indexes in FileTableModel.getValueAt (0 name, 1 size, 2 type, 3
    // last modified); FileTable also finds its columns by these same localized header strings.
    static final String[] COLUMNS = new String[] {
        I18N.getLocalizedString("view.fileBrowser.file_name"),
        I18N.getLocalizedString("view.fileBrowser.file_size"),
        I18N.getLocalizedString("view.fileBrowser.file_type"),
        I18N.getLocalizedString("view.fileBrowser.file_last_modified")
    };

    // Created eagerly when the class loads; the constructor builds nothing, so every component
    // field and getter below stays null until buildPanel has run.
    private static final FileManagerView instance = new FileManagerView();

    /**
     * Returns the singleton view instance.
     *
     * @return the singleton view instance
     */
    public static FileManagerView getInstance() {
        return instance;
    }

    private final Logger logger = LogUtils.getLogger(getClass());
    // Holds either the breadcrumb selector or the text field in its CENTER slot, never both; the
    // two toggle actions swap them.
    private JPanel container;
    private JTextField field;
    private BreadcrumbFileSelector selector;
    private FileTable table;
    private AbstractAction toggleAction;
    private ValidationResultModel validationResultModel;
    private Validator<JTextField> validator;

    private FileManagerView() {
    }

    /**
     * Action for switching the breadcrumb bar with the text field.
     */
    @Action(name = "fileUrlToBar")
    public void actionFilemanagerToBar() {
        // Switch to breadcrumb bar
        container.remove(field);
        // Swapping children of a panel that is already visible does not lay it out again, so
        // revalidate and repaint follow the add.
        container.add(selector, BorderLayout.CENTER);
        container.revalidate();
        container.repaint();

        // The typed text is handed to openDir, which falls back to the last breadcrumb item or the
        // default directory when the text is not an existing directory.
        openDir(new File(field.getText()));
    }

    /**
     * Action for switching the text field with the breadcrumb bar.
     */
    @Action(name = "fileUrlToField")
    public void actionFilemanagerToField() {
        // Switch to text field
        List<BreadcrumbItem<File>> path = selector.getModel().getItems();
        // Shows the path of the last breadcrumb item, so a bar at /home > docs puts "/home/docs"
        // into the field; with no items it shows the file system view's default directory.
        field.setText(path != null && path.size() > 0
            ? path.get(path.size() - 1).getData().getPath() : FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath());
        container.remove(selector);
        container.add(field, BorderLayout.CENTER);
        // Selecting the whole text lets the user overwrite it by typing straight away.
        field.select(0, field.getText().length());
        field.requestFocus();
        container.revalidate();
        container.repaint();
    }

    private void annotate() {
        ValidationComponentUtils.setMandatory(field, false);
        // The key is built as "<localized view.fileBrowser>.<localized path label>", which matches
        // the role and key FieldValidator passes to PropertyValidationSupport, so the background
        // handler can match that error to this field.
        ValidationComponentUtils.setMessageKey(field, I18N.getLocalizedString("view.fileBrowser") + "." + I18N.getLocalizedString("view.fileBrowser.path"));
        // Colors the field's background from the results stored in validationResultModel.
        ValidationUtils.addValidationBackgroundHandler(field, validationResultModel);
    }

    private void bind() {
        // Add a value change listener to the bread crumb bar which reloads the content in the table
        selector.getModel().addPathListener(new PathHandler());

        // Add a toggle action to the field to switch to the breadcrumb bar
        field.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent _e) {
                // Enter in the field fires the same toggle action the toggle button uses, passing
                // the field's event on.
                getToggleAction().actionPerformed(_e);
            }
        });

        // Add a document listener to the field to validate it on changes
        field.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent _e) {
                validate();
            }

            @Override
            public void insertUpdate(DocumentEvent _e) {
                validate();
            }

            @Override
            public void removeUpdate(DocumentEvent _e) {
                validate();
            }
        });

        // Add a file table adapter which reacts on user input
        new FileTableAdapter().addToTable(table);

        table.setDragEnabled(true);
        // FileExportHandler turns the selected rows into a file-list transferable when a drag
        // starts.
        table.setTransferHandler(new FileExportHandler());
    }

    protected JComponent buildPanel() {
        // Order matters: bind and annotate dereference the fields that initialize creates.
        initialize();
        bind();
        annotate();

        JButton toggleButton = new JButton(toggleAction);
        toggleButton.setBorderPainted(false);
        toggleButton.setMargin(new Insets(0, 0, 0, 0));
        toggleButton.setFocusPainted(false);
        // Borderless and unpadded so the toggle button stays no wider or taller than 16 pixels.
        toggleButton.setMaximumSize(new Dimension(16, 16));
        // The view starts in breadcrumb mode; the field is only added when toggled.
        container.add(selector, BorderLayout.CENTER);

        // Row 1 puts the toggle button in column 1 and the growing container in column 3; row 3
        // spans all three columns with the table, which fills the remaining height.
        String columns = "m, $lcg, f:m:g";
        String rows = "m, $lg, f:m:g";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();

        builder.add(toggleButton, cc.rc(1, 1));
        builder.add(container, cc.rc(1, 3));
        builder.add(new JScrollPane(table), cc.rcw(3, 1, 3));

        return builder.getPanel();
    }

    JPanel getContainer() {
        return container;
    }

    JTextField getField() {
        return field;
    }

    Logger getLogger() {
        return logger;
    }

    BreadcrumbFileSelector getSelector() {
        return selector;
    }

    FileTable getTable() {
        return table;
    }

    AbstractAction getToggleAction() {
        return toggleAction;
    }

    ValidationResultModel getValidationResultModel() {
        return validationResultModel;
    }

    Validator<JTextField> getValidator() {
        return validator;
    }

    private void initialize() {
        // The horizontal gap comes from the current look's padding between unrelated components.
        container = new JPanel(new BorderLayout((int) LayoutStyle.getCurrent().getUnrelatedComponentsPadX().getValue(), 0));
        field = new JTextField();
        selector = new FileSelector();
        table = new FileTable();
        // Both wrapped actions are looked up by the names given in their @Action annotations on
        // this view.
        toggleAction = new ToggleAction(
            Application.getAction(this, "fileUrlToField"),
            Application.getAction(this, "fileUrlToBar")
        );
        validationResultModel = new DefaultValidationResultModel();
        validator = new FieldValidator();
    }

    /**
     * Sets the breadcrumb bar to the given directory. If it is no directory, the last path item or the default
     * directory is used instead.
     *
     * @param _dir the directory to open
     */
    public void openDir(File _dir) {
        // Invalid input is replaced rather than rejected: null or a non-directory falls back to
        // the last breadcrumb item, or to the default directory if the bar is still empty.
        File file = _dir;
        if (file == null || !file.isDirectory()) {
            List<BreadcrumbItem<File>> path = selector.getModel().getItems();
            if (path == null || path.size() == 0) {
                file = FileSystemView.getFileSystemView().getDefaultDirectory();
            } else {
                file = path.get(path.size() - 1).getData();
            }
        }

        selector.setPath(file);
    }

    ValidationResult validate() {
        // Runs FieldValidator on the current text and stores the result before returning it, so
        // listeners on the result model see the same outcome the caller gets.
        validationResultModel.setResult(validator.validate(field));
        return validationResultModel.getResult();
    }

    /**
     * Validates the content of the text field as file representation.
     */
    private static class FieldValidator implements Validator<JTextField> {

        FieldValidator() {
        }

        /**
         * Executes the validation of a text field. This specialized method checks, if the text field's content represents a directory path.
         *
         * @param _validationTarget the validated JTextfield
         * @see Validator#validate(Object)
         */
        @Override
        public ValidationResult validate(JTextField _validationTarget) {
            // Role and property key here must stay in step with the message key that annotate sets
            // on the field.
            PropertyValidationSupport support = new PropertyValidationSupport(_validationTarget, I18N.getLocalizedString("view.fileBrowser"));
            File dir = new File(_validationTarget.getText());
            // isDirectory is false both for paths that do not exist and for regular files, so both
            // yield the error.
            if (!dir.isDirectory()) {
                support.addError(I18N.getLocalizedString("view.fileBrowser.path"), I18N.getLocalizedString("logging.not_a_directory", dir));
            }

            return support.getResult();
        }
    }

    // Sorts rows of the name column, which holds the whole StringValuePair, by the wrapped File
    // rather than the displayed name.
    private static class FileComparator implements Comparator<StringValuePair<File>> {

        FileComparator() {
        }

        @Override
        public int compare(StringValuePair<File> _f1, StringValuePair<File> _f2) {
            int result = 0;
            // Directories always come before files; two entries of the same kind are ordered by
            // File.compareTo, which compares abstract paths, so "/a/b" comes before "/a/c"
            // whatever their display names.
            if (_f1.getValue().isDirectory() && !_f2.getValue().isDirectory()) {
                // _f1 is a dir, while _f2 is a file
                // Sort dirs first
                result = -1;
            } else if (!_f1.getValue().isDirectory() && _f2.getValue().isDirectory()) {
                // _f1 is a file, while _f2 is a dir
                // Sort files second
                result = 1;
            } else {
                // Sort alphabetically the same file types
                result = _f1.getValue().compareTo(_f2.getValue());
            }

            return result;
        }
    }

    // Lets the file table act as a drag source only; it defines no import behaviour.
    private static class FileExportHandler extends TransferHandler {

        private static final long serialVersionUID = 2341797928619827933L;

        FileExportHandler() {
        }

        @Override
        protected Transferable createTransferable(JComponent _c) {
            if (_c instanceof FileTable) {
                List<StringValuePair<File>> selection = ((FileTable) _c).getSelectedBeans();
                // An empty selection returns null, so no drag starts.
                if (selection == null || selection.isEmpty()) {
                    return null;
                }
                return new TransferableImpl(selection);
            }

            return null;
        }

        @Override
        public int getSourceActions(JComponent _c) {
            // Only COPY is offered, so a drop target cannot move the files away.
            return COPY;
        }
    }

    private static class FileSelector extends BreadcrumbFileSelector {

        private static final long serialVersionUID = -4562852809671026571L;

        FileSelector() {
            super(FileSystemView.getFileSystemView(), true);
        }

        @Override
        public BreadcrumbBarCallBack<File> getCallback() {
            // A new callback is built on each call; PathHandler calls getCallback for each reload,
            // so every listing uses a fresh instance.
            return new BreadcrumbFileSelector.DirCallback(true) {

                /**
                 * Returns the children of the parent file.
                 *
                 * @param _path a list of {@link BreadcrumbItem} examined for the leaf list
                 * @return a list of {@link StringValuePair} that represent the children of the parent
                 */
                @Override
                public List<StringValuePair<File>> getLeafs(List<BreadcrumbItem<File>> _path) {
                    // An empty path or a leaf that is not a directory yields an empty, mutable
                    // list instead of null.
                    if (_path == null || _path.size() == 0) {
                        return new ArrayList<>();
                    }

                    File lastInPath = _path.get(_path.size() - 1).getData();
                    if (!lastInPath.isDirectory()) {
                        return new ArrayList<>();
                    }

                    LinkedList<StringValuePair<File>> result = new LinkedList<>();
                    // listFiles returns null when the directory cannot be read, which is returned
                    // as an empty list.
                    File[] children = lastInPath.listFiles();
                    if (children == null) {
                        return result;
                    }
                    for (File child : children) {
                        // Skip hidden files
                        if (fsv.isHiddenFile(child)) {
                            continue;
                        }

                        // Build a file name and workaround for computers without
                        // any given names
                        String childFileName = fsv.getSystemDisplayName(child);
                        // Falls back to the plain file name when the system gives no display name.
                        if (childFileName == null || childFileName.isEmpty()) {
                            childFileName = child.getName();
                        }

                        // The pair's label is the display name and its value the File itself; the
                        // properties below are added to it.
                        StringValuePair<File> valuePair = new StringValuePair<>(childFileName, child);
                        // Each property is set in its own try, so a NullPointerException for one
                        // leaves the others set and the row is still added.
                        try {
                            valuePair.set(FILEPROPERTY_ICON, fsv.getSystemIcon(child));
                        } catch (NullPointerException ignore) {
                        }
                        try {
                            valuePair.set(FILEPROPERTY_LAST_MODIFIED, child.lastModified());
                        } catch (NullPointerException ignore) {
                        }
                        try {
                            valuePair.set(FILEPROPERTY_NAME, fsv.getSystemDisplayName(child));
                        } catch (NullPointerException ignore) {
                        }
                        try {
                            // Size is stored only for regular files; directories get null, which
                            // SizeProvider renders with the default label.
                            valuePair.set(FILEPROPERTY_SIZE, child.isFile() ? child.length() : null);
                        } catch (NullPointerException ignore) {
                        }
                        try {
                            valuePair.set(FILEPROPERTY_TYPE, fsv.getSystemTypeDescription(child));
                        } catch (NullPointerException ignore) {
                        }

                        result.add(valuePair);
                    }

                    return result;
                }
            };
        }
    }

    // Table of StringValuePair rows backed by FileTableModel, sorted by name by default.
    private static class FileTable extends AbstractBeanTable<StringValuePair<File>> {

        private static final long serialVersionUID = 6457753530243414381L;

        FileTable() {
            super(new FileTableModel());
        }

        @Override
        protected void configureComparators() {
            // The name column is found by its localized header, so that header must equal the one
            // in COLUMNS.
            getColumnExt(I18N.getLocalizedString("view.fileBrowser.file_name")).setComparator(new FileComparator());
        }

        @Override
        protected void configureRenderers() {
            // Date, name and size columns get custom providers; the type column uses the table's
            // default rendering.
            setProvider(
                this,
                I18N.getLocalizedString("view.fileBrowser.file_last_modified"),
                new DateProvider(FormatUtils.DEFAULT_DATE_TIME_FORMAT)
            );
            setProvider(
                this,
                I18N.getLocalizedString("view.fileBrowser.file_name"),
                new NameProvider()
            );
            setProvider(
                this,
                I18N.getLocalizedString("view.fileBrowser.file_size"),
                new SizeProvider()
            );
        }

        /**
         * Returns the column by which the table is sorted by default.
         *
         * @return the columns name by which the table is sorted by default
         */
        @Override
        protected String getDefaultSortOrder() {
            return I18N.getLocalizedString("view.fileBrowser.file_name");
        }
    }

    /**
     * An adapter class for the {@link FileTable}.
     */
    public class FileTableAdapter extends TableAdapter<StringValuePair<File>> {

        FileTableAdapter() {
        }

        /**
         * Starts disabled; valueChanged enables it once at least one row is selected.
         */
        @Action(name = "distribute", enabled = false)
        public void actionDistributeFiles(final ActionEvent _ae) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Runs later on the event thread, so the selection is read when the dialog is
                    // created, not when the action fired.
                    DistributeFilesDialog.createInstance(_ae, getSelectedFiles()).open();
                }
            });
        }

        @Override
        public List<String> getActionQueue() {
            // Only the distribute action is listed in this adapter's action queue.
            return Collections.singletonList("distribute");
        }

        List<File> getSelectedFiles() {
            List<File> files = new ArrayList<>();
            // Collects the File of each selected row, in the order getSelectedBeans returns them.
            for (StringValuePair<File> value : getTable().getSelectedBeans()) {
                files.add(value.getValue());
            }

            return files;
        }

        /**
         * Invoked when the mouse button has been clicked (pressed and released) on a component.
         */
        @Override
        public void mouseClicked(MouseEvent _me) {
            // We're only interested in double clicks so far
            if (!SwingUtilities.isLeftMouseButton(_me) || _me.getClickCount() < 2) {
                // Single clicks and other mouse buttons are ignored; only a left click with a
                // count of at least two goes on.
                return;
            }

            // Open the selected directory in the breadcrumb bar
            if (getTable().getSelectedBean().getValue().isDirectory()) {
                // Setting the selector's path to a directory row makes the table reload with that
                // directory's children through PathHandler.
                getSelector().setPath(getTable().getSelectedBean().getValue());
            } // Open the file with the system default program
            else if (getTable().getSelectedBean().getValue().isFile()) {
                try {
                    // Opens the file with the application the desktop associates with it; a
                    // failure is only logged and the table stays as it was.
                    Desktop.getDesktop().open(getTable().getSelectedBean().getValue());
                } catch (IOException _ioe) {
                    getLogger().log(Level.SEVERE, "", _ioe);
                } catch (UnsupportedOperationException _uoe) {
                    getLogger().log(Level.SEVERE, "", _uoe);
                }
            }
        }

        /**
         * Enables or disables actions depending on the state of the table selection.
         */
        @Override
        public void valueChanged(ListSelectionEvent _e) {
            final int count = getTable().getSelectedRowCount();
            // The distribute action is enabled for a count of one or more and disabled at zero.
            Application.getAction(this, "distribute").setEnabled(count > 0);
        }
    }

    private static class FileTableModel extends AbstractBeanTableModel<StringValuePair<File>> {

        private static final long serialVersionUID = 4359974654651264199L;

        FileTableModel() {
            // Rows live in an IndirectListModel; headers come from COLUMNS.
            super(new IndirectListModel<StringValuePair<File>>(), COLUMNS);
        }

        /**
         * Returns the file info value for given column of _object.
         *
         * @param _object the file info object
         * @param _column the file info column
         * @return the file info's value for given column
         */
        @Override
        protected Object getValueAt(StringValuePair<File> _object, int _column) {
            Object value = null;
            switch (_column) {
                case 0:
                    // Column 0 returns the whole pair, so NameProvider can read both icon and name
                    // and FileComparator gets pairs to compare.
                    value = _object;
                    break;
                case 1:
                    value = _object.get(FILEPROPERTY_SIZE);
                    break;
                case 2:
                    value = _object.get(FILEPROPERTY_TYPE);
                    break;
                case 3:
                    value = _object.get(FILEPROPERTY_LAST_MODIFIED);
                    break;
                default:
                    // Unknown column indexes yield null.
                    break;
            }

            return value;
        }

        /**
         * Replaces all rows: the old directory's rows are cleared before the new list is added.
         */
        public void setDirectory(List<StringValuePair<File>> _list) {
            clear();
            add(_list);
        }
    }

    private static class NameProvider extends DefaultLabelProvider {

        private static final long serialVersionUID = 564609575904980706L;

        NameProvider() {
        }

        protected Icon getValueAsIcon(CellContext context) {
            // Returns null if the pair has no stored icon.
            return (Icon) ((StringValuePair<?>) context.getValue()).get(FILEPROPERTY_ICON);
        }

        @Override
        protected String getValueAsString(CellContext _context) {
            // Shows the stored display name, not the pair's label, which falls back to the plain
            // file name.
            return (String) ((StringValuePair<?>) _context.getValue()).get(FILEPROPERTY_NAME);
        }
    }

    /**
     * Tracks the breadcrumb bars path model.
     */
    private class PathHandler implements BreadcrumbPathListener {

        PathHandler() {
        }

        public void breadcrumbPathEvent(BreadcrumbPathEvent event) {
            // Deferring to the event thread means the model is read once the current event has
            // been fully handled.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    final List<BreadcrumbItem<File>> newPath = getSelector().getModel().getItems();

                    // This ain't no regular directory so lets have a break
                    if (newPath == null || newPath.isEmpty()) {
                        return;
                    }

                    // Update the list view in a seperate thread without blocking the UI
                    ConcurrentUtils.newSingleDaemonThreadExecutor().execute(new SwingWorker<List<StringValuePair<File>>, Void>() {

                        @Override
                        protected List<StringValuePair<File>> doInBackground() throws Exception {
                            // Runs off the event thread and touches only the file system and the
                            // path captured above.
                            return getSelector().getCallback().getLeafs(newPath);
                        }

                        @Override
                        protected void done() {
                            try {
                                // get rethrows any exception from doInBackground wrapped in an
                                // ExecutionException, which the catch below logs, leaving the old
                                // rows in place.
                                List<StringValuePair<File>> result = get();
                                if (result == null) {
                                    // There is nothing we can do
                                    return;
                                }

                                // Add the returned files to the table model
                                ((FileTableModel) FileManagerView.this.getTable().getModel()).setDirectory(result);
                            } catch (Exception _e) {
                                getLogger().log(Level.SEVERE, "", _e);
                            }
                        }
                    });
                }
            });
        }
    }

    private static class SizeProvider extends DefaultLabelProvider {

        private static final long serialVersionUID = -835676593268489952L;

        SizeProvider() {
        }

        @Override
        protected String getValueAsString(CellContext _context) {
            // Converts the stored byte count with integer division into whole units: 1536 shows as
            // "1 KB" and 2,500,000 as "2 MB"; null falls back to the default label.
            return _context.getValue() != null
                ? FileUtils.byteCountToDisplaySize((Long) _context.getValue())
                : super.getValueAsString(_context);
        }
    }

    /**
     * Handles selected files to provide them on a drag'n'drop event.
     */
    private static class TransferableImpl implements Transferable {

        /**
         * Offers exactly one flavor, the standard Java file list.
         */
        private static final DataFlavor[] TRANSFER_DATA_FLAVORS = {
            DataFlavor.javaFileListFlavor
        };

        private final List<StringValuePair<File>> selectedFiles;

        TransferableImpl(List<StringValuePair<File>> _selectedFiles) {
            // Keeps the selection list passed in; getTransferData reads it again each time it is
            // called.
            selectedFiles = _selectedFiles;
        }

        /**
         * @return a list of selected files
         * @throws IOException if {@link #selectedFiles} is <code>null</code> or empty
         * @throws UnsupportedFlavorException if {@link #isDataFlavorSupported(java.awt.datatransfer.DataFlavor)} returned <code>false</code>
         * @see de.norrotor.ldc.ui.main.FileManagerView.TransferableImpl#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
         */
        @Override
        public Object getTransferData(DataFlavor _flavor) throws IOException, UnsupportedFlavorException {
            // Builds a fresh collection of plain File objects from the rows on each request; any
            // other flavor throws UnsupportedFlavorException.
            if (isDataFlavorSupported(_flavor)) {
                if (selectedFiles == null || selectedFiles.isEmpty()) {
                    throw new IOException(I18N.getLocalizedString("logging.files.empty"));
                }

                Collection<File> files = new ArrayList<>();
                for (StringValuePair<File> valuePair : selectedFiles) {
                    files.add(valuePair.getValue());
                }

                return files;
            }

            throw new UnsupportedFlavorException(_flavor);
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return TRANSFER_DATA_FLAVORS;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor _flavor) {
            return DataFlavor.javaFileListFlavor.equals(_flavor);
        }
    }
}
