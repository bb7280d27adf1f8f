/*
 * Decides which module panel fills the main window, keyed by property names such as openInventory
 * or showRoomOverview that it listens for on the Actions object and on the session's thisUser
 * property. Each module view is created lazily on first request and cached in a field, so
 * switching back to a module reuses the same view. revalidate handles two cases: on a user change
 * it opens a default module when nothing is shown yet, and for every other key it delegates to the
 * superclass, remembers the key in oldKey, fetches the panel through getContent, and hands that
 * panel's action queue to the tool bar. An extra listener, moved from the old user to the new one
 * at each login, makes "ssm" changes on the user's info replay the last shown key.
 */
package de.norrotor.ldc.ui.main;

import com.jidesoft.docking.DockableFrame;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.analysis.AnalysisView;
import de.norrotor.ldc.ui.analysis.surfing.SurfingView;
import de.norrotor.ldc.ui.home.HomeScreen;
import de.norrotor.ldc.ui.inventory.InventoryView;
import de.norrotor.ldc.ui.manage.user.UserManagementView;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.room.ssm.SsmCloseActionDialog;
import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;
import de.norrotor.ldc.ui.ssm.SsmOverview;
import de.norrotor.ldc.ui.webfilter.WebfilterManagementView;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Handles the content of the main window.
 */
public class PrimaryView extends AbstractViewContainer {

  /**
   * Key for an externally supplied dockable frame; it is not registered with Actions, so setDf is
   * the only path that shows it.
   */
  private static final String DF = "df";
  private AnalysisView analysisView;
  private JComponent content;
  private DockableFrame df;
  private HomeScreen homescreen;
  private InventoryView inventoryView;
  /**
   * Last key shown outside an SSM close action; an "ssm" event replays this key instead of its own
   * name.
   */
  private String oldKey;
  private RoomControlView roomControlView;
  private PropertyChangeListener ssmListener;
  private SsmOverview ssmOverview;
  private SurfingView surfingView;
  private UserManagementView userManagementView;
  private WebfilterManagementView webfilterManangementView;

  @Override
  protected void bind() {

    // The superclass binding runs first, before the module keys and session listeners are
    // registered.
    super.bind();

    Actions.getInstance().addPropertyChangeListener("openInventory", this);
    Actions.getInstance().addPropertyChangeListener("openRoomControl", this);
    Actions.getInstance().addPropertyChangeListener("openSsm", this);
    Actions.getInstance().addPropertyChangeListener("openStaticAnalysis", this);
    Actions.getInstance().addPropertyChangeListener("openSurflogAnalysis", this);
    Actions.getInstance().addPropertyChangeListener("openUserManagement", this);
    Actions.getInstance().addPropertyChangeListener("openWebfilterManagement", this);
    Actions.getInstance().addPropertyChangeListener("openHomescreen", this);
    Actions.getInstance().addPropertyChangeListener("showRoomOverview", this);
    Actions.getInstance().addPropertyChangeListener("showUserImport", this);
    // thisUser gets two listeners: this view, for revalidation, and the lambda below, which moves
    // the ssm listener between users.
    Session.getInstance().addPropertyChangeListener("thisUser", this);
    // moves the ssm listener from the previous user to the new one
    Session.getInstance().addPropertyChangeListener(
        "thisUser",
        _evt -> {
              // Removes the listener from the previous user so that user's later ssm changes no
              // longer revalidate this view; getSsmListener returns one cached instance, so the
              // removal matches the earlier add.
              if (_evt.getOldValue() != null) {
                User oldUser = (User)_evt.getOldValue();
                oldUser.getUserInfo().removePropertyChangeListener("ssm", getSsmListener());
              }
              // On logout the new value is null, so no listener is attached until the next login.
              if (_evt.getNewValue() == null) {
                return;
              }
              User user = (User)_evt.getNewValue();
              user.getUserInfo().addPropertyChangeListener("ssm", getSsmListener());
            }
    );
  }

  private AnalysisView getAnalysisView() {

    if (analysisView == null) {
      analysisView = AnalysisView.getInstance();
    }
    return analysisView;
  }

  @Override
  protected JComponent getContent(String _key) {

    // Reset first, so a key matching no branch returns null; the field keeps the last result,
    // which the thisUser branch of revalidate reads to see whether anything was shown yet.
    content = null;

    // Every call restores the default chrome (not from home screen, session panel and status bar
    // visible); only the home screen branch hides them again.
    ToolBarView.isFromHomescreen = false;

    // Called for its side effect: RootFrame creates the RootView lazily, so this ensures it exists
    // before the static RootView accessors below are used.
    RootFrame.getInstance().getRootView();
    RootView.getPanelSession().setVisible(true);
    RootView.getStatusBar().getPanel().setVisible(true);

    // The show keys share the panel of their open counterparts, e.g. showUserImport yields the
    // user management panel, and the extra step comes in the second chain below.
    if ("openInventory".equals(_key)) {
      content = getInventoryView().getPanel();
    } else if ("openRoomControl".equals(_key) || "showRoomOverview".equals(_key)) {
      content = getRoomControlView().getPanel();
    } else if ("openSsm".equals(_key)) {
      content = getSsmOverview().getPanel();
    } else if ("openStaticAnalysis".equals(_key)) {
      content = getAnalysisView().getPanel();
    } else if ("openSurflogAnalysis".equals(_key)) {
      content = getSurfingView().getPanel();
    } else if ("openUserManagement".equals(_key) || "showUserImport".equals(_key)) {
      content = getUserManagementView().getPanel();
    } else if ("openWebfilterManagement".equals(_key)) {
      content = getFilterGroupController().getPanel();
    } else if ("openHomescreen".equals(_key)) {
      ToolBarView.isFromHomescreen = true;
      if (HomeScreen.selectedPanel != null) {
      }
      RootView.getPanelSession().setVisible(false);
      RootView.getStatusBar().getPanel().setVisible(false);
      content = getHomescreen().getPanel();
    } else if (DF.equals(_key)) { // just for the sake of completeness...
      content = df;
    }

    // Runs after the panel is chosen, switching the already selected view to a sub-screen such as
    // the room overview or the import manager.
    if ("showRoomOverview".equals(_key)) {
      getRoomControlView().showRoomOverview();
    } else if ("showUserImport".equals(_key)) {
      getUserManagementView().showImportManager();
    }

    return content;
  }

  /**
   * Package-private and lazily created like the other view getters, so callers in this package get
   * the same cached instance.
   */
  WebfilterManagementView getFilterGroupController() {

    if (webfilterManangementView == null) {
      webfilterManangementView = new WebfilterManagementView();
    }
    return webfilterManangementView;
  }

  private HomeScreen getHomescreen() {

    if (homescreen == null) {
      homescreen = new HomeScreen();
    }
    return homescreen;
  }

  private InventoryView getInventoryView() {

    if (inventoryView == null) {
      inventoryView = new InventoryView();
    }
    return inventoryView;
  }

  @Override
  protected JComponent getLeftDecoration(String _key) {

    return null;
  }

  @Override
  protected JComponent getRightDecoration(String _key) {

    return null;
  }

  public RoomControlView getRoomControlView() {

    if (roomControlView == null) {
      roomControlView = RoomControlView.getInstance();
    }
    return roomControlView;
  }

  /**
   * One cached listener instance is needed so the same object can be added to a new user and
   * removed from the old one; it calls revalidate with the property name "ssm".
   */
  PropertyChangeListener getSsmListener() {

    if (ssmListener == null) {
      ssmListener = _evt -> revalidate(_evt.getPropertyName());
    }
    return ssmListener;
  }

  private SsmOverview getSsmOverview() {

    if (ssmOverview == null) {
      ssmOverview = new SsmOverview();
    }
    return ssmOverview;
  }

  private SurfingView getSurfingView() {

    if (surfingView == null) {
      surfingView = new SurfingView();
    }
    return surfingView;
  }

  @Override
  protected String getTitle(String _key) {

    String title = null;

    // Titles come from the key plus ".label"; alias keys reuse their open key's label, and the
    // home screen and unknown keys leave the title null.
    if ("openInventory".equals(_key)) {
      title = I18N.getLocalizedString("openInventory".concat(".label"));
    } else if ("openRoomControl".equals(_key) || "showRoomOverview".equals(_key)) {
      title = I18N.getLocalizedString("openRoomControl".concat(".label"));
    } else if ("openSsm".equals(_key)) {
      title = I18N.getLocalizedString("openSsm".concat(".label"));
    } else if ("openStaticAnalysis".equals(_key)) {
      title = I18N.getLocalizedString("openStaticAnalysis".concat(".label"));
    } else if ("openSurflogAnalysis".equals(_key)) {
      title = I18N.getLocalizedString("openSurflogAnalysis".concat(".label"));
    } else if ("openUserManagement".equals(_key) || "showUserImport".equals(_key)) {
      title = I18N.getLocalizedString("openUserManagement".concat(".label"));
    } else if ("openWebfilterManagement".equals(_key)) {
      title = I18N.getLocalizedString("openWebfilterManagement".concat(".label"));
    } else if ("openHomescreen".equals(_key)) {
      // the home screen has no title
    } else if (DF.equals(_key)) { // just for the sake of completeness...
      // df is the frame stored by setDf, which assigns it before revalidating with this key.
      title = df.getTitle();
    }
    return title;
  }

  private UserManagementView getUserManagementView() {

    if (userManagementView == null) {
      userManagementView = new UserManagementView();
    }
    return userManagementView;
  }

  /**
   * This propertychange is called every time when a user logs in or out.<br>
   * So on all following incoming call the view could be complete different.
   * Maybe it would be better to build this view new every time, but this is
   * not done
   */
  @Override
  protected synchronized void revalidate(String _key) {

    // On a user change, a module is opened only if no panel is shown yet: room control when
    // PRIV_ROOM_LIST is granted, otherwise user management.
    if ("thisUser".equals(_key)) {
      if (content == null) {
        if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_LIST)) {
          Actions.getInstance().openRoomControl();
        } else {
          Actions.getInstance().actionOpenUserManagement(null);
        }
      }
    } else {
      // An ssm change replays the last shown key; e.g. with oldKey "openRoomControl", the room
      // control panel is revalidated again.
      if (_key.equals("ssm")) {
        _key = oldKey;
      }

      super.revalidate(_key);

      // A revalidation triggered by the SSM close action leaves oldKey untouched and resets the
      // flag, so only that one revalidation is skipped when recording.
      if (!SsmCloseActionDialog.isFromCloseAction) {
        oldKey = _key;
      } else {
        SsmCloseActionDialog.isFromCloseAction = false;
      }

      JComponent component = getContent(_key);

      // The tool bar receives an action queue only when the panel implements ActionQueueOwner; any
      // other panel, or null, clears the tool bar's current queue.
      RootFrame.getInstance().getRootView().getToolBar().setCurrent(component != null && component instanceof ActionQueueOwner ? ((ActionQueueOwner)component).getActionQueue() : null);
    }
  }

  /**
   * Revalidates this view for the given key.
   */
  public void revalidatePrimaryView(String _key) {

    // Public entry point to the protected, synchronized revalidate, so external callers share its
    // locking.
    revalidate(_key);
  }

  /**
   * Sets the dockable frame and shows it.
   * @param _df
   */
  public void setDf(DockableFrame _df) {

    // The frame must be stored before revalidate, because getContent and getTitle read df when
    // handling the DF key.
    df = _df;
    revalidate(DF);
  }
}
