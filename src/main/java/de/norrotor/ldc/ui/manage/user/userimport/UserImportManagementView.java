/*
 * Stacks two views in a multi-split pane: the user-list editor on top and the import view below.
 * buildPanel creates the pane, installs the layout model and adds both views under the leaf names
 * that the model declares. Each view is built lazily once and then reused. Whenever the editor
 * becomes visible, user lists are reloaded for users holding the import privilege.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.shared.view.ActionQueueOwnerMultiSplitPane;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;

public class UserImportManagementView extends AbstractView  {
    private JComponent editorView;
    private JComponent importView;
    /**
     * Created anew by initialize, which buildPanel calls before any other use of this field.
     */
    JXMultiSplitPane splitPane;

    private JComponent buildEditorView() {
        return new UserListEditView().getPanel();
    }

    private JComponent buildImportView() {
        return new UserImportView().getPanel();
    }

    @Override
    protected JComponent buildPanel() {
        initialize();
        // COLUMN stacks the leaves vertically, and the weights give the editor 20% and the import
        // view 80% of the space. The names must match the constraints used in the add calls below.
        final String splitLayout = "(COLUMN (LEAF name=edit weight=0.2) (LEAF name=import weight=0.8))";
        this.splitPane.getMultiSplitLayout().setModel(MultiSplitLayout.parseModel(splitLayout));
        this.splitPane.add(getEditorView(), "edit");
        this.splitPane.add(getImportView(), "import");
        // Applies the weights to the pane's current children, so it must run after both views are
        // added.
        this.splitPane.getMultiSplitLayout().layoutByWeight(this.splitPane);
        return this.splitPane;
    }

    /**
     * Builds and caches the editor on first call, so the listener is attached only once. The
     * listener fires on every componentShown event and reloads the user lists only if the current
     * user is authorized for user import.
     */
    private JComponent getEditorView() {
        if (this.editorView == null) {
            this.editorView = buildEditorView();
            editorView.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentShown(final ComponentEvent _e) {
                    if (de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_IMPORT)) {
                        DataLoader.getInstance().loadUserLists();
                    }
                }
            });
        }
        return this.editorView;
    }

    private JComponent getImportView() {
        if (this.importView == null) {
            this.importView = buildImportView();
        }
        return this.importView;
    }

    public JComponent getTabbedPane() {
        return getPanel();
    }

    private void initialize() {
        this.splitPane = new ActionQueueOwnerMultiSplitPane();
    }
}
