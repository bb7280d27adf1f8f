/*
 * Edits a quota through two radio buttons, a size field and a unit combo box, all working on a
 * copy of the bound bean kept by AbstractCopyableView. The base constructor calls doInitialize to
 * create the widgets. The first setModel call triggers doBind, which ties them to the adapter's
 * unlimited, size and unit properties. buildPanel lays them out, and UnlimitedChangeHandler
 * enables size and unit only while the quota is limited.
 */
package de.norrotor.ldc.ui.shared.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.Copyable;
import de.norrotor.ldc.domain.Quota;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Component that displays a quota.
 *
 */
public class QuotaView extends AbstractCopyableView {

    /**
     * These widget fields must stay without initializers: doInitialize runs inside the super
     * constructor, and a subclass field initializer would run afterwards and overwrite the widgets
     * with null.
     */
    private JComboBox comboUnit;

    private JRadioButton radioLimited;

    private JRadioButton radioUnlimited;

    private JFormattedTextField textSize;

    /**
     * Create the panel.
     */
    protected JComponent buildPanel() {
        // The columns are: radio button, a size field that fills its cell and grows from a minimum
        // of 20dlu, and the unit combo; the $rg and $lg gaps are resolved through
        // UiUtils.LAYOUT_MAP.
        final String columns = "p, $rg, f:20dlu:g, $rg, p";
        final String rows = "p, $lg, p";

        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        // Rows 1 and 3 share one height, so the two radio rows line up evenly.
        layout.setRowGroups(new int[][] { { 1, 3 } });

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // rcw(1, 1, 5) places the unlimited radio in row 1 spanning columns 1 to 5, while row 3
        // puts radio, size and unit in columns 1, 3 and 5.
        builder.add(this.radioUnlimited, cc.rcw(1, 1, 5));
        builder.add(this.radioLimited, cc.rc(3, 1));
        builder.add(this.textSize, cc.rc(3, 3));
        builder.add(this.comboUnit, cc.rc(3, 5));

        return builder.getPanel();
    }

    /**
     * Bind.
     */
    @Override
    protected void doBind() {
        // Both radios bind to the same unlimited model with opposite choices, so selecting one
        // writes FALSE or TRUE and the model deselects the other.
        Bindings.bind(this.radioLimited, this.getAdapter().getValueModel("unlimited"), Boolean.FALSE);
        Bindings.bind(this.textSize, this.getAdapter().getValueModel("size"));
        Bindings.bind(this.comboUnit, new SelectionInList(Quota.UNIT.sortedValues(), this.getAdapter().getValueModel(
            "unit")));
        Bindings.bind(this.radioUnlimited, this.getAdapter().getValueModel("unlimited"),
            Boolean.TRUE);
        // doBind runs only on the first setModel call, so this one registration on the unlimited
        // value model keeps serving the beans that setModel later swaps into the adapter.
        UnlimitedChangeHandler.handle(this.getAdapter(), this.textSize, this.comboUnit);
    }

    /**
     * Initialize.
     */
    @Override
    protected void doInitialize() {
        this.radioLimited = new JRadioButton(I18N.getLocalizedString("quota.limited").concat(":"));
        this.radioUnlimited = new JRadioButton(I18N.getLocalizedString("quota.unlimited"));
        this.textSize = new JFormattedTextField(FormatUtils.UNSIGNED_LONG_FORMATTER);
        // PERSIST keeps the edited text on focus loss without committing it or reverting it.
        this.textSize.setFocusLostBehavior(JFormattedTextField.PERSIST);
        this.comboUnit = new JComboBox();
        this.comboUnit.setRenderer(new DefaultListRenderer(new DefaultLabelProvider()));
    }

    public JComponent getPanelWithTitleBorder(final String _title) {
        // Each call sets the border again on the panel that the base view returns, wrapping the
        // look-and-feel's TitledBorder.border around a 3-pixel empty inset.
        final JComponent panel = super.getPanel();
        panel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createCompoundBorder(UIManager.getBorder("TitledBorder.border"),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)), _title));
        return panel;
    }

    /**
     * @see AbstractCopyableView#newInstance()
     */
    @Override
    protected Copyable newInstance() {
        return new Quota();
    }

    private static final class UnlimitedChangeHandler implements
        PropertyChangeListener {

        private final JComboBox comboUnit;

        private final JTextField textSize;

        public static void handle(final BeanAdapter<?> _adapter, final JTextField _textSize,
            final JComboBox _comboUnit) {

            final UnlimitedChangeHandler handler = new UnlimitedChangeHandler(_textSize, _comboUnit);
            // The unlimited value is cast to Boolean and unboxed, so a null value throws a
            // NullPointerException here.
            handler.processNewValue((Boolean) _adapter.getValue("unlimited"));
            _adapter.getValueModel("unlimited").addPropertyChangeListener("value", handler);
        }

        private UnlimitedChangeHandler(final JTextField _textSize, final JComboBox _comboUnit) {
            this.comboUnit = _comboUnit;
            this.textSize = _textSize;
        }

        JComboBox getComboUnit() {
            return this.comboUnit;
        }

        JTextField getTextSize() {
            return this.textSize;
        }

        /**
         * For true, both size and unit are disabled; for false, both are enabled, and size
         * requests focus unless it already owns focus or is not focusable.
         */
        public void processNewValue(final boolean _newValue) {
            this.comboUnit.setEnabled(!_newValue);
            this.textSize.setEnabled(!_newValue);
            if (!_newValue && this.textSize.isFocusable() && !this.textSize.isFocusOwner()) {
                this.textSize.requestFocusInWindow();
            }
        }

        /**
         * Enables or disables size and unit when the unlimited flag changes.
         *
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
            // The new value comes from the unlimited value model and is unboxed, with the same
            // null rule as in handle.
            processNewValue(((Boolean) _evt.getNewValue()).booleanValue());
        }
    }
}
