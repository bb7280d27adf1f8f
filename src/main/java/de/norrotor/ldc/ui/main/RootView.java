/*
 * Builds the main window and keeps its parts in step with the session. initialize() creates the
 * child views, the split pane and the collapse button, and bind() registers listeners on Actions
 * and Session; both must run before the panel is assembled. buildPanel() places the toolbar at the
 * north, the collapsible session sidebar at the west, the primary/secondary split in the centre
 * and the status bar at the south. propertyChange shows or hides the lower view by moving and
 * resizing the split divider. Listeners on the session's "thisUser" property toggle the admin and
 * ssm panes, recolour the strip and set the static isAdmin flag.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.component.UIFSplitPane;
import com.jgoodies.uifextras.util.UIFactory;

import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.ldc.ui.themes.TestTheme;
import de.norrotor.ldcd.ui.favorites.FavoritesController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * This is the view, which holds the main elements (e.g. ToolBar, Views) of the application.
 */
public final class RootView extends AbstractView implements PropertyChangeListener
{
    /** The initial divider size of the split pane. */
    private static final int BORDER = 7;
    /** panel holding all session infos at the left. */
    private static JPanel collaps;
    /**
     * Set by the "thisUser" listener in getTaskAdmin: true when the new user passes
     * RoleFilter.isAdmin, false for any other user. It is left unchanged when the new value is not
     * a User. Being static, the value is shared by every RootView.
     */
    public static boolean isAdmin = false;
    /** status bar showing a message for the user at the bottom of the application. */
    private static StatusBarView statusBar;

    /** collapse session pane button. */
    private JButton collapsBtn;
    /**
     * Sidebar container that slides toward the left edge. It is created in initialize and filled
     * in CollapsiblePanel.
     */
    private JXCollapsiblePane collapsPane;

    /**
     * Strip shown in the toggle panel while the sidebar is collapsed. It is dark blue for normal
     * users; for admins it turns red and carries colorPanelLabel.
     */
    private JPanel colorPanel;
    private JLabel colorPanelLabel;
    private FavoritesController favoritesController;
    private JXTitledPanel panelSession;
    /** primary view shown in the upper part of the split pane. */
    private PrimaryView primary;
    /** secondary view shown in the lower part of the split pane. */
    private AbstractView secondary;
    private JSplitPane split;
    private JXTitledPanel taskAdmin;
    private JXTaskPane taskExam;
    private JXTaskPane taskFavorites;
    private JXTaskPane taskSsm;
    private ToolBarView toolBar;
    private AbstractView viewAdmin;
    private AbstractView viewClock;
    private AbstractView viewInformation;
    private AbstractView viewSelectedHost;
    private AbstractView viewSsm;

    /**
     * @return the panel from which the user can collaps/expand the session panel
     */
    public static JPanel getPanelSession() {
        // Returns the wrapper stored by buildPanel; it is null until buildPanel has run.
        return RootView.collaps;
    }
    /**
     * @return The status bar view.
     */
    public static StatusBarView getStatusBar() {
        // Lazily creates one status bar on the first call. Because it is static, any code can
        // reach it without holding the RootView.
        if (RootView.statusBar == null) {
            RootView.statusBar = new StatusBarView();
        }
        return RootView.statusBar;
    }

    private void bind()
    {
        Actions.getInstance().addPropertyChangeListener("closeSecondaryView", this);
        Actions.getInstance().addPropertyChangeListener("openFileBrowser", this);
        Actions.getInstance().addPropertyChangeListener("openHomescreen", this);
        // Moves the "ssm" listener from the previous user's info to the new one, so only the
        // current user's ssm counter controls the ssm pane.
        Session.getInstance().addPropertyChangeListener("thisUser", new PropertyChangeListener()
        {
            private PropertyChangeListener ssmListener;

            // Creates the listener once and reuses it, so the removal in propertyChange passes the
            // same object that was added. A fresh lambda on each call would never match and would
            // not be removed.
            PropertyChangeListener getSsmListener()
            {
                if (this.ssmListener == null)
                    this.ssmListener = _evt -> revalidateView((Integer) _evt.getNewValue());
                return this.ssmListener;
            }

            @Override
            public void propertyChange(final PropertyChangeEvent _evt)
            {
                if (_evt.getOldValue() != null)
                {
                    final User user = (User) _evt.getOldValue();
                    user.getUserInfo().removePropertyChangeListener("ssm", this.getSsmListener());
                }
                // When no user follows, for example on logout, it stops after detaching. The ssm
                // pane keeps its last visibility.
                if (_evt.getNewValue() == null)
                    return;

                final User user = (User) _evt.getNewValue();
                user.getUserInfo().addPropertyChangeListener("ssm", this.getSsmListener());
                // Applies the current counter at once, because the ssm listener only reports later
                // changes.
                this.revalidateView(user.getUserInfo().getSsm());
            }

            void revalidateView(final int _counter)
            {
                // The pane is visible only for a positive counter: 0 hides it and 3 shows it.
                RootView.this.getTaskSsm().setVisible(_counter > 0);
            }
        });
	}

	@Override
	protected JComponent buildPanel()
	{
		// Must come first: bind, the getTask* methods and CollapsiblePanel all use fields created
		// here.
		this.initialize();
        this.bind();

        final JXTaskPaneContainer containerSession = new JXTaskPaneContainer();
        // With no background colour and no painter, the container lets the surrounding panel show
        // through.
        containerSession.setBackground(null);
        containerSession.setBackgroundPainter(null);

        final JXTaskPane taskInformation = new JXTaskPane();
        taskInformation.setFocusable(false);
		taskInformation.setTitle(I18N.getLocalizedString("view.information"));
		taskInformation.add(this.viewInformation.getPanel());
        taskInformation.add(new JSeparator());
        taskInformation.add(this.viewSelectedHost.getPanel());

        // Order of the adds sets the top-to-bottom order of the sidebar: admin, information, ssm,
        // exam. The favorites pane is not added here.
        containerSession.add(this.getTaskAdmin());
        containerSession.add(taskInformation);
		containerSession.add(this.getTaskSsm());
		containerSession.add(this.getTaskExam());

		this.panelSession.setContentContainer(UIFactory.createStrippedScrollPane(containerSession));

		// Stored in the static field so getPanelSession can hand it out.
		RootView.collaps = CollapsiblePanel(this.panelSession);

		this.split.setTopComponent(this.primary.getPanel());
		this.split.setBottomComponent(this.secondary.getPanel());

		final JPanel root = new JPanel();
		root.setLayout(new BorderLayout());
        root.add(this.toolBar.getPanel(), BorderLayout.NORTH);
		root.add(RootView.collaps, BorderLayout.WEST);
		root.add(this.split, BorderLayout.CENTER);
		root.add(RootView.getStatusBar().getPanel(), BorderLayout.SOUTH);

        // Runs the closeSecondaryView action once with no event, so the application starts with
        // the lower split area closed.
        Application.getAction(Actions.getInstance(), "closeSecondaryView").actionPerformed(null);

        return root;

	}

	/**
	 * Puts the given component into collapsPane and wires collapsBtn to toggle it. While
	 * collapsed, a narrow titled panel holding the colour strip and the button is docked at the
	 * east edge, so the user can reopen the sidebar.
	 */
	public JPanel CollapsiblePanel(JComponent treeComponent)
    {
		final JPanel panel = new JPanel();
		final JXTitledPanel togglePanel = new JXTitledPanel();
		this.colorPanel = new JPanel();

		this.colorPanel.setBackground(Colors.getBlueDark());

		// collapsPane must already exist; initialize creates it.
		this.collapsPane.setLayout(new BorderLayout());
		this.collapsPane.add(BorderLayout.CENTER, treeComponent);

		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.CENTER, this.collapsPane);

        // Hover effect: the button's border is painted only while the mouse is over it.
        this.collapsBtn.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent e) {}

            @Override
            public void mouseEntered(MouseEvent e)
            {
                RootView.this.collapsBtn.setBorderPainted(true);
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                RootView.this.collapsBtn.setBorderPainted(false);
            }

            @Override
            public void mousePressed(MouseEvent e) {}

            @Override
            public void mouseReleased(MouseEvent e) {}
        });

        // The state is read before it is flipped. When the sidebar is collapsed (about to expand),
        // the button goes back to the session title and the toggle panel is removed. Otherwise the
        // button moves into the toggle panel, which is shown at the east. The button sits in only
        // one title bar at a time.
        this.collapsBtn.addActionListener(e -> {
            final boolean collapsed = this.collapsPane.isCollapsed();
            if (collapsed)
            {
                this.collapsBtn.setIcon(IconUtils.getPNG("session-close{16}"));
                this.collapsBtn.setToolTipText(I18N.getLocalizedString("hideSessionView.label"));
                this.panelSession.setRightDecoration(this.collapsBtn);
                panel.remove(togglePanel);
            }
            else
            {
                this.collapsBtn.setIcon(IconUtils.getPNG("session-open{16}"));
                this.collapsBtn.setToolTipText(I18N.getLocalizedString("showSessionView.label"));
                togglePanel.setRightDecoration(this.collapsBtn);
                togglePanel.setTitle(" ");
                togglePanel.add(this.colorPanel);
                panel.add(BorderLayout.EAST, togglePanel);
            }
            // Flips the state after the decorations have been rearranged for the new state.
            this.collapsPane.setCollapsed(!collapsed);
        });

		return panel;
	}
    public FavoritesController getFavoritesController()
    {
        return this.favoritesController;
    }
    public PrimaryView getPrimary()
    {
        return this.primary;
    }

    public AbstractView getSecondary()
    {
        return this.secondary;
    }

    public JSplitPane getSplit()
    {
        return this.split;
    }

    /**
     * Lazily created, so the "thisUser" listener below is registered only once, on the first call.
     * The pane stays hidden until an admin logs in.
     */
    JXTitledPanel getTaskAdmin()
    {
        if (this.taskAdmin == null)
        {
            this.taskAdmin = new JXTitledPanel();
            this.taskAdmin.setFocusable(false);
            this.taskAdmin.setVisible(false);

            Session.getInstance().addPropertyChangeListener("thisUser", _evt -> {

                // instanceof also rejects null, so a logout leaves the admin pane, the strip and
                // isAdmin as they were.
                if (_evt.getNewValue() instanceof User)
                {
                    final User user = (User) _evt.getNewValue();
                    final Role role = user.getRole();
                    final String name = user.getDisplayName();

                    if (RoleFilter.isAdmin(role))
                    {
                        this.taskAdmin.setTitle(I18N.getLocalizedString("isAdmin.label", name));
                        this.taskAdmin.setVisible(true);
                        // Adding a component that already has a parent first removes it from that
                        // parent in Swing, so repeated admin logins do not stack labels.
                        this.colorPanel.add(this.colorPanelLabel);
                        this.colorPanel.setBackground(Colors.getBorderRed());
                        isAdmin = true;
                    }
                    else
                    {
                        this.taskAdmin.setVisible(false);
                        this.colorPanel.remove(this.colorPanelLabel);
                        this.colorPanel.setBackground(Colors.getBlueDark());
                        isAdmin = false;
                    }
                }
            });

            this.taskAdmin.setBackgroundPainter(new MattePainter(Colors.getGreyLight()));
            this.taskAdmin.setTitlePainter(new MattePainter(Colors.getGreyDark()));
            this.taskAdmin.setTitleForeground(Color.BLACK);
            this.taskAdmin.setTitleFont(TestTheme.getUIFont());
            this.taskAdmin.add(this.viewAdmin.getPanel());
        }
        return this.taskAdmin;
    }

    /**
     * The exam pane starts hidden; nothing in this class makes it visible.
     */
    JXTaskPane getTaskExam()
    {
        if (this.taskExam == null)
        {
            this.taskExam = new JXTaskPane();
            this.taskExam.setFocusable(false);
            this.taskExam.setTitle(I18N.getLocalizedString("view.exam"));
            this.taskExam.setVisible(false);
            this.taskExam.add(this.viewClock.getPanel());
        }
        return this.taskExam;
    }

    /**
     * The favorites pane starts collapsed and is not placed in the sidebar by buildPanel.
     */
    JXTaskPane getTaskFavorites()
    {
        if (this.taskFavorites == null)
        {
            this.taskFavorites = new JXTaskPane();
            this.taskFavorites.setFocusable(false);
            this.taskFavorites.setTitle(I18N.getLocalizedString("view.favorites"));
            this.taskFavorites.setCollapsed(true);
            this.taskFavorites.add(this.favoritesController.getView());
        }
        return this.taskFavorites;
    }

    /**
     * Starts hidden; the listener in bind shows it while the current user's ssm counter is above
     * zero.
     */
    JXTaskPane getTaskSsm()
    {
        if (this.taskSsm == null)
        {
            this.taskSsm = new JXTaskPane();
            this.taskSsm.setFocusable(false);
            this.taskSsm.setTitle(I18N.getLocalizedString("view.ssm"));
            this.taskSsm.add(this.viewSsm.getPanel());
            this.taskSsm.setVisible(false);
        }
        return this.taskSsm;
    }

    public ToolBarView getToolBar()
    {
        return this.toolBar;
    }

    public AbstractView getViewAdmin()
    {
        return this.viewAdmin;
    }

    public AbstractView getViewClock()
    {
        return this.viewClock;
    }

    public AbstractView getViewInformation()
    {
        return this.viewInformation;
    }

    public AbstractView getViewSelectedHost()
    {
        return this.viewSelectedHost;
    }

    public AbstractView getViewSsm()
    {
        return this.viewSsm;
    }

    /**
     * Initializes the components of the root view.
     */
    private void initialize() {
        this.collapsBtn = new JButton(IconUtils.getPNG("session-close{16}"));
        this.collapsBtn.setToolTipText(I18N.getLocalizedString("hideSessionView.label"));
        this.collapsBtn.setBorderPainted(false);
        this.collapsBtn.setContentAreaFilled(false);

        this.colorPanelLabel = new JLabel(IconUtils.getPNG("isAdmin_white{64}"));

		this.panelSession = new JXTitledPanel();
        this.panelSession.setRightDecoration(this.collapsBtn);
		this.panelSession.setTitle(I18N.getLocalizedString("view.session"));

        this.primary = new PrimaryView();
        this.secondary = new SecondaryView();
        this.favoritesController = new FavoritesController();
        this.viewAdmin = new AdminView();
        this.viewClock = new ClockView();
        this.viewInformation = new InformationView();
        this.viewSelectedHost = new SelectedHostView();
        this.viewSsm = new SsmView();
        this.toolBar = new ToolBarView();

        // LEFT direction makes the sidebar shrink toward the window's left edge.
        this.collapsPane = new JXCollapsiblePane(JXCollapsiblePane.Direction.LEFT);
		this.split = new UIFSplitPane();
        this.split.setBorder(BorderFactory.createEmptyBorder());
        this.split.setDividerSize(RootView.BORDER);
        this.split.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 1 gives all extra height to the upper primary view when the window
        // grows.
        this.split.setResizeWeight(1);
    }

    /**
     * closeSecondaryView and openHomescreen hide the lower view by moving the divider to 0 and
     * shrinking it to size 0. openFileBrowser restores both.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent _evt)
    {
        if ("closeSecondaryView".equals(_evt.getPropertyName())
        || "openHomescreen".equals(_evt.getPropertyName()))
        {
            // Acts only while the lower view is visible, so a repeated close leaves the divider
            // untouched.
            if (this.secondary.getPanel().isVisible())
            {
                this.split.setDividerLocation(0);
                this.split.setDividerSize(0);
                this.secondary.getPanel().setVisible(false);
            }
        }
        else if ("openFileBrowser".equals(_evt.getPropertyName()))
        {
            if (this.secondary.getPanel().isVisible())
            {
                return;
            }

            // -1 means no earlier divider position has been recorded. On the first opening the
            // divider goes at two thirds of the primary height, for example 600 - 600/3 = 400,
            // leaving the lower view about a third.
            if (this.split.getLastDividerLocation() == -1)
            {
                final int initialDividerLocation = this.primary.getPanel().getHeight() - (this.primary.getPanel().getHeight() / 3);
                this.split.setDividerLocation(initialDividerLocation);
                this.split.setLastDividerLocation(initialDividerLocation);
            }
            else
            {
                // On later openings it returns to the position recorded last.
                this.split.setDividerLocation(this.split.getLastDividerLocation());
            }

            // Closing set the divider size to 0, so it is restored here from the look-and-feel
            // default rather than from BORDER.
            this.split.setDividerSize(UIManager.getInt("SplitPane.dividerSize"));
            this.secondary.getPanel().setVisible(true);
        }
    }
}
