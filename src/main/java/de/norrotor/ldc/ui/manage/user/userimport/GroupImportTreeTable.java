/*
 * Extends the import tree table with two group columns, the group's object type and its members,
 * between the info and status columns. The model's headers and the node's getValueAt share one
 * column order, and renderers and visibility look columns up by the same localized headers. The
 * key array, the index switch and getColumnCount must therefore change together. Each node holds a
 * Group kept apart from its ResponseAction; the group columns read null until setGroup is called.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.persistence.protocol.ResponseAction;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.GroupObjectTypeProvider;
import de.norrotor.ldc.ui.shared.table.AbstractTreeTableModel;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;

class GroupImportTreeTable extends ImportTreeTable {
   private static final long serialVersionUID = -5868922715656785880L;

   GroupImportTreeTable() {
      super(new GroupImportTreeTableModel());
   }

   @Override
   protected void configureRenderers() {
      super.configureRenderers();
      // Members render as a collection of user display names; the header text must equal the
      // localized "group.member" used by the model.
      getColumnExt(I18N.getLocalizedString("group.member")).setCellRenderer(new DefaultTableRenderer(
            new CollectionProvider<>(UserConverter.DISPLAY_NAME)));
      getColumnExt(I18N.getLocalizedString("group.type")).setCellRenderer(new DefaultTableRenderer(
            new GroupObjectTypeProvider()));
   }

   @Override
   protected void configureVisibility() {
      // Names five columns as visible; the member column is not among them.
      setColumnVisibility(true,
         I18N.getLocalizedString("view.persistence.action"),
         I18N.getLocalizedString("view.persistence.action_time"),
         I18N.getLocalizedString("view.persistence.action_info"),
         I18N.getLocalizedString("group.type"),
         I18N.getLocalizedString("view.persistence.action_status"));
   }

   private static class GroupImportTreeTableModel extends AbstractTreeTableModel {
      /**
       * This order fixes the node's column indices: 3 is the group type, 4 the members, 5 the
       * status.
       */
      private static final String[] COLUMNS =
         {"view.persistence.action", "view.persistence.action_time", "view.persistence.action_info", "group.type",
          "group.member", "view.persistence.action_status"};

      GroupImportTreeTableModel() {
         super(I18N.getLocalizedStrings(COLUMNS));
      }
   }

   /**
    * Default node implementation to get the displayed properties from a {@link ResponseAction}.
    *
    */
   public static class GroupImportTreeTableNode extends ImportTreeTableNode {
      /**
       * Null until setGroup is called; child nodes made by newInstance start without one.
       */
      private Group group;

      GroupImportTreeTableNode(ResponseAction _bean) {
         super(_bean);
      }

      @Override
      public int getColumnCount() {
         // Must match the six entries of the model's COLUMNS.
         return 6;
      }

      /**
       * @return the group.
       */
      public Group getGroup() {
         return group;
      }

      @Override
      public Object getValueAt(int _column) {
         Object value = null;

         switch (_column) {
            case 0:
               // A sub-action, when present, is shown instead of the top-level action.
               value = getUserObject().getSubAction() == null ? getUserObject().getAction() : getUserObject()
                     .getSubAction();
               break;
            case 1:
               value = getUserObject().getTime();
               break;
            case 2:
               value = getUserObject().getText();
               break;
            case 3:
               // A node without a group shows empty cells instead of failing.
               value = group == null ? null : group.getObjectType();
               break;
            case 4:
               value = group == null ? null : group.getMember();
               break;
            case 5:
               value = getUserObject().getStatus();
               break;
         }

         return value;
      }

      @Override
      protected ImportTreeTableNode newInstance(ResponseAction _bean) {
         // Child nodes created from the bean's children events get this group node type, so they
         // also expose the group columns.
         return new GroupImportTreeTableNode(_bean);
      }

      /**
       * @param _group the group to set
       */
      public void setGroup(Group _group) {
         group = _group;
      }
   }
}
