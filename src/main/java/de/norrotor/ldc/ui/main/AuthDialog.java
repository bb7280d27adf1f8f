/*
 * Dialog that asks for a user name and password and fills them into an Auth object. buildContent
 * creates the fields and the presentation model before laying them out. Only the user field is
 * bound, through a buffered model that is committed on the dialog's trigger channel. The password
 * is copied into the Auth object explicitly when the dialog is applied. Cancelling the dialog
 * exits the whole application.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.LayoutMap;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.application.ApplicationContext;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AuthDialog extends AbstractDialog {

    private static final long serialVersionUID = -1604465905577050972L;

    private PresentationModel<Auth> adapter;

    private final Auth auth;

    private JPasswordField textPassword;

    private JTextField textUser;

    public AuthDialog(Auth _auth) {
        this(RootFrame.getInstance(), _auth);
    }

    public AuthDialog(Frame _parent, Auth _auth) {
        super(_parent);

        auth = _auth;
    }

    /**
     * Needs initialize to have run, because it binds the already created textUser to the buffered
     * "user" property.
     */
    private void bind() {
        Bindings.bind(textUser, adapter.getBufferedModel("user"));

        UiUtils.avoidUpperCase(textUser);
    }

    @Override
    protected void build() {
        super.build();

        // textUser only exists after buildContent, so the pre-selection has to follow super.build.
        // It lets typing replace a prefilled name.
        textUser.selectAll();
    }

    @Override
    protected JComponent buildContent() {
        // The widgets and the adapter are created here, not in the constructor, so they exist only
        // once the content is built.
        initialize();
        bind();

        String columnSpecs = "p, $lcg, 100dlu:g";
        String rowSpecs = "f:m:g, p, $lg, p, f:m:g, $pg, p";
        FormLayout layout = new FormLayout(columnSpecs, rowSpecs, LayoutMap.getRoot());
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addLabel(I18N.getLocalizedString("auth.user").concat(":"), cc.rc(2, 1));
        builder.add(textUser, cc.rc(2, 3));

        builder.addLabel(I18N.getLocalizedString("auth.password").concat(":"), cc.rc(4, 1));
        builder.add(textPassword, cc.rc(4, 3));

        builder.add(buildButtonBarWithOKCancel(), cc.rcw(7, 1, 3));

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        return new HeaderPanel(I18N.getLocalizedString("auth"), null, IconUtils.getPNG("password{64}"));
    }

    @Override
    public void doApply() {
        // The password is not bound, so it is copied into Auth as a char array before
        // super.doApply completes the apply.
        getAuth().setPassword(textPassword.getPassword());

        super.doApply();
    }

    @Override
    public void doCancel() {
        super.doCancel();

        // Cancelling authentication shuts the application down instead of returning to it.
        ApplicationContext.getInstance().getApplication().exit();
    }

    @Override
    public void doClose() {
        // Releases the presentation model so it stops observing the Auth bean. It depends on
        // buildContent having created the adapter.
        adapter.release();

        super.doClose();
    }

    public Auth getAuth() {
        return auth;
    }

    private void initialize() {
        // The trigger channel makes "user" a buffered value, which reaches Auth only when the
        // dialog commits.
        adapter = new PresentationModel<Auth>(getAuth(), getTriggerChannel());

        textPassword = new JPasswordField();
        textUser = new JTextField();
    }

    @Override
    protected void resizeHook(JComponent _component) {
        UiUtils.SIXTEEN2NINE.resize(_component);
    }
}
