/*
 * Picks an icon for a tree-table row that holds a ResponseAction, centered and without text. The
 * cell value is treated as a MutableTreeTableNode. The user object's sub-action, or its action
 * when no sub-action is set, is tested against add, delete and modify checks for groups and users.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.protocol.ResponseAction;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

/**
 ** Liefert das Symbol für eine ResponseAction.
 **/
public class ResponseActionProvider
        extends DefaultLabelProvider {

    private static final long serialVersionUID = 6110998831996229704L;

    public ResponseActionProvider() {
        super(SwingConstants.CENTER);
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        // The import icon is the default. It stays for null nodes, for nodes whose user object is
        // not a ResponseAction, and for actions that match none of the six checks.
        Icon icon = IconUtils.getPNG("import{16}");
        // The cast happens before the null check, so a non-null value of another type throws
        // ClassCastException.
        final MutableTreeTableNode node = (MutableTreeTableNode) _context.getValue();
        if ((node != null) && (node.getUserObject() instanceof ResponseAction)) {
            final ResponseAction bean = (ResponseAction) node.getUserObject();
            // The sub-action takes precedence; the action is used only when the sub-action is
            // null.
            final String text = (bean.getSubAction() == null) ? bean.getAction() : bean.getSubAction();
            // The first matching check wins, in the order add group, add user, delete group,
            // delete user, modify group, modify user.
            if (ResponseAction.isAddGroupAction(text)) {
                icon = IconUtils.getPNG("group_add{16}");
            } else if (ResponseAction.isAddUserAction(text)) {
                icon = IconUtils.getPNG("user_add{16}");
            } else if (ResponseAction.isDeleteGroupAction(text)) {
                icon = IconUtils.getPNG("group_delete{16}");
            } else if (ResponseAction.isDeleteUserAction(text)) {
                icon = IconUtils.getPNG("user_delete{16}");
            } else if (ResponseAction.isModifyGroupAction(text)) {
                icon = IconUtils.getPNG("group_edit{16}");
            } else if (ResponseAction.isModifyUserAction(text)) {
                icon = IconUtils.getPNG("user_edit{16}");
            }
        }
        return icon;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        // Always returns empty text, so the cell shows only the icon.
        return "";
    }

}
