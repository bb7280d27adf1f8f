/*
 * Shows a hyperlink that triggers the "openSsm" action, with the current user's localized SSM
 * counter as its text. getLink creates the link once and listens to the session's "thisUser"
 * property. On each change it moves one shared ssm listener from the old user's info to the new
 * user's info and refreshes the text, and every later ssm change rewrites the text through
 * revalidateLink.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.themes.Colors;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Class for showing a link with the SSM counter of the current user.
 */
public class SsmView extends AbstractView {

    private JXHyperlink link;
    /**
     * Kept as one instance so the exact listener added to a user can later be removed from that
     * user on a switch.
     */
    private PropertyChangeListener ssmListener;

    @Override
    protected JComponent buildPanel() {
        return this.getLink();
    }

    JXHyperlink getLink() {
        if (this.link == null) {
            this.link = new JXHyperlink(Application.getAction(Actions.getInstance(), "openSsm"));
            this.link.setUnclickedColor(Colors.getBlue());

            Session.getInstance().addPropertyChangeListener("thisUser", _evt -> {
                // Remove old listener from old user
                if (_evt.getOldValue() != null) {
                    final User oldUser = (User) _evt.getOldValue();
                    oldUser.getUserInfo().removePropertyChangeListener("ssm", this.getSsmListener());
                }
                // Check if there is any user to add to
                if (_evt.getNewValue() == null) {
                    // With no new user the method returns early, so the link keeps showing the
                    // last counter.
                    return;
                }
                // Add listener to new user
                final User newUser = (User) _evt.getNewValue();
                newUser.getUserInfo().addPropertyChangeListener("ssm", this.getSsmListener());
                // Shows the new user's count at once instead of waiting for its next ssm change.
                this.revalidateLink(newUser.getUserInfo().getSsm());
            });
            // Text starts at 0 until a current user is set.
            this.revalidateLink(0);
        }

        return this.link;
    }

    PropertyChangeListener getSsmListener() {
        if (this.ssmListener == null) {
            this.ssmListener = _evt -> this.revalidateLink((Integer) _evt.getNewValue());
        }

        return this.ssmListener;
    }

    void revalidateLink(final int _counter) {
        this.getLink().setText(I18N.getLocalizedString("SsmView.counter", Integer.valueOf(_counter)));
    }

}
