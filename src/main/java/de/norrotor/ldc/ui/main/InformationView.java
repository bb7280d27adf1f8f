/*
 * Shows three label rows, login, workstation and room, where the login and room entries are
 * hyperlinks driven by shared application actions. bind listens to Session properties and renames
 * those actions, so the links' texts follow the logged-in user and the selected rooms. The
 * workstation label is bound to the session's current host. buildPanel must run initialize before
 * bind, since bind connects to the components initialize creates.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.LayoutMap;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.ldc.utils.UiUtils;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXHyperlink;

/**
 * A view displaying information about the logged in user, the current room and
 * workstation.
 *
 * @see de.norrotor.ldc.domain.User
 * @see de.norrotor.ldc.domain.Room
 * @see de.norrotor.ldc.domain.Host
 */
public class InformationView extends AbstractView {

    private JLabel labelWorkstation;
    private JXHyperlink linkLogin;
    private JXHyperlink linkRoom;

    private void bind() {
        // Each change of the session user relabels the login action with the user's display name,
        // or with the default label when the new value is not a User.
        Session.getInstance().addPropertyChangeListener("thisUser", _evt -> {
            Object name = null;
            if (_evt.getNewValue() instanceof User) {
                name = UserConverter.DISPLAY_NAME.convert((User) _evt.getNewValue());
            } else {
                name = I18N.getLocalizedString("openUserSelection" + ".label");
            }
            Application.getAction(Actions.getInstance(), "openUserSelection").putValue("Name", name);
            // Room overview access is checked again on every user change, so logging out or
            // switching users re-enables or disables the room link.
            Application.getAction(Actions.getInstance(), "showRoomOverview").setEnabled(
                de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_LIST));
        });
        Session.getInstance().addPropertyChangeListener("selectedRooms", _evt -> {
            Object name = null;
            // A non-empty collection shows the rooms' names joined by CollectionProvider; null or
            // an empty collection restores the default label.
            if (_evt.getNewValue() instanceof Collection && !((Collection) _evt.getNewValue()).isEmpty()) {
                name = new CollectionProvider<>(RoomConverter.CN).getString(_evt.getNewValue());
            } else {
                name = I18N.getLocalizedString("showRoomOverview" + ".label");
            }
            Application.getAction(Actions.getInstance(), "showRoomOverview").putValue("Name", name);
        });
        // The adapter observes thisHost and shows the host's cn, or nothing when the value is not
        // a Host; the empty setValue keeps the binding read-only.
        UiUtils.connect(new AbstractConverter(
            new PropertyAdapter(Session.getInstance(), "thisHost", true)) {
                private static final long serialVersionUID = 1L;

                @Override
                public Object convertFromSubject(Object _subjectValue) {
                    return _subjectValue instanceof Host ? ((Host) _subjectValue).getCn() : null;
                }

                @Override
                public void setValue(Object _newValue) {
                }
            }, labelWorkstation);
    }

    @SuppressWarnings({
        "UseOfAnt", "HardCodedStringLiteral"
    })
    @Override
    protected JComponent buildPanel() {
        initialize();
        bind();
        String columns = "p, $lcg, f:m:g";
        String rows = "p, $lg, p, $lg, p";
        final FormLayout layout = new FormLayout(columns, rows, LayoutMap.getRoot());
        // Grouping rows 1, 3 and 5 gives all three lines the same height.
        layout.setRowGroups(new int[][] {
            {
                1, 3, 5
            }
                });
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        builder.addLabel(I18N.getLocalizedString("view.session.login").concat(":"), cc.rc(1, 1));
        builder.add(linkLogin, cc.rc(1, 3));

        builder.addLabel(I18N.getLocalizedString("view.session.workstation").concat(":"), cc.rc(3, 1));
        builder.add(labelWorkstation, cc.rc(3, 3));

        builder.addLabel(I18N.getLocalizedString("view.session.room").concat(":"), cc.rc(5, 1));
        builder.add(linkRoom, cc.rc(5, 3));

        // Transparent, so the surrounding panel's background shows through.
        builder.getPanel().setOpaque(false);

        return builder.getPanel();
    }

    private void initialize() {
        labelWorkstation = new JLabel();

        linkLogin = new JXHyperlink(Application.getAction(Actions.getInstance(), "openUserSelection"));
        // Both links are not focusable, so keyboard focus skips them.
        linkLogin.setFocusable(false);
        linkLogin.setUnclickedColor(Colors.getBlue());

        linkRoom = new JXHyperlink(Application.getAction(Actions.getInstance(), "showRoomOverview"));
        linkRoom.setFocusable(false);
        linkRoom.setUnclickedColor(Colors.getBlue());
    }
}
