/*
 * Lets the user set three boolean options of a new HostFormatModel through checkboxes: full
 * restore, purge cache and execute immediately. createInstance takes the owner window from the
 * triggering event, and the base dialog gets a fresh model each time. doInitialize creates the
 * checkboxes, and doBind, doAnnotate and buildContent all read those fields, so they must run
 * after it. doBind ties each box to a buffered property of the adapter. Only the
 * execute-immediately box is annotated and revalidated through MySHNModelValidator, and the
 * adapter's validation results are shown in the report list above the OK/Cancel bar.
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

import de.norrotor.ldc.domain.HostFormatModel;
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
 * Dialog for configuring a {@link HostFormatModel}.
 * </p>
 */
public class HostFormatDialog extends AbstractJavaBeanDialog<HostFormatModel> {

    private static final long serialVersionUID = -8511470388118076190L;

    private JCheckBox checkExecuteImmediately;
    private JCheckBox checkFullRestore;
    private JCheckBox checkPurgeCache;

    /**
     * Create an instance of the {@link HostFormatDialog}.
     *
     * @param _eo Event which triggers the dialog.
     * @return {@link HostFormatDialog}
     */
    public static HostFormatDialog createInstance(EventObject _eo) {
        HostFormatDialog instance = null;
        // Dialog is tested before Frame; both are Window subclasses. Any other window type, or no
        // window at all, falls through to the ownerless branch.
        Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new HostFormatDialog((Dialog) owner);
        } else if (owner instanceof Frame) {
            instance = new HostFormatDialog((Frame) owner);
        } else {
            // The cast to Frame is required because a bare null would fit both private
            // constructors and the call would not compile.
            instance = new HostFormatDialog((Frame) null);
        }
        return instance;
    }

    /**
     * Create dialog based on given {@link java.awt.Dialog}.
     *
     * @param _owner Dialog
     */
    private HostFormatDialog(Dialog _owner) {
        // Each dialog gets a new HostFormatModel, so no choices carry over from an earlier dialog.
        super(_owner, new HostFormatModel());
    }


    /**
     * Create dialog based on given {@link java.awt.Frame}.
     *
     * @param _owner Frame
     */
    private HostFormatDialog(Frame _owner) {
        super(_owner, new HostFormatModel());
    }

    /**
     * {@inheritDoc}
     */
    protected JComponent buildContent() {
        final String columns = "f:p:g";
        // Rows 2, 4 and 6 hold the checkboxes, with the growing rows 1 and 7 sharing the extra
        // height around them. The report list goes into row 8 and the button bar into row 10.
        final String rows = "m:g, p, $lg, p, $pg, p, m:g, $vlg, $nlg, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();
        // row advances by two each time, so every component skips the spacing row that follows it.
        int row = 2;
        builder.add(checkFullRestore, cc.rc(row, 1));
        row += 2;
        builder.add(checkPurgeCache, cc.rc(row, 1));
        row += 2;
        builder.add(checkExecuteImmediately, cc.rc(row, 1));
        row += 2;
        // The list is built from the adapter's validation result model, the same model doAnnotate
        // hands to the background handler.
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
        return new ExtHeaderPanel(I18N.getLocalizedString("hostFormat.tooltip"),
                                  I18N.getLocalizedString("hostFormat.helptext"),
                                  IconUtils.getPNG("heal{64}"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Validator<PresentationModel<HostFormatModel>> buildValidator() {
        return new MySHNModelValidator<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAnnotate() {
        // Only the execute-immediately box takes part in validation. It is marked optional, and
        // its message key links validation messages carrying that key to this box.
        ValidationComponentUtils.setMandatory(checkExecuteImmediately, false);
        ValidationComponentUtils.setMessageKey(checkExecuteImmediately, "mySHN.execute_immediately");

        // With this listener, each toggle of the buffered execute-immediately value reaches
        // validation; changes to full restore and purge cache have no such listener.
        getAdapter().getBufferedModel("executeImmediately").addPropertyChangeListener(getValidationListener());

        ValidationUtils.addValidationBackgroundHandler(checkExecuteImmediately, getAdapter().getValidationResultModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doBind() {
        // Property names must match bean properties of HostFormatModel. The buffered models keep
        // edits apart from the bean until the adapter commits them.
        Bindings.bind(checkExecuteImmediately, getAdapter().getBufferedModel("executeImmediately"));
        Bindings.bind(checkFullRestore, getAdapter().getBufferedModel("fullRestore"));
        Bindings.bind(checkPurgeCache, getAdapter().getBufferedModel("purgeCache"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInitialize() {
        // The fields are filled here because every other hook reads them, and they stay null until
        // this runs.
        checkExecuteImmediately = new JCheckBox(I18N.getLocalizedString("mySHN.execute_immediately"));
        checkExecuteImmediately.setToolTipText(I18N.getLocalizedString("mySHN.execute_immediately.tooltip"));

        checkFullRestore = new JCheckBox(I18N.getLocalizedString("hostFormat.full_restore"));

        checkPurgeCache = new JCheckBox(I18N.getLocalizedString("hostFormat.purge_cache"));
    }

    /**
     * {@inheritDoc}
     */
    protected void resizeHook(JComponent _component) {
        // Sizing uses UiUtils.SIXTEEN2TEN rather than a default resizer.
        UiUtils.SIXTEEN2TEN.resize(_component);
    }
}
