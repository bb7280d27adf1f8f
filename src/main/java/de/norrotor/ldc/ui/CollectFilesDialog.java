/*
 * Lets the user pick users in the inherited tree chooser and collects files from them through
 * FilesCollector, passing along the state of a delete checkbox. createInstance uses the window
 * behind the triggering event as owner when it is a Dialog or Frame, and no owner otherwise.
 * buildHeader, buildOptionalContent and buildButtonBar supply the dialog's parts. initialize
 * creates the checkbox and must run before buildOptionalContent adds it to the panel.
 */
package de.norrotor.ldc.ui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.user.user.AbstractTreeUserChooserDialog;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CollectFilesDialog extends AbstractTreeUserChooserDialog {

    public static CollectFilesDialog createInstance(EventObject _eo) {
        CollectFilesDialog instance = null;
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new CollectFilesDialog((Dialog)owner);
        } else
        if (owner instanceof Frame) {
            instance = new CollectFilesDialog((Frame)owner);
        } else {
            instance = new CollectFilesDialog((Frame)null);
        }
        return instance;
    }

    private static final long serialVersionUID = -8834605350619645716L;
    private final Logger logger = LogUtils.getLogger(getClass());

    private JCheckBox checkDelete;

    private CollectFilesDialog(Dialog _owner) {
        super(_owner);
    }

    private CollectFilesDialog(Frame _owner) {
        super(_owner);
    }

    /**
     * Linked by the name "collectFiles" to the button made in buildButtonBar. The collection runs
     * on the calling thread, so the dialog closes only after FilesCollector returns or throws.
     * Failures are only logged, and the dialog is disposed in both cases.
     */
    @Action(name = "collectFiles")
    public void actionCollectFiles(ActionEvent _ae) {
        try {
            FilesCollector.collect(_ae, getSelectedUsers(), checkDelete.isSelected());
        } catch (Exception _e) {
            logger.log(Level.SEVERE, "", _e);
        }
        dispose();
    }

    /**
     * Builds a right aligned bar with a collect files
     * and a Cancel button.
     *
     * @return the button panel
     */
    @Override
    protected JComponent buildButtonBar() {
        return ButtonBarFactory.buildRightAlignedBar(
            new JButton(Application.getAction(this, "collectFiles")),
            new JButton(getCancelAction()) );
    }

    @Override
    protected JComponent buildHeader() {
        String description = I18N.getLocalizedString("view.collectFilesDialog.description");
        Icon icon = IconUtils.getPNG("file-collector{64}");
        String title = I18N.getLocalizedString("view.collectFilesDialog.title");
        return new ExtHeaderPanel(title, description, icon);
    }

    /**
     * One column that fills and grows. Row 1 is the "$pg" variable taken from UiUtils.LAYOUT_MAP,
     * and row 2 holds the checkbox.
     */
    @Override
    protected Component buildOptionalContent() {
        String columns = "f:p:g";
        String rows = "$pg, p";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(checkDelete, cc.rc(2, 1));
        return builder.getPanel();
    }

    @Override
    protected void initialize() {
        // The superclass setup runs first. The delete option starts selected, so FilesCollector
        // receives true unless the user clears it.
        super.initialize();
        checkDelete = new JCheckBox(I18N.getLocalizedString("view.collectFilesDialog.delete"));
        checkDelete.setSelected(true);
    }
}
