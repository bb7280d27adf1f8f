/*
 * Lists audit logon sessions from a REST service in a filterable table inside a dockable frame.
 * The static menu action runs a ReachabilityChecker, which sends a HEAD request to the logons
 * resource and opens a new controller's frame only on a 2xx status. Once the frame joins a
 * component hierarchy, the actions are revalidated and reload runs. Reload opens the auth dialog
 * until the shared authenticated flag is set, and after that starts a SessionGetter. That worker
 * GETs the sessions using the shared Search and AuLoToken and turns each Session into a table row
 * through the column templates. Workers hand all UI changes back to the event dispatch thread.
 */
package de.norrotor.ldcd.ui.audit.logon;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.JidePopupMenu;

import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.utils.Frames;
import de.norrotor.ldcd.domain.audit.logon.Host;
import de.norrotor.ldcd.domain.audit.logon.Search;
import de.norrotor.ldcd.domain.audit.logon.Session;
import de.norrotor.ldcd.domain.audit.logon.User;
import de.norrotor.ldcd.domain.security.AuLoToken;
import de.norrotor.ldcd.ui.common.ActionDelegate;
import de.norrotor.ldcd.ui.common.Borders;
import de.norrotor.ldcd.ui.common.DockableFrameViewController;
import de.norrotor.ldcd.ui.common.FilterableTableViewController;
import de.norrotor.ldcd.ui.common.Icons;
import de.norrotor.ldcd.ui.common.ToolBars;
import de.norrotor.ldcd.ui.common.converter.audit.logon.UserRoleConverter;
import de.norrotor.ldcd.ui.common.renderer.audit.logon.UserRoleTableCellRenderer;
import de.norrotor.ldcd.utils.Objects;
import de.norrotor.ldcd.utils.ResourceBundles;
import de.norrotor.utils.Settings;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.GenericType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.commons.codec.binary.Base64;
import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.internal.ResteasyClientBuilderImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the sessions in a filterable table.
 * @see FilterableTableViewController
 * @see AuthDialogViewController
 */
public class SessionsTableViewController extends DockableFrameViewController
{
  /**
   * The action command key for changing to authentication dialog.
   */
  public static final String AUTH_ACTION_COMMAND = "auth_action";
  /**
   * Name of a separate logger that ReachabilityChecker uses for its progress messages, apart from
   * the class logger.
   */
  private static final String LOGGER_NAME = "audit.logon";
  /**
   * The action command key to show a new {@link SessionsTableViewController}.
   */
  public static final String MENU_ACTION_COMMAND = "show";
  /**
   * Fixed path segment that buildPath places between the authority and the resource name.
   */
  private static final String PATH_PREFIX = "aulo/rest/v1";
  private static final String PATH_PROTOCOL = "https";
  /**
   * The action command key for reloading the table data.
   */
  public static final String RELOAD_ACTION_COMMAND = "reload_action";
  /**
   * The action command key for changing to search dialog.
   */
  public static final String SEARCH_ACTION_COMMAND = "search_action";
  /**
   * The three static fields are created lazily by the static getters below and shared by every
   * instance of this class.
   */
  private static Logger classLogger;
  private static ResourceBundle classResourceBundle;
  private static Action menuAction;

  static String buildPath(final String _resource)
  {
    // The port is written into the URL only when it differs from the default port of the protocol,
    // which is 80 for http and 443 for https.
    if((PATH_PROTOCOL.equals("http") && Settings.getInt("net.audit_port") == 80)
      || (PATH_PROTOCOL.equals("https") && (Settings.getInt("net.audit_port") == 443)))
      return String.format("%s://%s/%s/%s", PATH_PROTOCOL, Settings.getString("net.audit_host"), PATH_PREFIX, _resource);
    else
      return String.format("%s://%s:%d/%s/%s", PATH_PROTOCOL, Settings.getString("net.audit_host"), Settings.getInt("net.audit_port"), PATH_PREFIX, _resource);
  }

  /**
   * Returns the class logger.
   * @return The class logger.
   */
  public static Logger getClassLogger()
  {
    if(classLogger == null)
      classLogger = LoggerFactory.getLogger(SessionsTableViewController.class);
    return classLogger;
  }

  /**
   * Returns the resource bundle of this class.
   * @return The resource bundle of this class.
   */
  public static ResourceBundle getClassResourceBundle()
  {
    if(classResourceBundle == null)
      classResourceBundle = ResourceBundles.getResourceBundle(SessionsTableViewController.class);
    return classResourceBundle;
  }

  /**
   * Returns the menu action.
   * @return The menu action.
   */
  public static Action getMenuAction()
  {
    if(menuAction == null)
    {
      // One action is shared by all menu entries and is created on the first call.
      menuAction = new AbstractAction()
      {
        /**
         * Serial-Keyword.
         */
        private static final long serialVersionUID = -8736999313698212464L;

        @Override
        public void actionPerformed(final ActionEvent _ae)
        {
          // A SwingWorker can execute only once, so each trigger builds a new checker, and the
          // sessions frame is created only if the service answers.
          final ReachabilityChecker rc = new ReachabilityChecker();
          rc.execute();
        }
      };

      menuAction.putValue(Action.ACTION_COMMAND_KEY, RELOAD_ACTION_COMMAND);
      // The texts and icons come from the class resource bundle, because this static method has no
      // instance bundle to read.
      menuAction.putValue(Action.LARGE_ICON_KEY, Icons.getIcon(SessionsTableViewController.class, SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_menuAction_largeIcon")));
      menuAction.putValue(Action.NAME, SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_menuAction_text"));
      menuAction.putValue(Action.SHORT_DESCRIPTION, SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_menuAction_tooltip"));
      menuAction.putValue(Action.SMALL_ICON, Icons.getIcon(SessionsTableViewController.class, SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_menuAction_icon")));
    }
    return menuAction;
  }
  private ActionListener actionListener;
  private AncestorListener ancestorListener;
  /**
   * Credentials that the auth dialog edits and that buildAuthorizationValue reads for every
   * sessions request.
   */
  private AuLoToken auLoToken;
  private ActionDelegate authAction;
  /**
   * Set to true only by showAuthDialog on dialog result 0. It decides whether reload fetches data
   * and which actions are enabled.
   */
  private boolean authenticated;
  /**
   * The order of this list fixes the order of the values in each row that SessionGetter.process
   * builds, so every template takes one slot per row.
   */
  private List<SessionTableColumnTemplate> columnTemplates;
  private JPanel contentPanel;
  private DockableFrameListener frameListener;
  private JPopupMenu popupMenu;
  private ActionDelegate reloadAction;
  /**
   * Filter edited by the search dialog. Each SessionGetter reads it when it builds its request
   * URI.
   */
  private Search search;
  private ActionDelegate searchAction;
  private FilterableTableViewController tableViewController;
  private JToolBar toolBar;

  /**
   * Creates a new instance of this class.
   */
  public SessionsTableViewController()
  {
    super();
  }

  /**
   * Joins the two credential pairs of the token into text of the form "username:password", with
   * the second pair on a new line. For example, "a:b\nc:d" is the result when both are present.
   * The text is then Base64-encoded.
   */
  protected String buildAuthorizationValue()
  {
    final var sb = new StringBuilder();
    if(getAuLoToken().getDpo() != null)
    {
      sb.append(getAuLoToken().getDpo().getUsername());
      sb.append(":");
      sb.append(getAuLoToken().getDpo().getPassword());
    }
    // The second pair always starts with a newline, so when only this pair is present the text
    // begins with a newline.
    if(getAuLoToken().getSa() != null)
    {
      sb.append("\n");
      sb.append(getAuLoToken().getSa().getUsername());
      sb.append(":");
      sb.append(getAuLoToken().getSa().getPassword());
    }
    // fetchSessions sends this value after the AULO scheme in the Authorization header.
    return Base64.encodeBase64String(sb.toString().getBytes());
  }

  @Override
  protected DockableFrame createView()
  {
    // Title and icon come from the instance resource bundle. The content panel, and with it the
    // toolbar and table, is built lazily here.
    final var title = getResourceBundle().getString("SessionsTableViewController_title");
    final var icon = Icons.getIcon(getClass(), getResourceBundle().getString("SessionsTableViewController_icon"));
    final var df = new DockableFrame(title, icon);
    df.setDefaultCloseAction(1);
    df.getContentPane().add(getContentPanel(), BorderLayout.CENTER);

    // F5 runs the reload action while focus is anywhere inside the frame, because the key is
    // mapped to the same action command name.
    df.getActionMap().put(RELOAD_ACTION_COMMAND, getReloadAction());
    df.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), RELOAD_ACTION_COMMAND);

    // The ancestor listener starts the first reload when the frame is shown in a hierarchy. The
    // frame listener reacts when the frame is added to or removed from docking.
    df.addAncestorListener(getAncestorListener());
    df.addDockableFrameListener(getFrameListener());

    df.getContext().setInitMode(4);
    df.getContext().setInitSide(16);

    return df;
  }

  public ActionListener getActionListener()
  {
    if(actionListener == null)
      actionListener = _ae -> {
        switch(_ae.getActionCommand())
        {
          case AUTH_ACTION_COMMAND:
            showAuthDialog();
          break;
          case RELOAD_ACTION_COMMAND:
            reload();
          break;
          case SEARCH_ACTION_COMMAND:
            showSearchDialog();
        }
      };
    return actionListener;
  }

  public AncestorListener getAncestorListener()
  {
    if(ancestorListener == null)
    {
      ancestorListener = new AncestorListener()
      {
        @Override
        public void ancestorAdded(final AncestorEvent _event)
        {
          // The work is deferred to the event queue so that adding the frame completes before the
          // actions are updated and the auth dialog or loading starts.
          SwingUtilities.invokeLater(() -> {
            revalidateActions();
            reload();
          });
        }
        
        @Override
        public void ancestorMoved(final AncestorEvent _event)
        {
          // "We don't care."
        }

        @Override
        public void ancestorRemoved(final AncestorEvent _event)
        {
          Objects.setToNull(SessionsTableViewController.this);
        }
      };
    }
    return ancestorListener;
  }

  public AuLoToken getAuLoToken()
  {
    // A new token starts empty, and the auth dialog fills it in through its model.
    if(auLoToken == null)
      auLoToken = new AuLoToken();
    return auLoToken;
  }

  public ActionDelegate getAuthAction()
  {
    if(authAction == null)
    {
      // Clicks on this delegate reach getActionListener with the auth command. The other delegates
      // are built the same way.
      authAction = new ActionDelegate();
      authAction.setActionListener(getActionListener());
      authAction.putValue(Action.ACTION_COMMAND_KEY, AUTH_ACTION_COMMAND);
      authAction.putValue(Action.LARGE_ICON_KEY, Icons.getIcon(getClass(), getResourceBundle().getString("SessionsTableViewController_action_auth_largeIcon")));
      authAction.putValue(Action.NAME, getResourceBundle().getString("SessionsTableViewController_action_auth_text"));
      authAction.putValue(Action.SHORT_DESCRIPTION, getResourceBundle().getString("SessionsTableViewController_action_auth_tooltip"));
      authAction.putValue(Action.SMALL_ICON, Icons.getIcon(getClass(), getResourceBundle().getString("SessionsTableViewController_action_auth_icon")));
    }
    return authAction;
  }

  public List<SessionTableColumnTemplate> getColumnTemplates()
  {
    if(columnTemplates == null)
    {
      // Templates are created in a fixed order, and the list is reused for both the table columns
      // and the values of each row.
      columnTemplates = new ArrayList<>();
      SessionTableColumnTemplate utct = null;

      // The role column shows the user's groups through the user-role converter and renderer
      // contexts. The hidden groups column below reads the same value as a Collection.
      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session session)
        {
          final var user = session.getUser();
          // A session without a user gives null in every user column. Host columns follow the same
          // rule for a missing host.
          if(user == null) {
            return null;
          } else {
            return user.getGroups();
          }
        }
      };
      utct.setClazz(String.class);
      utct.setConverterContext(UserRoleConverter.CONTEXT);
      utct.setEditorContext(UserRoleTableCellRenderer.CONTEXT);
      utct.setProperty("role");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_user_role"));
      utct.setVisible(true);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          final var user = _session.getUser();
          if(user == null) {
            return null;
          } else {
            return user.getUid();
          }
        }
      };
      utct.setClazz(String.class);
      utct.setProperty("uid");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_user_uid"));
      // Columns set to invisible still take a value in each row, because process maps every
      // template.
      utct.setVisible(false);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          final var user = _session.getUser();
          if(user == null) {
            return null;
          } else {
            return user.getDisplayName();
          }
        }
      };
      utct.setClazz(String.class);
      utct.setProperty("displayName");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_user_displayName"));
      utct.setVisible(true);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          final var user = _session.getUser();
          if(user == null) {
            return null;
          } else {
            return user.getUuid();
          }
        }
      };
      utct.setClazz(String.class);
      utct.setProperty("uuid");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_user_uuid"));
      utct.setVisible(false);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          final var user = _session.getUser();
          if(user == null) {
            return null;
          } else {
            return user.getGroups();
          }
        }
      };
      utct.setClazz(Collection.class);
      utct.setProperty("groups");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_user_groups"));
      utct.setVisible(false);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          final var host = _session.getHost();
          if(host == null) {
            return null;
          } else {
            return host.getCn();
          }
        }
      };
      utct.setClazz(String.class);
      utct.setProperty("cn");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_host_cn"));
      utct.setVisible(true);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          final var host = _session.getHost();
          if(host == null) {
            return null;
          } else {
            return host.getRooms();
          }
        }
      };
      utct.setClazz(Collection.class);
      utct.setProperty("rooms");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_host_rooms"));
      utct.setVisible(false);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          return _session.getFrom();
        }
      };
      utct.setClazz(LocalDateTime.class);
      utct.setProperty("from");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_from"));
      utct.setVisible(true);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session session)
        {
          return session.getTo();
        }
      };
      utct.setClazz(LocalDateTime.class);
      utct.setProperty("to");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_to"));
      utct.setVisible(true);
      columnTemplates.add(utct);

      utct = new SessionTableColumnTemplate()
      {
        @Override
        public Object getValue(final Session _session)
        {
          // The result is null unless both ends are set. The abs call makes reversed ends count as
          // positive, so from 09:30 to 08:00 gives PT1H30M, the same as from 08:00 to 09:30.
          if((_session.getFrom() != null) && (_session.getTo() != null))
            return Duration.between(_session.getFrom(), _session.getTo()).abs();
          return null;
        }
      };
      utct.setClazz(Duration.class);
      utct.setProperty("duration");
      utct.setTitle(getResourceBundle().getString("SessionsTableViewController_table_column_duration"));
      utct.setVisible(true);
      columnTemplates.add(utct);
    }
    return columnTemplates;
  }

  public JPanel getContentPanel()
  {
    if(contentPanel == null)
    {
      // JGoodies encoding: one column that fills and grows. The rows are the toolbar at preferred
      // height, a gap, and the table, which fills and grows from 1px.
      final var columns = "f:m:g"; //NON-NLS
      final var rows = "p, $lg, f:1px:g"; //NON-NLS
      final var layout = new FormLayout(columns, rows);
      final var cc = new CellConstraints();
      final var builder = new PanelBuilder(layout);

      builder.setBorder(Borders.DIALOG_1_1_1_1_BORDER);

      // cc.rc takes row then column, so the toolbar goes in row 1 and the table in row 3, with row
      // 2 as the gap.
      builder.add(getToolBar(), cc.rc(1, 1));
      builder.add(getTableViewController().getView(), cc.rc(3, 1));

      contentPanel = builder.getPanel();
    }
    return contentPanel;
  }

  public DockableFrameListener getFrameListener()
  {
    if(frameListener == null)
    {
      frameListener = new DockableFrameAdapter()
      {
        public void dockableFrameAdded(final DockableFrameEvent _dfe)
        {
          // Docking can also happen without a fresh ancestor event, so the reload is posted here
          // as well.
          SwingUtilities.invokeLater(() -> reload());
        }

        public void dockableFrameRemoved(final DockableFrameEvent _dfe)
        {
          Objects.setToNull(SessionsTableViewController.this);
        }
      };
    }
    return frameListener;
  }

  public JPopupMenu getPopupMenu()
  {
    if(popupMenu == null)
    {
      // Holds the same actions in the same order as the toolbar, so the enabled state set by
      // revalidateActions applies to both.
      popupMenu = new JidePopupMenu();
      popupMenu.add(getAuthAction());
      popupMenu.add(getSearchAction());
      popupMenu.addSeparator();
      popupMenu.add(getTableViewController().getPrintAction());
      popupMenu.add(getTableViewController().getXlsAction());
      popupMenu.addSeparator();
      popupMenu.add(getReloadAction());
    }
    return popupMenu;
  }

  public ActionDelegate getReloadAction()
  {
    if(reloadAction == null)
    {
      reloadAction = new ActionDelegate();
      reloadAction.setActionListener(getActionListener());
      reloadAction.putValue(Action.ACTION_COMMAND_KEY, RELOAD_ACTION_COMMAND);
      reloadAction.putValue(Action.LARGE_ICON_KEY, Icons.getIcon(getClass(), getResourceBundle().getString("SessionsTableViewController_action_reload_largeIcon")));
      reloadAction.putValue(Action.NAME, getResourceBundle().getString("SessionsTableViewController_action_reload_text"));
      reloadAction.putValue(Action.SHORT_DESCRIPTION, getResourceBundle().getString("SessionsTableViewController_action_reload_tooltip"));
      reloadAction.putValue(Action.SMALL_ICON, Icons.getIcon(getClass(), getResourceBundle().getString("SessionsTableViewController_action_reload_icon")));
    }
    return reloadAction;
  }

  /**
   * Default range for a new search: from the start of today to the start of tomorrow.
   */
  public Search getSearch()
  {
    if(search == null)
    {
      search = new Search();
      // For example, if it is now 14:30, from becomes today's 00:00 and to becomes the next day's
      // 00:00, which is one full calendar day.
      search.setFrom(LocalDateTime.now().truncatedTo(ChronoUnit.DAYS));
      search.setTo(LocalDateTime.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS));
    }
    return search;
  }

  public ActionDelegate getSearchAction()
  {
    if(searchAction == null)
    {
      searchAction = new ActionDelegate();
      searchAction.setActionListener(getActionListener());
      searchAction.putValue(Action.ACTION_COMMAND_KEY, SEARCH_ACTION_COMMAND);
      searchAction.putValue(Action.LARGE_ICON_KEY, Icons.getIcon(getClass(), getResourceBundle().getString("SessionsTableViewController_action_search_largeIcon")));
      searchAction.putValue(Action.NAME, getResourceBundle().getString("SessionsTableViewController_action_search_text"));
      searchAction.putValue(Action.SHORT_DESCRIPTION, getResourceBundle().getString("SessionsTableViewController_action_search_tooltip"));
      searchAction.putValue(Action.SMALL_ICON, Icons.getIcon(getClass(), getResourceBundle().getString("SessionsTableViewController_action_search_icon")));
    }
    return searchAction;
  }

  public FilterableTableViewController getTableViewController()
  {
    if(tableViewController == null)
    {
      // Templates are set before the table is used, so the columns exist before any rows are
      // added.
      tableViewController = new FilterableTableViewController();
      tableViewController.setColumnTemplates(getColumnTemplates());
      // The field is already assigned at this point. getPopupMenu calls back into this getter for
      // the print and XLS actions and gets this instance instead of recursing.
      tableViewController.getTable().setComponentPopupMenu(getPopupMenu());
    }
    return tableViewController;
  }

  public JToolBar getToolBar()
  {
    if(toolBar == null)
    {
      // Buttons wrap the same action objects as the popup menu, so enabling or disabling an action
      // affects both.
      toolBar = ToolBars.createToolBar();
      toolBar.add(ToolBars.createButton(getAuthAction()));
      toolBar.add(ToolBars.createButton(getSearchAction()));
      toolBar.addSeparator();
      toolBar.add(ToolBars.createButton(getTableViewController().getPrintAction()));
      toolBar.add(ToolBars.createButton(getTableViewController().getXlsAction()));
      toolBar.addSeparator();
      toolBar.add(ToolBars.createButton(getReloadAction()));
    }
    return toolBar;
  }

  public boolean isAuthenticated()
  {
    return authenticated;
  }

  /**
   * Until authenticated, a reload only opens the auth dialog. On result 0 that dialog sets the
   * flag and calls reload again, which then starts a new SessionGetter.
   */
  void reload()
  {
    if(!isAuthenticated())
      showAuthDialog();
    else
    {
      final var dl = new SessionGetter();
      dl.execute();
    }
  }

  /**
   * Search and reload need authentication. Print and XLS also need at least one table row, so an
   * empty result leaves them disabled.
   */
  void revalidateActions()
  {
    getSearchAction().setEnabled(isAuthenticated());
    getReloadAction().setEnabled(isAuthenticated());
    getTableViewController().getPrintAction().setEnabled(isAuthenticated() && (getTableViewController().getTable().getRowCount() > 0));
    getTableViewController().getXlsAction().setEnabled(isAuthenticated() && (getTableViewController().getTable().getRowCount() > 0));
  }

  public void setAuthenticated(final boolean _authenticated)
  {
    authenticated = _authenticated;
  }

  public void showAuthDialog()
  {
    // The dialog edits the shared token in place, so the next request uses the entered
    // credentials. The result is read once setVisible returns.
    SwingUtilities.invokeLater(() -> {
      final var advc = new AuthDialogViewController();
      advc.setModel(getAuLoToken());
      advc.setOwner(Frames.findFrame(getView()));
      advc.getView().setVisible(true);

      // Only result 0 marks the controller as authenticated and loads. Any other result leaves the
      // flag unchanged.
      if(advc.getView().getDialogResult() == 0)
      {
        setAuthenticated(true);
        reload();
      }
      Objects.setToNull(advc);
    });
  }

  public void showSearchDialog()
  {
    SwingUtilities.invokeLater(() -> {
      final var sdvc = new SearchDialogViewController();
      // The dialog edits the shared Search in place. On result 0, the new SessionGetter started by
      // reload builds its URI from the edited values.
      sdvc.setModel(getSearch());
      sdvc.setOwner(Frames.findFrame(getView()));
      sdvc.getView().setVisible(true);

      if(sdvc.getView().getDialogResult() == 0)
        reload();
      Objects.setToNull(sdvc);
    });
  }

  /**
   * Checks that the audit service answers before any frame is created. It is static because it
   * runs before a controller exists, and it creates that controller itself.
   */
  private static class ReachabilityChecker extends SwingWorker<Void, Void>
  {
    private static final String PATH_SUFFIX_LOGONS = "logons";
    private static final String QUERY_PARAM_FROM = "from";
    private static final String QUERY_PARAM_TO = "to";
    private ResteasyClient client = null;
    private ResteasyClientBuilder rcb = null;
    private UriBuilder ubHeadLogons;

    /**
     * Creates a new instance of this class.
     */
    ReachabilityChecker()
    {
      super();
    }

    private void clean()
    {
      // Closes the client that this worker built lazily. A new worker is needed for each check.
      getClient().close();
    }

    @Override
    protected Void doInBackground() throws Exception
    {
      try
      {
        // Any failure is logged here, and the client is closed in every case.
        headLogons();
      }
      catch(final Throwable _t)
      {
        SessionsTableViewController.getClassLogger().error(_t.getLocalizedMessage(), _t);
      }
      finally
      {
        clean();
      }
      return null;
    }

    public ResteasyClient getClient()
    {
      if(client == null)
      {
        client = getRcb().build();
        client.abortIfClosed();
      }
      return client;
    }

    public ResteasyClientBuilder getRcb()
    {
      if(rcb == null)
      {
        rcb = new ResteasyClientBuilderImpl();
        rcb.setFollowRedirects(true);
      }
      return rcb;
    }

    public UriBuilder getUbHeadLogons()
    {
      if(ubHeadLogons == null)
      {
        ubHeadLogons = UriBuilder.fromPath(buildPath(PATH_SUFFIX_LOGONS));
        // The query covers only the last second before the URI is first built, so the request
        // tests reachability and its result is ignored. Values use the LocalDateTime text form.
        ubHeadLogons.queryParam(QUERY_PARAM_FROM, LocalDateTime.now().minusSeconds(1));
        ubHeadLogons.queryParam(QUERY_PARAM_TO, LocalDateTime.now());
      }
      return ubHeadLogons;
    }

    private void headLogons()
    {
      final Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
      logger.error("Searching for the 'audit' container...");

      final Invocation.Builder b = getClient().target(getUbHeadLogons()).request();
      // HEAD asks only for the status line and headers. The response is closed by
      // try-with-resources.
      try(final var r = b.head())
      {
        logger.error(r.getStatusInfo().getReasonPhrase());

        // Any status from 200 to 299 counts as reachable. Every other status only logs the
        // not-reachable message.
        if((r.getStatus() >= 200) && (r.getStatus() < 300))
        {
          // The controller and its frame are built on the event dispatch thread and placed into
          // the root view's primary area.
          SwingUtilities.invokeLater(() -> {
            final var controller = new SessionsTableViewController();
            final var frame = controller.getView();
            RootFrame.getInstance().getRootView().getPrimary().setDf(frame);
          });
        } else {
          SessionsTableViewController.getClassLogger().error(SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_error_not_reachable"));
        }
      }
      catch(final ProcessingException _pe)
      {
        SessionsTableViewController.getClassLogger().error(SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_error_not_reachable"));
        logger.error(_pe.getLocalizedMessage(), _pe);
      }
    }
  }

  /**
   * Does the real work in the own thread.
   * @see SwingWorker
   */
  private class SessionGetter extends SwingWorker<Void, Session>
  {
    /**
     * Non-static so it can read the outer search, token and table. Each reload creates a new
     * instance because a SwingWorker runs only once.
     */
    private static final String AUTHORIZATION_SCHEME = "AULO";
    private static final String HEADER_ACCEPT = "application/vnd.sessions.v1+json";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String PATH_SUFFIX_SESSIONS = "sessions";
    private static final String QUERY_PARAM_FROM = "from";
    private static final String QUERY_PARAM_HOST = "host";
    private static final String QUERY_PARAM_LIMIT = "limit";
    private static final String QUERY_PARAM_OFFSET = "offset";
    private static final String QUERY_PARAM_TO = "to";
    private static final String QUERY_PARAM_USER = "user";
    private ResteasyClient client = null;
    private ResteasyClientBuilder rcb = null;
    private UriBuilder ubGetSessions;

    /**
     * Creates a new instance of this class.
     */
    SessionGetter()
    {
      super();
    }

    private void clean()
    {
      getClient().close();
    }

    @Override
    protected Void doInBackground() throws Exception
    {
      try
      {
        // setUp only posts work to the event queue, so the table is cleared before the rows
        // published later are added.
        setUp();
        try
        {
          fetchSessions();
        }
        finally
        {
          // The inner finally closes the client even when the fetch throws. The outer catch then
          // logs the failure.
          clean();
        }
      }
      catch(final Throwable _t)
      {
        getLogger().error(_t.getLocalizedMessage(), _t);
      }
      finally
      {
        // tearDown runs on success and on failure, so the progress indicator is always hidden and
        // the actions are re-evaluated.
        tearDown();
      }
      return null;
    }

    public ResteasyClient getClient()
    {
      if(client == null)
      {
        client = getRcb().build();
        client.abortIfClosed();
      }
      return client;
    }

    public ResteasyClientBuilder getRcb()
    {
      if(rcb == null)
      {
        rcb = new ResteasyClientBuilderImpl();
        rcb.setFollowRedirects(true);
      }
      return rcb;
    }

    private void fetchSessions()
    {
      // The URI is built once per worker from the current Search.
      final var b = getClient().target(getUbGetSessions()).request();
      b.accept(HEADER_ACCEPT);
      // The header value has the form "AULO <base64 of the credential text>".
      b.header(HEADER_AUTHORIZATION, String.format("%s %s", AUTHORIZATION_SCHEME, buildAuthorizationValue()));
      try(final var r = b.get())
      {
        if((r.getStatus() >= 200) && (r.getStatus() < 300))
        {
          // The whole list is read from JSON into Session objects and published in one call.
          // process then adds it to the table on the event dispatch thread.
          final var sessions = r.readEntity(new GenericType<List<Session>>() {});
          publish(sessions.toArray(new Session[sessions.size()]));
        } else if(r.getStatus() == 401) {
          getLogger().error(getResourceBundle().getString("SessionsTableViewController_error_401"));
          showAuthDialog();
        } else if(r.getStatus() == 403) {
          getLogger().error(getResourceBundle().getString("SessionsTableViewController_error_403"));
          showAuthDialog();
        } else {
          // Any other non-2xx status is only logged with its reason phrase, so the table stays
          // empty after the earlier clearing.
          getLogger().error(r.getStatusInfo().getReasonPhrase());
        }
      }
    }

    public UriBuilder getUbGetSessions()
    {
      if(ubGetSessions == null)
      {
        ubGetSessions = UriBuilder.fromPath(buildPath(PATH_SUFFIX_SESSIONS));
        // Each host and user adds a repeated query parameter, and a null list adds none. For
        // example, hosts [h1, h2] and users [u1] give from, host=h1, host=h2, limit, offset, to
        // and user=u1.
        ubGetSessions.queryParam(QUERY_PARAM_FROM, getSearch().getFrom());
        if(getSearch().getHosts() != null)
        {
          for(final var host : getSearch().getHosts())
            ubGetSessions.queryParam(QUERY_PARAM_HOST, host);
        }
        ubGetSessions.queryParam(QUERY_PARAM_LIMIT, getSearch().getLimit());
        ubGetSessions.queryParam(QUERY_PARAM_OFFSET, getSearch().getOffset());
        ubGetSessions.queryParam(QUERY_PARAM_TO, getSearch().getTo());
        if(getSearch().getUsers() != null)
        {
          for(final var user : getSearch().getUsers())
            ubGetSessions.queryParam(QUERY_PARAM_USER, user);
        }
      }
      return ubGetSessions;
    }

    @Override
    protected void process(final List<Session> _chunks)
    {
      // Each session becomes one row array with one value per template, in template order,
      // matching the columns set on the table.
      for(final var session : _chunks)
        getTableViewController().addModelRow(getColumnTemplates().stream().map(m -> m.getValue(session)).toArray());
    }

    private void setUp()
    {
      // Shows progress and removes all earlier rows before the new result arrives.
      SwingUtilities.invokeLater(() -> {
        getTableViewController().showProgress();
        getTableViewController().getTableModel().setRowCount(0);
      });
    }

    private void tearDown()
    {
      // Runs after the fetch, so revalidateActions sees the final row count when it enables or
      // disables print and XLS.
      SwingUtilities.invokeLater(() -> {
        getTableViewController().hideProgress();
        revalidateActions();
      });
    }
  }
}
