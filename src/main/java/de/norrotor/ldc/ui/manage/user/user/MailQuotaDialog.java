/*
 * Edits the mail quota of a bean through one QuotaView panel above an OK/Cancel bar.
 * createInstance chooses the constructor from the type of the window behind an event. doInitialize
 * creates the QuotaView that buildContent lays out and doBind connects, so it must run before
 * both. The view is bound to the adapter's buffered "mailQuota" property, so edits wait in the
 * buffer until it is committed.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.MailQuota;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.ui.shared.view.QuotaView;
import de.norrotor.ldc.utils.BindingUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JComponent;

/**
 * <p/>
 * <u>Description</u>
 * <p/>
 * <blockquote> Dialog to modify the {@link de.norrotor.ldc.domain.MailQuota} of a {@link de.norrotor.ldc.domain.User}. </blockquote>
 * 
 */
public final class MailQuotaDialog extends AbstractPersistentBeanDialog<MailQuota> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3528068476633788568L;
    /**
     * Created in doInitialize and null before then.
     */
    private QuotaView quotaMail;

    /**
     * @param _eo
     * @param _quota
     * @return a new instance owned by the window of the given event
     */
    public static MailQuotaDialog createInstance(final EventObject _eo, final MailQuota _quota) {
        MailQuotaDialog instance = null;
        // Dialog and Frame owners get the matching constructor; anything else, null included,
        // yields an unowned dialog through the Frame overload.
        final Window owner = UiUtils.findWindow(_eo);
        if (owner instanceof Dialog) {
            instance = new MailQuotaDialog((Dialog) owner, _quota);
        } else if (owner instanceof Frame) {
            instance = new MailQuotaDialog((Frame) owner, _quota);
        } else {
            instance = new MailQuotaDialog((Frame) null, _quota);
        }
        return instance;
    }

    private MailQuotaDialog(final Dialog _owner, final MailQuota _quota) {
        super(_owner, _quota);
    }

    private MailQuotaDialog(final Frame _owner, final MailQuota _quota) {
        super(_owner, _quota);
    }

    protected JComponent buildContent() {
        // One growing column; row 1 holds the quota panel and row 3 the buttons, with a paragraph
        // gap from UiUtils.LAYOUT_MAP between them.
        final String columns = "p:g";
        final String rows = "p:g, $pg, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        builder.add(quotaMail.getPanel(), cc.rc(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

        // button bar
        builder.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        return new HeaderPanel(I18N.getLocalizedString("view.user.mail_quota.modify.title"),
                               null,
                               IconUtils.getPNG("email_quota{64}"));
    }

    @Override
    protected void doBind() {
        // Binds the whole QuotaView to the buffered "mailQuota" model in one call through
        // BindingUtils.extbind.
        BindingUtils.extbind(quotaMail, getAdapter().getBufferedModel("mailQuota"));
    }

    @Override
    protected void doInitialize() {
        quotaMail = new QuotaView();
    }

    protected void resizeHook(final JComponent _component) {
        // Sizing is handed to UiUtils.SIXTEEN2NINE, as in GenderDialog.
        UiUtils.SIXTEEN2NINE.resize(_component);
    }
}
