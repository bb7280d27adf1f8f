/*
 * Edits the Zarafa entity setting of a Zarafa bean through a single labelled combo box in a
 * persistent bean dialog. createInstance resolves the owner window from the event and selects the
 * Dialog or Frame constructor. doInitialize creates the combo with its renderer, doBind connects
 * it to the sorted entity values and the buffered "zarafaEntity" property, and buildContent lays
 * it out beside its label above OK/Cancel. The combo must therefore exist before the other two
 * run.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Zarafa;
import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.ui.shared.provider.ZarafaEntityProvider;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Creates instances of {@link ZarafaEntityDialog} in a GUI context. Hosts the initialization and the binding.
 *
 */
public class ZarafaEntityDialog extends AbstractPersistentBeanDialog<Zarafa> {
  private static final long serialVersionUID = 3414523051505164705L;
  /**
   * Holds ZarafaEntity values; null until doInitialize runs.
   */
  private JComboBox comboZarafaEntity;

  public static ZarafaEntityDialog createInstance(EventObject _eo, Zarafa _zarafa) {
    ZarafaEntityDialog instance = null;
    Window owner = UiUtils.findWindow(_eo);

    if (owner instanceof Dialog) {
      instance = new ZarafaEntityDialog((Dialog) owner, _zarafa);
    } else if (owner instanceof Frame) {
      instance = new ZarafaEntityDialog((Frame) owner, _zarafa);
    } else { // no dialog or frame owner
      // The cast selects the Frame constructor, which a bare null could not do because both
      // constructors would match.
      instance = new ZarafaEntityDialog((Frame) null, _zarafa);
    }

    return instance;
  }

  private ZarafaEntityDialog(Dialog _owner, Zarafa _zarafa) {
    super(_owner, _zarafa);
  }

  private ZarafaEntityDialog(Frame _owner, Zarafa _zarafa) {
    super(_owner, _zarafa);
  }

  protected JComponent buildContent() {
    String columns = "p, $lcg, f:p:g"; // Three columns: label, label gap, component
    String rows = "p:g, $pg, p"; // Three rows: component, paragraph gap, button bar
    FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    // Only one form row is filled, so the counter stays 1 and the button bar uses the fixed row 3.
    int row = 1;

    builder.addLabel(I18N.getLocalizedString("user.zarafaEntity").concat(":"), cc.rc(row, 1));
    builder.add(comboZarafaEntity, cc.rc(row, 3));

    // Spans all three columns so the bar sits under both the label and the combo.
    builder.add(buildButtonBarWithOKCancel(), cc.rcw(3, 1, 3));

    return builder.getPanel();
  }


  @Override
  protected JComponent buildHeader() {
    return new HeaderPanel(I18N.getLocalizedString("view.user.zarafaEntity.title"),
            null,
            IconUtils.getPNG("kopano{64}"));
  }

  @Override
  protected void doBind() {
    // SelectionInList keeps the combo and the buffered property in step: choosing an item writes
    // it to the property, and the property's value decides which item is shown. The list is the
    // sorted set of entities, so the combo offers them in that order.
    Bindings.bind(comboZarafaEntity, new SelectionInList(ZarafaEntity.sortedValues(),
            getAdapter().getBufferedModel("zarafaEntity")));
  }

  @Override
  protected void doInitialize() {
    comboZarafaEntity = new JComboBox();
    // Each entity is drawn through ZarafaEntityProvider rather than with its toString.
    comboZarafaEntity.setRenderer(new DefaultListRenderer(new ZarafaEntityProvider()));
  }

  @Override
  protected void resizeHook(JComponent _component) {
    UiUtils.SIXTEEN2NINE.resize(_component);
  }
}
