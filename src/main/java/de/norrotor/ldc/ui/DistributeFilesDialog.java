/*
 * Lets the user pick users in the inherited tree chooser and sends a given list of files to them
 * through FilesDistributor. createInstance uses the window behind the triggering event as owner
 * when it is a Dialog or Frame, and no owner otherwise, and it stores the list as given. The
 * distribute action hands the work to ConcurrentUtils and closes the dialog at once, without
 * waiting for the work to finish.
 */
package de.norrotor.ldc.ui;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.user.user.AbstractTreeUserChooserDialog;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

public class DistributeFilesDialog extends AbstractTreeUserChooserDialog {

    public static DistributeFilesDialog createInstance(EventObject _eo, List<File> _files) {
        DistributeFilesDialog instance = null;
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new DistributeFilesDialog((Dialog)owner, _files);
        } else
        if (owner instanceof Frame) {
            instance = new DistributeFilesDialog((Frame)owner, _files);
        } else {
            instance = new DistributeFilesDialog((Frame)null, _files);
        }
        return instance;
    }

    private static final long serialVersionUID = 3485607630407469483L;

    /**
     * Kept by reference, not copied, and read by the submitted task when that task runs.
     */
    private final List<File> files;

    private DistributeFilesDialog(Dialog _owner, List<File> _files) {
        super(_owner);
        files = _files;
    }

    private DistributeFilesDialog(Frame _owner, List<File> _files) {
        super(_owner);
        files = _files;
    }

    /**
     * Linked by the name "distribute" to the button made in buildButtonBar. getSelectedUsers and
     * getFiles are called inside the submitted task when it runs, not at click time, possibly
     * after dispose. Any exception is only logged.
     */
    @Action(name = "distribute")
    public void actionDistribute(ActionEvent _ae) {
        ConcurrentUtils.submit(() -> {
            try {
                FilesDistributor.distribute(_ae, getSelectedUsers(), getFiles());
            } catch (Exception _e) {
                LogUtils.getLogger(DistributeFilesDialog.class).log(Level.SEVERE, "", _e);
            }
        });
        dispose();
    }

    /**
     * Builds a right aligned bar with a distribute
     * and a Cancel button.
     *
     * @return the button panel
     */
    @Override
    protected JComponent buildButtonBar() {
        return ButtonBarFactory.buildRightAlignedBar(
            new JButton(Application.getAction(this, "distribute")),
            new JButton(getCancelAction()) );
    }

    @Override
    protected JComponent buildHeader() {
        String description = I18N.getLocalizedString("view.distributeFilesDialog.description");
        // Same header layout as the collect dialog, with its own texts and icon.
        Icon icon = IconUtils.getPNG("file-manager{64}");
        String title = I18N.getLocalizedString("view.distributeFilesDialog.title");
        return new ExtHeaderPanel(title, description, icon);
    }

    public List<File> getFiles() {
        return files;
    }
}
