/*
 * Backs the inventory table's toolbar, popup menu and mouse handling with actions. These actions
 * add, remove or edit devices, test every host through InventoryWorker, send a professional report
 * after authentication, and export the table as semicolon-separated text. The constructor
 * registers the adapter on the view's table through addToTable. After that, each selection change
 * runs revalidateActions, which switches the selection-dependent actions on or off. Action methods
 * are bound by their @Action names, and getAction looks them up again by those same names.
 */
package de.norrotor.ldc.ui.inventory;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.main.AuthDialog;
import de.norrotor.ldc.ui.shared.ProgressTask;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.ldc.ui.shared.dialog.ExtFileChooser;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.Settings;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.apache.commons.io.FileUtils;

public class InventoryTableAdapter extends TableAdapter<Host> {
    /**
     * Worker that runs after the credential dialog. Success opens the report wizard for the
     * table's selected bean, and failure only writes a log entry.
     */
    private class ProAuthWorker extends AuthWorker {
        ProAuthWorker(final String _uid, final char[] _pass) {
            super(_uid, _pass);
        }

        @Override
        protected void onFailure() {
            LogUtils.getLogger(getClass()).severe(I18N.getLocalizedString("logging.auth.authentication.failure"));
        }

        @Override
        protected void onSuccess(final String _uid, final String _pass) {
            // The wizard is built on the event thread with the bean selected at success time, not
            // at click time.
            SwingUtilities.invokeLater(() -> new ProfessionalReportWizard(getTable().getSelectedBean(), _uid, _pass).open());
        }
    }
    
    /**
     * Static, so every instance of this adapter shares it. Once a double click has opened a
     * dialog, this stays false for all of them.
     */
    public static boolean firstTime = true;

    private JMenu menuView;
    private InventoryView view;

    InventoryTableAdapter(final InventoryView _view) {
        super();
        this.view = _view;
        // Registering here makes this adapter the table's listener, so valueChanged and
        // mouseClicked receive the table's events from now on.
        addToTable(_view.getTable());
    }

    @Action(name = "deviceAdd")
    public void actionDeviceAdd(final ActionEvent _ae) {
        SwingUtilities.invokeLater(() -> new DeviceAddDialog((Frame) UiUtils.findWindow(_ae)).open());
    }

    @Action(name = "deviceInventoryExport")
    public void actionDeviceInventoryExport(final ActionEvent _ae) {
        // The text is captured before the chooser opens, so the file holds the table as it was
        // when the action fired.
        String tableAsString = visibleTableToString();                                            
        JFileChooser chooser = new ExtFileChooser();
        chooser.setCurrentDirectory(new File(Settings.getString("file.last_dir")));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);

        // The default file name comes from a localized template filled with the current date.
        String filename = I18N.getLocalizedString("deviceInventoryExport_saveFileTemplate", new Date());

        chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));

        if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(UiUtils.findWindow(_ae))) {
            final File file = chooser.getSelectedFile();

            // The chosen folder is stored even if the user then refuses to overwrite, so the next
            // export starts there.
            Settings.set("file.last_dir", file.getParent());

            if (file.exists()) {
                int selection = JOptionPane.showConfirmDialog(UiUtils.findWindow(_ae),
                        I18N.getLocalizedString("wizard.savedialog.message.file.exists"), null,
                        JOptionPane.YES_NO_OPTION);

                if (JOptionPane.NO_OPTION == selection) {
                    return;
                }
            }
            try {
                // Only the log records an IOException; the user sees no message.
                FileUtils.writeStringToFile(file, tableAsString, "UTF-8");
            } catch (IOException _e) {
                LogUtils.getLogger(InventoryTable.class).log(Level.SEVERE, "", _e);
            }
        }
    }
    

    @Action(name = "deviceRemove", enabled = false)
    public void actionDeviceRemove(final ActionEvent _ae) {
        Actions.deleteDevice(_ae, getTable().getSelectedBeans());
    }

    @Action(name = "inventoryModify", enabled = false)
    public void actionInventoryModify(final ActionEvent _ae) {
        List<Host> selection = getTable().getSelectedBeans();

        // With exactly one host selected, the single-host dialog opens. With several,
        // PurchaseDialog gets the whole selection list. With none, nothing happens.
        if (selection.size() == 1) {
            final Host host = getTable().getSelectedBean();

            SwingUtilities.invokeLater(() -> new InventoryDialog((Frame) UiUtils.findWindow(_ae), host).open());
        } else if (selection.size() > 1) {
            SwingUtilities.invokeLater(() -> new PurchaseDialog((Frame) UiUtils.findWindow(_ae), selection).open());
        }
    }

    @Action(name = "inventoryTestAll")
    public void actionInventoryTest(final ActionEvent _ae) {
        // Tests every bean in the model, not only the selected ones; ProgressTask runs the worker.
        ProgressTask.process(new InventoryWorker(getTable().getModel().getBeans()));
    }

    @Action(name = "professionalInfoSend", enabled = false)
    public void actionProfessionalInfoSend(final ActionEvent _ae) {
        AuthDialog dialog = new AuthDialog(new Auth());
        dialog.open();

        // Whatever user and password the Auth holds after the dialog returns are passed to the
        // worker.
        new ProAuthWorker(dialog.getAuth().getUser(), dialog.getAuth().getPassword()).execute();
    }

    @Override
    protected JPopupMenu customizePopupMenu(final JPopupMenu _menu) {
        // The separator and view menu go in before the superclass gets the menu.
        _menu.addSeparator();
        _menu.add(getMenuView());

        return super.customizePopupMenu(_menu);
    }

    @Override
    public javax.swing.Action getAction(final String _actionName) {
        return Application.getAction(this, _actionName);
    }

    @Override
    public List<String> getActionQueue() {
        // @formatter:off
        return Arrays.asList("inventoryModify",
                             "inventoryTestAll",
                              I18N.getLocalizedString("toolbar.label.edit"),
                              "separator",
                              "professionalInfoSend",
                              "deviceInventoryExport",
                              I18N.getLocalizedString("toolbar.label.export"),
                              "end");
        // @formatter:on
    }

    /**
     * Fetched from the table once, then cached, so later popups reuse the same menu instance.
     */
    JMenu getMenuView() {
        if (menuView == null) {
            menuView = getView().getTable().getMenuView();
        }

        return menuView;
    }

    InventoryView getView() {
        return view;
    }

    @Override
    public void mouseClicked(final MouseEvent _me) {
        // Any click count of 2 or more counts, so a triple click also qualifies.
        if (_me.getClickCount() >= 2) {
            // The host is read now, so the dialog shows the row selected at click time even though
            // it opens later.
            Host host = getTable().getSelectedBean();

            // the dialog is opened on the first double click only
            if (firstTime) {
                firstTime = false;
                SwingUtilities.invokeLater(() -> new InventoryDialog((Frame) UiUtils.findWindow(_me), host).open());
            }
        }
    }

    void revalidateActions() {
        AbstractBeanTable<Host> ltable = getTable();

        // No table is attached yet, so there is nothing to enable.
        if (ltable == null) {
            return;
        }

        List<Host> selection = ltable.getSelectedBeans();

        boolean empty = CollectionUtils.isEmptyCollection(selection);

        getAction("deviceRemove").setEnabled(!empty);
        // Modify works for one host or many, while professionalInfoSend below needs exactly one.
        getAction("inventoryModify").setEnabled(!empty && selection.size() >= 1);
        getAction("professionalInfoSend").setEnabled(!empty && selection.size() == 1);
    }

    @Override
    public void valueChanged(final ListSelectionEvent _lse) {
        revalidateActions();
    }
    
    /**
     * Builds one header line of column names, then one line per row, with cells separated by ';'
     * and the trailing separator removed. A cell whose text contains ';' is wrapped in double
     * quotes. For example, cells "a" and "b;c" become a;"b;c".
     */
    private String visibleTableToString() {
        StringBuilder b = new StringBuilder();

        for (int c = 0; c < view.getTable().getColumnCount(); c++) {
            b.append(view.getTable().getColumnName(c));
            b.append(";");
        }
        // Drops the ';' left after the last column name.
        b.deleteCharAt(b.length() - 1);
        b.append(System.lineSeparator());
        
        for (int r = 0; r < view.getTable().getRowCount(); r++) {
            for (int c = 0; c < view.getTable().getColumnCount(); c++) {

                // Takes the table's string form of the cell rather than the raw model value.
                String s = view.getTable().getStringAt(r, c);
                if (s.contains(";")) {
                    b.append("\"" + s + "\"");
                }
                else {
                    b.append(s);
                }
                b.append(";");
            }
            b.deleteCharAt(b.length() - 1);
            b.append(System.lineSeparator());
        }
        return b.toString();
    }
}
