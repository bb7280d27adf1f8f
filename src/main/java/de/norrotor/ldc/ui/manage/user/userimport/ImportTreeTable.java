/*
 * Shows import ResponseAction beans as a read-only tree table whose node hierarchy follows the
 * beans' children. Each node listens to its bean's "children" property and appends a node for each
 * child reported, built through newInstance so that a subclass's node type carries down the tree.
 * The configure hooks set widths, renderers and visible columns, finding columns by the same
 * localized headers the model was built from. Subclasses pass their own model to the second
 * constructor and widen the node columns.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import de.norrotor.ldc.persistence.protocol.ResponseAction;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.ResponseActionProvider;
import de.norrotor.ldc.ui.shared.provider.ResponseStatusProvider;
import de.norrotor.ldc.ui.shared.provider.TimeProvider;
import de.norrotor.ldc.ui.shared.table.AbstractTreeTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractTreeTableNode;
import de.norrotor.ldc.ui.shared.table.ExtTreeTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.DefaultTreeRenderer;

/**
 * Import tree table containing the {@link ResponseAction} actions.
 */
class ImportTreeTable extends ExtTreeTable {
  private static final long serialVersionUID = 7056560425021160908L;

  ImportTreeTable() {
    this(new ImportTreeTableModel());
  }

  ImportTreeTable(final AbstractTreeTableModel _treeTableModel) {
    super(_treeTableModel);
  }

  @Override
  protected void configureMisc() {
    setEditable(false);
    setScrollAfterModification(true);
    // Expanding a node scrolls the view so its children become visible.
    setScrollsOnExpand(true);

    // Columns are found by header text, so these strings must match the localized COLUMNS keys;
    // getColumnExt yields null for an unknown header.
    getColumnExt(I18N.getLocalizedString("view.persistence.action")).setMaxWidth(75);
    getColumnExt(I18N.getLocalizedString("view.persistence.action_status")).setMaxWidth(75);

    getColumnExt(I18N.getLocalizedString("view.persistence.action_time")).setMaxWidth(100);
    // Equal minimum and maximum fix the time column at 100 pixels wide.
    getColumnExt(I18N.getLocalizedString("view.persistence.action_time")).setMinWidth(100);
  }

  @Override
  protected void configureRenderers() {
    // The hierarchical column draws its cells with ResponseActionProvider.
    setTreeCellRenderer(new DefaultTreeRenderer(new ResponseActionProvider()));
    getColumnExt(I18N.getLocalizedString("view.persistence.action_status")).setCellRenderer(new DefaultTableRenderer(
        new ResponseStatusProvider()));
    getColumnExt(I18N.getLocalizedString("view.persistence.action_time")).setCellRenderer(new DefaultTableRenderer(
        new TimeProvider()));
  }

  @Override
  protected void configureVisibility() {
    setColumnVisibility(true, I18N.getLocalizedString("view.persistence.action"), I18N
        .getLocalizedString("view.persistence.action_time"), I18N.getLocalizedString("view.persistence.action_info"),
        I18N.getLocalizedString("view.persistence.action_status"));
  }

  /**
   * Pure generic model with columns only.
   */
  public static class ImportTreeTableModel extends AbstractTreeTableModel {
    /**
     * Index order used by ImportTreeTableNode.getValueAt: action, time, info, status.
     */
    private static final String[] COLUMNS = {"view.persistence.action", "view.persistence.action_time",
        "view.persistence.action_info", "view.persistence.action_status"};

    ImportTreeTableModel() {
      super(I18N.getLocalizedStrings(COLUMNS));
    }
  }

  /**
   * Default node implementation to get the displayed properties from a {@link ResponseAction}.
   */
  public static class ImportTreeTableNode extends AbstractTreeTableNode<ResponseAction> {
    ImportTreeTableNode(ResponseAction _bean) {
      super(_bean);
      // append a child node for every child action added to the bean
      _bean.addPropertyChangeListener("children", new PropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent _evt) {
          // The event's new value must be the single added child ResponseAction, or the cast
          // fails. Children the bean held before this listener was registered get no node here.
          add(newInstance((ResponseAction) _evt.getNewValue()));
        }
      });
    }

    public int getColumnCount() {
      return 4;
    }

    /**
     * Columns outside 0 to 3 return null.
     */
    public Object getValueAt(final int _column) {
      Object value = null;

      switch (_column) {
        case 0 :
          // The sub-action is shown instead of the action whenever it is set.
          value =
              getUserObject().getSubAction() == null ? getUserObject().getAction() : getUserObject().getSubAction();
          break;
        case 1 :
          value = getUserObject().getTime();
          break;
        case 2 :
          value = getUserObject().getText();
          break;
        case 3 :
          value = getUserObject().getStatus();
          break;
      }

      return value;
    }

    /**
     * Factory for child nodes; subclasses override it so their children share their node type.
     */
    protected ImportTreeTableNode newInstance(ResponseAction _bean) {
      return new ImportTreeTableNode(_bean);
    }
  }
}
