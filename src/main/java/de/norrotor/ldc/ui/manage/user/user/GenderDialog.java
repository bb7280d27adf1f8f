/*
 * Lets the user pick a GenderType for a Gender bean from a combo box listing every GenderType
 * value, above an OK/Cancel bar. createInstance finds the window behind an event and picks the
 * constructor that matches it. doInitialize creates the combo box that doBind and buildContent
 * then use, so it has to run before both. The combo's selection is bound to the adapter's buffered
 * "gender" property, so a choice reaches the bean only when that buffer is committed.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Gender;
import de.norrotor.ldc.domain.GenderType;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.ui.shared.provider.GenderTypeProvider;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * <p/>
 * <u>Description</u>
 * <p/>
 * <blockquote> Dialog to modify the {@link de.norrotor.ldc.domain.Gender} of a {@link de.norrotor.ldc.domain.User}. </blockquote>
 * 
 */
public class GenderDialog extends AbstractPersistentBeanDialog<Gender> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1352532032851268609L;
    /**
     * Null until doInitialize runs; buildContent places it and doBind binds it.
     */
    private JComboBox comboGender;

    /**
     * @param _eo
     * @param _gender
     * @return a new instance owned by the window of the given event
     */
    public static GenderDialog createInstance(final EventObject _eo, final Gender _gender) {
        GenderDialog instance = null;
        // A Dialog owner goes to the Dialog constructor and a Frame owner to the Frame
        // constructor; any other window, or none, gives a dialog without an owner.
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new GenderDialog((Dialog) owner, _gender);
        } else if (owner instanceof Frame) {
            instance = new GenderDialog((Frame) owner, _gender);
        } else {
            // The cast picks the Frame overload, since a bare null would fit both constructors.
            instance = new GenderDialog((Frame) null, _gender);
        }
        return instance;
    }

    private GenderDialog(final Dialog _owner, final Gender _gender) {
        super(_owner, _gender);
    }

    private GenderDialog(final Frame _owner, final Gender _gender) {
        super(_owner, _gender);
    }

    protected JComponent buildContent() {
        // Three columns (label, label gap, combo growing from its minimum width) and three rows
        // (growing content, paragraph gap, buttons); the $ variables are resolved through
        // UiUtils.LAYOUT_MAP.
        final String columns = "p, $lcg, f:m:g";
        final String rows = "p:g, $pg, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        // row 1
        builder.addLabel(I18N.getLocalizedString("user.gender").concat(":"),
                         cc.rc(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        // The button bar below spans all three columns of row 3, so it sits under both the label
        // and the combo.
        builder.add(comboGender, cc.rc(1, 3, CellConstraints.CENTER, CellConstraints.DEFAULT));

        // button bar
        builder.add(buildButtonBarWithOKCancel(), cc.rcw(3, 1, 3));

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        return new HeaderPanel(I18N.getLocalizedString("view.user.gender.modify.title"),
                               null,
                               IconUtils.getPNG("gender{64}"));
    }

    /*
     * (non-Javadoc)
     * @see com.jgoodies.binding.list.SelectionInList
     */
    @Override
    protected void doBind() {
        // SelectionInList keeps the combo and the buffered model in step both ways: the current
        // gender shows as selected when the dialog opens, and each pick updates the buffer.
        Bindings.bind(comboGender, new SelectionInList(GenderType.values(), getAdapter().getBufferedModel("gender")));
    }

    @Override
    protected void doInitialize() {
        comboGender = new JComboBox();
        // GenderTypeProvider decides the text shown for each GenderType entry in the list.
        comboGender.setRenderer(new DefaultListRenderer(new GenderTypeProvider()));
    }

    protected void resizeHook(final JComponent _component) {
        // Sizing of the dialog is handed to UiUtils.SIXTEEN2NINE.
        UiUtils.SIXTEEN2NINE.resize(_component);
    }
}
