/*
 * Lets the user set two boolean options of a new HostMemtestModel through checkboxes: run a memory
 * test, and execute immediately. createInstance takes the owner window from the triggering event,
 * and each dialog starts from a fresh model. The checkboxes made in doInitialize are read by
 * doBind, doAnnotate and buildContent, so those hooks depend on it running first. Each box is
 * bound to a buffered adapter property, and only the execute-immediately box feeds
 * MySHNModelValidator, whose results fill the report list above the OK/Cancel bar.
 */
package de.norrotor.ldc.ui.manage.room.host;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.HostMemtestModel;
import de.norrotor.ldc.domain.validator.MySHNModelValidator;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * <p>
 * Dialog for configuring a {@link HostMemtestModel}.
 * </p>
 */
public class HostMemtestDialog extends AbstractJavaBeanDialog<HostMemtestModel> {

    private static final long serialVersionUID = -3186827071054731264L;

    private JCheckBox checkExecuteImmediately;
    private JCheckBox checkMemtest;

    /**
     * Create an instance of the {@link HostMemtestDialog}.
     *
     * @param _eo Event which triggers the dialog.
     * @return {@link HostMemtestDialog}
     */
    public static HostMemtestDialog createInstance(EventObject _eo) {
        HostMemtestDialog instance = null;
        // Dialog is checked before Frame; any other window type, or none, leads to an ownerless
        // dialog.
        Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new HostMemtestDialog((Dialog) owner);
        } else if (owner instanceof Frame) {
            instance = new HostMemtestDialog((Frame) owner);
        } else {
            // Casting null to Frame picks one of the two private constructors; an uncast null
            // would be ambiguous.
            instance = new HostMemtestDialog((Frame) null);
        }
        return instance;
    }

    /**
     * Create dialog based on given {@link java.awt.Dialog}.
     *
     * @param _owner Dialog
     */
    private HostMemtestDialog(Dialog _owner) {
        // A new HostMemtestModel per dialog means earlier choices are never reused.
        super(_owner, new HostMemtestModel());
    }

    /**
     * Create dialog based on given {@link java.awt.Frame}.
     *
     * @param _owner Frame
     */
    private HostMemtestDialog(Frame _owner) {
        super(_owner, new HostMemtestModel());
    }

    /**
     * {@inheritDoc}
     */
    protected JComponent buildContent() {
        final String columns = "f:p:g";
        // Rows 2 and 4 hold the checkboxes between the growing rows 1 and 5. The report list goes
        // into row 6 and the buttons into row 8.
        final String rows = "m:g, p, $pg, p, m:g, $vlg, $nlg, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();
        // Stepping by two skips the spacing row after each component.
        int row = 2;
        builder.add(checkMemtest, cc.rc(row, 1));
        row += 2;
        builder.add(checkExecuteImmediately, cc.rc(row, 1));
        row += 2;
        // The report list reads the same validation result model that doAnnotate passes to the
        // background handler.
        builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()), cc.rc(row, 1));
        row += 2;
        builder.add(buildButtonBarWithOKCancel(), cc.rc(row, 1));

        return builder.getPanel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent buildHeader() {
        return new ExtHeaderPanel(I18N.getLocalizedString("hostMemtest.tooltip"),
                                  I18N.getLocalizedString("hostMemtest.helptext"),
                                  IconUtils.getPNG("memory{64}"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Validator<PresentationModel<HostMemtestModel>> buildValidator() {
        return new MySHNModelValidator<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAnnotate() {
        // The execute-immediately box is optional, and its message key links validation messages
        // carrying that key to this box.
        ValidationComponentUtils.setMandatory(checkExecuteImmediately, false);
        ValidationComponentUtils.setMessageKey(checkExecuteImmediately, "mySHN.execute_immediately");

        // Only this buffered value triggers revalidation when it changes; toggling the memtest box
        // does not.
        getAdapter().getBufferedModel("executeImmediately").addPropertyChangeListener(getValidationListener());

        ValidationUtils.addValidationBackgroundHandler(checkExecuteImmediately, getAdapter().getValidationResultModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doBind() {
        // Both names must be bean properties of HostMemtestModel. Edits stay in the buffered
        // models until the adapter commits them.
        Bindings.bind(checkExecuteImmediately, getAdapter().getBufferedModel("executeImmediately"));
        Bindings.bind(checkMemtest, getAdapter().getBufferedModel("memtest"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInitialize() {
        // Created here because the binding, annotation and layout hooks all read these fields.
        checkExecuteImmediately = new JCheckBox(I18N.getLocalizedString("mySHN.execute_immediately"));
        checkExecuteImmediately.setToolTipText(I18N.getLocalizedString("mySHN.execute_immediately.tooltip"));

        checkMemtest = new JCheckBox(I18N.getLocalizedString("hostMemtest.memtest"));
    }

    /**
     * {@inheritDoc}
     */
    protected void resizeHook(JComponent _component) {
        // Sizing uses UiUtils.SIXTEEN2TEN instead of a default resizer.
        UiUtils.SIXTEEN2TEN.resize(_component);
    }
}
