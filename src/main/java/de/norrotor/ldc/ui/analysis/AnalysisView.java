/*
 * Builds a tabbed panel of three ranking views for domains, hosts and users. Each view is created
 * on the first call to its getter and kept in a field, so later calls return the same object. The
 * single AnalysisView comes from the synchronized getInstance. The users view turns each raw key
 * into a readable label by looking up the user. The domains view gets its own popup menu that acts
 * on the clicked cell's URL, while the hosts and users views use the plain entity popup.
 */
package de.norrotor.ldc.ui.analysis;

import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Surfing;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.morpher.deserializer.UserDeserializer;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.analysis.surfing.Type;
import de.norrotor.ldc.ui.analysis.surfing.URLDialog;
import de.norrotor.ldc.ui.analysis.top.EntityPopupMenu;
import de.norrotor.ldc.ui.analysis.top.TopView;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class AnalysisView extends AbstractView {

    /**
     * Shared instance, created on the first call to getInstance and returned on every later call.
     */
    private static AnalysisView mInstance;

    /**
     * Returns the singleton instance of the AnalysisView.
     *
     * @return the singleton instance of the AnalysisView
     */
    public static synchronized AnalysisView getInstance() {
        // The method is synchronized, so two threads calling it at the same time cannot each
        // create an instance.
        if (mInstance == null) {
            mInstance = new AnalysisView();
        }

        return mInstance;
    }

    private JTabbedPane tabbedPane;

    private TopView topDomainsView;

    private TopView topHostsView;

    private TopView topUsersView;

    @Override
    protected JComponent buildPanel() {
        return getTabbedPane();
    }

    /**
     * Returns the JTabbedPane.
     *
     * @return the JTabbedPane
     */
    public JTabbedPane getTabbedPane() {
        // The pane is built only once. That first build also creates all three views through their
        // getters, which keeps the tabs and the getters pointing at the same view objects.
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();

            // With the scroll layout the tabs stay in one row instead of wrapping onto several.
            tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // The tabs are added in the order domains, hosts, users, so tab index 0 is the domains
            // view.
            tabbedPane.addTab(I18N.getLocalizedString("topDomains"),
                    IconUtils.getPNG("domain{16}"), getTopDomainsView().getPanel());

            tabbedPane.addTab(I18N.getLocalizedString("topHosts"),
                    IconUtils.getPNG("host{16}"), getTopHostsView().getPanel());

            tabbedPane.addTab(I18N.getLocalizedString("topUsers"),
                    IconUtils.getPNG("user{16}"), getTopUsersView().getPanel());
        }

        return tabbedPane;
    }

    /**
     * Returns the TopView used to show the top domains analysis.
     *
     * @return the TopView used to show the top domains analysis
     */
    public TopView getTopDomainsView() {
        if (topDomainsView == null) {
            // Only this view gets TopDomainsEntityPopupMenu with its URL actions; the hosts and
            // users views use a plain EntityPopupMenu.
            topDomainsView = new TopView(Type.DOMAINLIST, I18N.getLocalizedString("topDomains"));

            topDomainsView.setPopupMenu(new TopDomainsEntityPopupMenu(topDomainsView));
        }

        return topDomainsView;
    }

    /**
     * Returns the TopView used to show the top hosts analysis.
     *
     * @return the TopView used to show the top hosts analysis
     */
    public TopView getTopHostsView() {
        if (topHostsView == null) {
            topHostsView = new TopView(Type.HOSTLIST, I18N.getLocalizedString("topHosts"));

            topHostsView.setPopupMenu(new EntityPopupMenu(topHostsView));
        }

        return topHostsView;
    }

    /**
     * Returns the TopView used to show the most surfing users analysis.
     *
     * @return the TopView used to show the most surfing users analysis
     */
    public TopView getTopUsersView() {
        if (topUsersView == null) {
            topUsersView = new TopView(Type.USERLIST, I18N.getLocalizedString("topUsers"));

            // The deserializer maps each raw key to the label shown for it.
            topUsersView.setDeserializer(new TopView.KeyDeserializer() {

                @Override
                public String deserialize(String _key) {
                    // The raw key is the fallback label, used when no user is found for the key,
                    // or when the user is not a student with classes and has an empty display
                    // name.
                    String lkey = _key;

                    User user = UserDeserializer.deserialize(
                            RepositoryContext.getDefaultUsers(), _key);
                    if (user != null) {
                        // A student with at least one class gets the student label built from the
                        // display name and the first class only. For classes [7a, 7b], 7b is
                        // ignored. Any other user with a non-empty display name gets the other
                        // label.
                        if (RoleFilter.isStudent(user.getRole())
                                && user.getClasses().size() > 0) {
                            lkey = I18N.getLocalizedString("topUsers.label.student", //$NON-NLS-1$
                                    user.getDisplayName(), user.getClasses().get(0));
                        } else if (!StringUtils.isEmptyString(user.getDisplayName())) {
                            lkey = I18N.getLocalizedString("topUsers.label.other", //$NON-NLS-1$
                                    user.getDisplayName());
                        }
                    }

                    return lkey;
                }
            });

            topUsersView.setPopupMenu(new EntityPopupMenu(topUsersView));
        }

        return topUsersView;
    }

    /**
     * A popup menu for the top domains view.
     */
    public static class TopDomainsEntityPopupMenu extends EntityPopupMenu
            implements ClipboardOwner {

        /**
         * Constructs a popup menu for the top domains view.
         *
         * @param _view the top view to show the popup menu for
         */
        public TopDomainsEntityPopupMenu(TopView _view) {
            super(_view);
        }

        @Override
        public void lostOwnership(Clipboard _clipboard, Transferable _contents) {
            // do nothing
        }

        /**
         * Shows a dialog to blacklist the selected URL.
         */
        @Action(name = "blacklistURL", enabled = true)
        public void actionBlacklistURL(ActionEvent _ae) {
            // A null column means there is no clicked value, so the action does nothing.
            if (getColumn() == null) {
                return;
            }

            // A new Surfing is made that carries only the URL, because URLDialog expects a Surfing
            // rather than a string.
            Surfing surfing = new Surfing();
            surfing.setUrl(getColumn());

            // The window found from the event is cast to Frame to act as the dialog's owner.
            new URLDialog((Frame) UiUtils.findWindow(_ae), surfing).open();
        }

        /**
         * Opens the browser with the selected URL.
         */
        @Action(name = "browse", enabled = true)
        public void actionBrowse(ActionEvent _ae) {
            if (getColumn() == null) {
                return;
            }

            // Each failure is only logged at SEVERE level. That covers a browser that cannot be
            // started, text that is not a valid URI, and a platform without browse support.
            try {
                Desktop.getDesktop().browse(new URI(getColumn()));
            } catch (IOException _ioe) {
                LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _ioe);

            } catch (URISyntaxException _urise) {
                LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _urise);

            } catch (UnsupportedOperationException _uoe) {
                LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _uoe);
            }
        }

        /**
         * Adds the URL to the clipboard.
         */
        @Action(name = "url2Clipboard", enabled = true)
        public void actionURL2Clipboard(ActionEvent _ae) {
            if (getColumn() == null) {
                return;
            }

            // This menu is passed as the clipboard owner, so lostOwnership is called when another
            // program replaces the contents, and it ignores that call.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new StringSelection(getColumn()), this);
        }

        @Override
        protected JPopupMenu buildPopupMenu() {
            JPopupMenu popup = new JPopupMenu();

            // Menu entries are looked up by action name on this menu. The names browse,
            // url2Clipboard and blacklistURL must match the @Action names declared above.
            popup.add(Application.getAction(this, "delete-next")); //$NON-NLS-1$
            popup.addSeparator();
            popup.add(Application.getAction(this, "browse")); //$NON-NLS-1$
            popup.add(Application.getAction(this, "url2Clipboard")); //$NON-NLS-1$
            popup.addSeparator();
            popup.add(Application.getAction(this, "blacklistURL")); //$NON-NLS-1$

            return popup;
        }
    }
}
