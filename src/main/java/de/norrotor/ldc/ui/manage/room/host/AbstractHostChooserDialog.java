package de.norrotor.ldc.ui.manage.room.host;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;

import de.norrotor.ldc.domain.HostChooser;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Abstract dialog for a HostChooser.
 *
 *
 * @see     HostChooser
 */
public abstract class AbstractHostChooserDialog extends AbstractDialog {
  /**
   * Required for Serializable classes.
   */
  private static final long serialVersionUID = -2836375913548365035L;

  private BeanAdapter<HostChooser> adapter;
  private JCheckBox checkDummy;
  private JCheckBox checkExcludeAdminHost;
  private JCheckBox checkExcludeTeacherHost;
  private JCheckBox checkExcludeThisHost;

  private final HostChooser model;

  /**
   * Creates a new HostChooserDialog.
   *
   * @param   _dialog The parent dialog.
   * @param   _model  The model.
   */
  public AbstractHostChooserDialog(final Dialog _dialog, final HostChooser _model) {
    super(_dialog);
    this.model = _model;
  }

  /**
   * Creates a new HostChooserDialog.
   *
   * @param   _frame  The parent frame.
   * @param   _model  The model.
   */
  public AbstractHostChooserDialog(final Frame _frame, final HostChooser _model) {
    super(_frame);
    this.model = _model;
  }

  /**
   * Bind the UI components to the underlying model properties.
   *
   */
  protected void bind() {
    // The adapter exists only after this runs, so getAdapter() returns null before bind().
    // Subclasses call super.bind() before they use it.
    this.adapter = new BeanAdapter<HostChooser>(this.model);
    // A checkbox is bound only when the model contains that host kind. Otherwise it stays unbound
    // and disabled by initialize().
    if (this.model.containsAdminHost()) {
      Bindings.bind(this.checkExcludeAdminHost, this.adapter.getValueModel("includeAdminHost"));

      if (this.model.getDefaultIncludeAdminHost() != null) {
        // Set after binding, so the default selection is written through the binding into the
        // model's property. A null default leaves the model's value unchanged.
        this.checkExcludeAdminHost.setSelected(this.model.getDefaultIncludeAdminHost().equals(Switch.ON));
      }
    }
    if (this.model.containsTeacherHost()) {
      Bindings.bind(this.checkExcludeTeacherHost, this.adapter.getValueModel("includeTeacherHost"));

      if (this.model.getDefaultIncludeTeacherHost() != null) {
        this.checkExcludeTeacherHost.setSelected(this.model.getDefaultIncludeTeacherHost().equals(Switch.ON));
      }
    }
    if (this.model.containsThisHost()) {
      Bindings.bind(this.checkExcludeThisHost, this.adapter.getValueModel("includeThisHost"));

      if (this.model.getDefaultIncludeThisHost() != null) {
        this.checkExcludeThisHost.setSelected(this.model.getDefaultIncludeThisHost().equals(Switch.ON));
      }
    }
  }

  /**
   * Initializes and binds the dialog elements, then builds the dialog.
   *
   */
  @Override
  protected void build() {
    // Order matters: bind() needs the components from initialize(), and super.build() lays out the
    // bound components.
    initialize();
    bind();
    super.build();
  }

  /**
   * Creates and returns a panel that is displayed beneath the checkboxes.
   * This method may be overridden by subclasses.
   *
   * @return  A panel for the bottom part of the dialog.
   */
  protected JComponent buildBottomContent() {
    return null;
  }

  /**
   * Creates and returns the content panel for the dialog.
   * This panel shows four checkboxes from top to bottom and a section below, where the content is added by subclasses.
   *
   * @return  The content panel.
   */
  @Override
  protected JComponent buildContent() {
    // Called before the layout is built, because its result decides whether the layout needs two
    // more rows.
    final JComponent bottomContent = buildBottomContent();
    final String columns = "f:p:g";
    // Rows 1, 3, 5 and 7 hold the checkboxes. Row 9 holds the button bar, or the bottom content
    // with the button bar moved to row 11.
    final String rows =
        bottomContent == null ? "p, $lg, p, $lg, p, $lg, p, $pg, p" : "p, $lg, p, $lg, p, $lg, p, $pg, p, $pg, p";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    final CellConstraints cc = new CellConstraints();

    builder.add(this.checkDummy, cc.rc(1, 1));
    builder.add(this.checkExcludeThisHost, cc.rc(3, 1));
    builder.add(this.checkExcludeAdminHost, cc.rc(5, 1));
    builder.add(this.checkExcludeTeacherHost, cc.rc(7, 1));

    if (bottomContent == null) {
      builder.add(buildButtonBarWithOKCancel(), cc.rc(9, 1));
    } else {
      builder.add(bottomContent, cc.rc(9, 1));
      builder.add(buildButtonBarWithOKCancel(), cc.rc(11, 1));
    }

    return builder.getPanel();
  }

  /**
   * Builds and returns the dialog header component.
   * See AbstractDialog for an usage example and a control flow description.
   *
   * @return  The dialog header component.
   */
  @Override
  protected abstract JComponent buildHeader();

  /**
   * Returns the adapter for binding the model.
   *
   * @return  The adapter for binding the model.
   */
  protected final BeanAdapter<HostChooser> getAdapter() {
    return this.adapter;
  }

  /**
   * Returns the model.
   *
   * @return  The model.
   */
  public final HostChooser getModel() {
    return this.model;
  }

  /**
   * Initializes the dialog elements.
   *
   */
  protected void initialize() {
    // Always selected and disabled; it is never bound to the model.
    this.checkDummy = new JCheckBox(I18N.getLocalizedString("hostChooserModel.includeDummy"));
    this.checkDummy.setSelected(true);
    this.checkDummy.setEnabled(false);

    this.checkExcludeAdminHost = new JCheckBox(I18N.getLocalizedString("hostChooserModel.includeAdminHost"));
    this.checkExcludeAdminHost.setEnabled(this.model.containsAdminHost());

    this.checkExcludeTeacherHost = new JCheckBox(I18N.getLocalizedString("hostChooserModel.includeTeacherHost"));
    this.checkExcludeTeacherHost.setEnabled(this.model.containsTeacherHost());

    this.checkExcludeThisHost = new JCheckBox(I18N.getLocalizedString("hostChooserModel.includeThisHost"));
    this.checkExcludeThisHost.setEnabled(this.model.containsThisHost());
  }
}
