/*
 * Adds an expiry selector below the host chooser checkboxes by hooking into the base build order.
 * initialize creates a combo box rendered through TimerProvider. bind ties its selection to the
 * model's "expires" property, with the choices read from the "host.expires_values" setting.
 * buildBottomContent places the combo box next to a caption.
 */
package de.norrotor.ldc.ui.manage.room.host;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.ExpiredHostChooser;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.TimerProvider;
import de.norrotor.ldc.utils.BindingUtils;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.Settings;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Dialog for a ExpiredHostChooser.
 *
 *
 * @see     ExpiredHostChooser
 */
public abstract class AbstractExpiredHostChooserDialog extends AbstractHostChooserDialog {
  /**
   * Required for Serializable classes.
   */
  private static final long serialVersionUID = -8774630240182533670L;

  /**
   * Created in initialize, bound in bind and laid out in buildBottomContent, in the order the base
   * build method calls them.
   */
  private JComboBox comboExpires;

  /**
   * Creates a new ExpiredHostChooserDialog.
   *
   * @param   _dialog The parent dialog.
   * @param   _model  The model.
   */
  public AbstractExpiredHostChooserDialog(final Dialog _dialog, final ExpiredHostChooser _model) {
    super(_dialog, _model);
  }

  /**
   * Creates a new ExpiredHostChooserDialog.
   *
   * @param   _frame  The parent frame.
   * @param   _model  The model.
   */
  public AbstractExpiredHostChooserDialog(final Frame _frame, final ExpiredHostChooser _model) {
    super(_frame, _model);
  }

  @Override
  protected void bind() {
    // Must run first, because it creates the BeanAdapter that getAdapter returns below.
    super.bind();
    // The selection list offers the configured long values, and reads and writes the chosen one
    // through the adapter's "expires" value model.
    BindingUtils.extbind(this.comboExpires,
        new SelectionInList(Settings.getLongs("host.expires_values"), getAdapter().getValueModel("expires")));
  }

  @Override
  protected JComponent buildBottomContent() {
    // A single row: the caption, a label gap, then the combo box filling the remaining width.
    final String columns = "p, $lcg, f:p:g";
    final String rows = "p";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout);
    final CellConstraints cc = new CellConstraints();
    builder.addLabel(I18N.getLocalizedString("expiredHostChooserModel.expires").concat(":"), cc.rc(1, 1));
    builder.add(this.comboExpires, cc.rc(1, 3));
    return builder.getPanel();
  }

  @Override
  protected void initialize() {
    // The base class creates the checkboxes first; buildContent later places them above this
    // panel.
    super.initialize();
    this.comboExpires = new JComboBox();
    this.comboExpires.setRenderer(new DefaultListRenderer(new TimerProvider()));
  }
}
