/*
 * Lets the user pick from the default user repository in a filterable table shown above an
 * OK/Cancel bar. Both constructors run initialize, which builds the table and wraps it in a
 * TableFilterView; buildContent then lays out that view's panel. The table's custom filters are
 * merged from this dialog's buildCustomFilters hook and the table's own, so a subclass adds
 * filters by overriding the hook.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.TableFilterView;
import de.norrotor.ldc.utils.SystemUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;

import org.jdesktop.swingx.decorator.Filter;

/**
 * View to choose a single user out of a table.
 *
 */
public class TableUserChooserDialog extends AbstractDialog {
   private static final long serialVersionUID = 1156555335362340384L;
   /**
    * Anonymous subclass created in initialize; its filters come from both this dialog and
    * MiniUserTable.
    */
   private MiniUserTable table;
   private TableFilterView<User> tableFilter;

   public TableUserChooserDialog(Dialog _owner) {
      super(_owner);
      initialize();
   }

   public TableUserChooserDialog(Frame _owner) {
      super(_owner);
      initialize();
   }

   @Override
   protected JComponent buildContent() {
      String columns = "f:m:g"; // One column: components
      // The table row starts at 200 dialog units and takes extra height when the dialog grows.
      String rows = "f:200dlu:g, ${pg}, p"; // Three rows: component, paragraph gap, button bar
      FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints cc = new CellConstraints();

      builder.add(tableFilter.getPanel(), cc.rc(1, 1));
      builder.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

      return builder.getPanel();
   }

   /**
    * Returns null here; subclasses override it to supply extra filters for the merge in
    * initialize.
    */
   protected Filter[] buildCustomFilters() {
      return null;
   }

   @Override
   protected JComponent buildHeader() {
      return new HeaderPanel(I18N.getLocalizedString("view.user.choose.title"),
         null,
         IconUtils.getPNG("other{64}"));
   }

   /**
    * @return Returns the table.
    */
   public final MiniUserTable getTable() {
      // Set by initialize, which both constructors call, so it is not null once construction has
      // finished.
      return table;
   }

   /**
    * @return Returns the tableFilter.
    */
   public final TableFilterView<User> getTableFilter() {
      return tableFilter;
   }

   private void initialize() {
      table = new MiniUserTable(RepositoryContext.getDefaultUsers()) {
         private static final long serialVersionUID = 1L;

         @Override
         public Filter[] buildCustomFilters() {
            // The qualified TableUserChooserDialog.this reaches the dialog's hook; an unqualified
            // call would resolve to this anonymous method itself and recurse.
            return SystemUtils.merge(Filter.class, TableUserChooserDialog.this.buildCustomFilters(),
               super.buildCustomFilters());
         }
      };

      // Must come after the table exists, because the filter view is built around it; buildContent
      // later places its panel.
      tableFilter = new TableFilterView<User>(table);
   }

   @Override
   protected void resizeHook(JComponent _component) {
      Resizer.DEFAULT.resize(_component);
   }
}
