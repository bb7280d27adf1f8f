/*
 * Shows the user lists of the default repository in an editable table under a titled separator.
 * The panel serves the table's adapter as its action queue.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.utils.UiUtils;

import javax.swing.JComponent;

public class UserListEditView extends AbstractView {
    private DefaultUserListTableAdapter adapter;
    private UserListTable table;

    /**
     * Requires initialize to have run, since the adapter is attached to the table created there.
     */
    private void bind() {
        adapter = new DefaultUserListTableAdapter();
        adapter.addToTable(table);
    }

    @Override
    protected JComponent buildPanel() {
        // The order matters: initialize creates the table, and bind then attaches the adapter to
        // it before the table is wrapped into the panel.
        initialize();
        bind();
        final String columns = "f:m:g";
        final String rows = "p, $lg, f:m:g";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // The anonymous panel reads the adapter through getAdapter each time its queue is
        // requested, instead of capturing it once.
        final PanelBuilder builder = new PanelBuilder(layout, new AbstractActionQueueOwnerPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public ActionQueue getActionQueue() {
                return UserListEditView.this.getAdapter();
            }
        });
        builder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();
        builder.addSeparator(I18N.getLocalizedString("view.userList.edit"), cc.rc(1, 1));
        builder.add(UiUtils.wrap(table), cc.rc(3, 1));
        return builder.getPanel();
    }

    DefaultUserListTableAdapter getAdapter() {
        return adapter;
    }

    private void initialize() {
        this.table = new UserListTable(RepositoryContext.getDefaultUserLists());
    }
}
