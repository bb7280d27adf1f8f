/*
 * Adds a cancelable checkbox and a timeout spinner below the host chooser checkboxes. Following
 * the base build order, initialize creates both controls, bind connects them to the model's
 * "cancelable" and "timeout" properties, and buildBottomContent lays them out in two rows.
 */
package de.norrotor.ldc.ui.manage.room.host;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.PowerHostChooser;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog for a PowerHostChooser.
 *
 *
 * @see     PowerHostChooser
 */
public abstract class AbstractPowerHostChooserDialog extends AbstractHostChooserDialog {
  /**
   * Required for Serializable classes.
   */
  private static final long serialVersionUID = -887743678587348201L;

  /**
   * Bound to the model's "cancelable" property and shown across the full width of the first row.
   */
  private JCheckBox checkCancelable;

  private JSpinner spinnerTimeout;

  /**
   * Creates a new PowerHostChooserDialog.
   *
   * @param   _dialog The parent dialog.
   * @param   _model  The model.
   */
  public AbstractPowerHostChooserDialog(final Dialog _dialog, final PowerHostChooser _model) {
    super(_dialog, _model);
  }

  /**
   * Creates a new PowerHostChooserDialog.
   *
   * @param   _frame  The parent frame.
   * @param   _model  The model.
   */
  public AbstractPowerHostChooserDialog(final Frame _frame, final PowerHostChooser _model) {
    super(_frame, _model);
  }

  @Override
  protected void bind() {
    // Needed first, because it creates the adapter used by the bindings below.
    super.bind();
    Bindings.bind(this.checkCancelable, getAdapter().getValueModel("cancelable"));
    // The cast holds because both constructors accept only a PowerHostChooser. The spinner starts
    // at the model's timeout and accepts whole numbers from 0 to Integer.MAX_VALUE in steps of 1.
    // A negative stored timeout would make the SpinnerNumberModel constructor throw
    // IllegalArgumentException.
    this.spinnerTimeout.setModel(new SpinnerNumberModel(((PowerHostChooser) getModel()).getTimeout(), 0, Integer.MAX_VALUE, 1));
    // Keeps the spinner model and the "timeout" value model in step in both directions; the
    // current timeout is given as the value to use when the value model holds null.
    SpinnerAdapterFactory.connect(this.spinnerTimeout.getModel(),
        getAdapter().getValueModel("timeout"),
        ((PowerHostChooser) getModel()).getTimeout());
  }

  @Override
  protected JComponent buildBottomContent() {
    final String columns = "p, $lcg, f:p:g";
    // Row 1 holds the checkbox; row 3 holds the timeout caption and the spinner, with a line gap
    // between them.
    final String rows = "p, $lg, p";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout);
    final CellConstraints cc = new CellConstraints();
    // rcw spans all three columns, so the checkbox text is not squeezed into the caption column.
    builder.add(this.checkCancelable, cc.rcw(1, 1, 3));
    builder.addLabel(I18N.getLocalizedString("powerHostChooserModel.timeout").concat(":"), cc.rc(3, 1));
    builder.add(this.spinnerTimeout, cc.rc(3, 3));
    return builder.getPanel();
  }

  @Override
  protected void initialize() {
    super.initialize();
    this.checkCancelable = new JCheckBox(I18N.getLocalizedString("powerHostChooserModel.cancelable"));
    // Left with its default model here; bind installs the number model once the adapter exists.
    this.spinnerTimeout = new JSpinner();
  }
}
