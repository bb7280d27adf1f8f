package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Pykota;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.DissolvableUI;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;

import org.jdesktop.jxlayer.JXLayer;

/**
 * A dialog to modify the pykota data of a user object.
 *
 */
public final class PykotaDialog extends AbstractPersistentBeanDialog<Pykota> {

    /**
     * Serialization version of this dialog class.
     */
    private static final long serialVersionUID = 4428188763978251126L;

    /**
     * The balance field is wrapped in a layer so it can be dissolved rather than removed whenever
     * the limit is not BALANCE.
     */
    private JXLayer<JFormattedTextField> layerPykotaBalance;
    private JRadioButton radioPykotaLimitByBalance;
    private JRadioButton radioPykotaLimitByNoChange;
    private JRadioButton radioPykotaLimitByNoPrint;

    /**
     * Checks for the balance radio button state and directly de/-activate the "pykotaBalance" field.
     */
    public static final class PykotaLimitByChangeHandler implements PropertyChangeListener {

        /** Pykota balance component layer. */
        private final JXLayer<?> LAYER;

        /**
         * Registers this {@code PropertyChangeListener} implementation to the model.
         *
         * @param _model is the current presentation model to register it at.
         * @param _layer is the layer of the pykota balance field to adjust.
         */
        public static void handle(final PresentationModel<? extends Pykota> _model, final JXLayer<?> _layer) {
            // The initial state comes from the adapter's value and later changes from the buffered
            // model, so the layer is correct both before and after edits.
            final PykotaLimitByChangeHandler handler = new PykotaLimitByChangeHandler(_layer);
            // Sets pykota balance visibility.
            handler.processNewValue((Pykota.PykotaLimitBy) _model.getValue("pykotaLimitBy")); //$NON-NLS-1$
            // Reacts on value changes.
            _model.getBufferedModel("pykotaLimitBy").addPropertyChangeListener("value", handler); //$NON-NLS-1$ //$NON-NLS-2$
        }

        /**
         * Creates a new {@code PykotaLimitByChangeHandler}.
         *
         * @param _layer is the layer of the pykota balance field to adjust.
         */
        private PykotaLimitByChangeHandler(final JXLayer<?> _layer) {
            // Only the layer is kept. Its UI must be a DissolvableUI, because processNewValue
            // casts to it.
            super();
            LAYER = _layer;
        }

        /**
         * Processes the new value and changes the UI accordingly.
         *
         * @param _value is the new value.
         */
        public void processNewValue(final Pykota.PykotaLimitBy _value) {
            // Sets pykota balance visibility.
            ((DissolvableUI<?>) LAYER.getUI()).setDissolved(!Pykota.PykotaLimitBy.BALANCE.equals(_value));
        }

        /**
         * {@inheritDoc}
         *
         * @note The "pykotaBalance" is de/-activated against the state of the radio buttons PykotaLimitBy.
         */
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // A null limit dissolves the field. A value that is not a PykotaLimitBy throws a
            // ClassCastException.
            processNewValue((Pykota.PykotaLimitBy) _evt.getNewValue());
        }
    }

    /**
     * Convenience method for {@link de.norrotor.ldc.ui.manage.user.user.PykotaDialog} object
     * creation. The type of the parent {@link java.awt.Window} is checked first, so if a direct
     * {@link java.awt.Dialog} or {@link java.awt.Frame} can be derived from the {@link java.util.EventObject}
     * given the correct creation method is chosen.
     * If this fails the {@code null} {@link java.awt.Frame} is assumed.
     *
     * @param _eo is the source event object, e.g. an {@link java.awt.event.ActionEvent} triggered by a {@link javax.swing.JMenuItem}.
     * @param _bean is the bean to edit;
     * @return the accordingly created {@code PykotaDialog} object.
     */
    public static PykotaDialog createInstance(final EventObject _eo, final Pykota _bean) {
        // Stays null only until one of the three branches below assigns it.
        PykotaDialog instance = null;
        // instanceof is false for null, so an owner that cannot be found falls through to the null
        // Frame branch.
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new PykotaDialog((Dialog) owner, _bean);
        } else if (owner instanceof Frame) {
            instance = new PykotaDialog((Frame) owner, _bean);
        } else {
            // ATTENTION: owner might be null, but the next chosen constructor
            // will handle and fall back to null if necessary and possible.
            //
            instance = new PykotaDialog((Frame) null, _bean);
        }
        // Never null: every branch assigns a new dialog.
        return instance;
    }

    /**
     * Creates a new {@code PykotaDialog} object, i.e. the
     * dialog to display for modifying a pykota object of a user.
     * Creation is only necessary for internal use.
     *
     * @param _owner is the parent {@link java.awt.Dialog}.
     * @param _bean is the bean to edit.
     */
    private PykotaDialog(final Dialog _owner, final Pykota _bean) {
        // The owner is passed to the base dialog unchanged.
        super(_owner, _bean);
    }

    /**
     * Creates a new {@code PykotaDialog} object, i.e. the
     * dialog to display for modifying a pykota object of a user.
     * Creation is only necessary for internal use.
     *
     * @param _owner is the parent {@link java.awt.Frame}.
     * @param _bean is the bean to edit.
     */
    private PykotaDialog(final Frame _owner, final Pykota _bean) {
        super(_owner, _bean);
    }

    /**
     * Builds the content of the current dialog. All used CellConstraints can be found here.
     */
    protected JComponent buildContent() {
        // Column 1 holds the radio buttons and column 3 the balance field, which takes the extra
        // width.
        final String columns = "p, $lcg, f:m:g"; //$NON-NLS-1$
        @SuppressWarnings("SpellCheckingInspection")
        final String rows = "m:g, p, $nlg, p, $nlg, p, m:g,  $pg, f:m:g"; //$NON-NLS-1$
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // Rows 2, 4 and 6 are grouped, so each radio row gets the height of the balance row.
        layout.setRowGroups(new int[][] {
            {2, 4, 6}
        });
        // No default dialog border is set here, unlike in the two password dialogs.
        final PanelBuilder builder = new PanelBuilder(layout);

        final CellConstraints cc = new CellConstraints();

        // Radio buttons.
        builder.add(radioPykotaLimitByBalance, cc.rc(2, 1));
        // The balance field sits beside the BALANCE radio, in the same row.
        builder.add(layerPykotaBalance, cc.rc(2, 3));
        builder.add(radioPykotaLimitByNoChange, cc.rc(4, 1));
        builder.add(radioPykotaLimitByNoPrint, cc.rc(6, 1));

        // Buttons.
        builder.add(buildButtonBarWithOKCancel(), cc.rcw(9, 1, 3));

        // The panel holds the layer, not the bare text field, so dissolving works on the visible
        // component.
        return builder.getPanel();
    }

    /**
     * Builds the header of the current dialog.
     * {@inheritDoc}
     */
    @Override
    protected JComponent buildHeader() {
        // The second argument, the header description, is null, so only the title and the icon are
        // shown.
        return new HeaderPanel(I18N.getLocalizedString("view.user.pykota.modify.title"), //$NON-NLS-1$
                null, IconUtils.getPNG("printer_quota{64}")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doBind() {
        // The text field is bound through the layer's view, so the layer must already wrap a
        // JFormattedTextField.
        Bindings.bind(layerPykotaBalance.getView(), getAdapter().getBufferedModel("pykotaBalance")); //$NON-NLS-1$
        // All three radios share one buffered model. Each is selected only while the value equals
        // its constant, so a null value selects none.
        Bindings.bind(radioPykotaLimitByBalance, getAdapter().getBufferedModel("pykotaLimitBy"), Pykota.PykotaLimitBy.BALANCE); //$NON-NLS-1$
        Bindings.bind(radioPykotaLimitByNoChange, getAdapter().getBufferedModel("pykotaLimitBy"), Pykota.PykotaLimitBy.NOCHANGE); //$NON-NLS-1$
        Bindings.bind(radioPykotaLimitByNoPrint, getAdapter().getBufferedModel("pykotaLimitBy"), Pykota.PykotaLimitBy.NOPRINT); //$NON-NLS-1$
        // The test reads the adapter's value, not the buffer. A missing limit is replaced by
        // DEFAULT in the buffer only, and the bean changes only on commit.
        if (getAdapter().getValue("pykotaLimitBy") == null) { //$NON-NLS-1$
            // This buffered change reaches PykotaLimitByChangeHandler once it is registered, so
            // the balance layer follows the default.
            getAdapter().setBufferedValue("pykotaLimitBy", Pykota.PykotaLimitBy.DEFAULT); //$NON-NLS-1$
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInitialize() {
        // The layer must be built with DissolvableUI before handle is called below, because
        // processNewValue casts the layer's UI to that type.
        layerPykotaBalance = new JXLayer<>(new JFormattedTextField(FormatUtils.UNSIGNED_DOUBLE_FORMATTER),
                new DissolvableUI<JFormattedTextField>());
        radioPykotaLimitByBalance = new JRadioButton(I18N.getLocalizedString("pykota.limitby.balance")); //$NON-NLS-1$
        radioPykotaLimitByNoChange = new JRadioButton(I18N.getLocalizedString("pykota.limitby.nochange")); //$NON-NLS-1$
        radioPykotaLimitByNoPrint = new JRadioButton(I18N.getLocalizedString("pykota.limitby.noprint")); //$NON-NLS-1$
        // Registered during initialization, so it applies the adapter's current limit to the layer
        // before any binding exists.
        PykotaLimitByChangeHandler.handle(getAdapter(), layerPykotaBalance);
    }

    /**
     * Resizes the given component to a 16:9 ratio.
     */
    protected void resizeHook(final JComponent _component) {
        // A fixed 16:9 ratio, as in the password options dialog.
        UiUtils.SIXTEEN2NINE.resize(_component);
    }
}
