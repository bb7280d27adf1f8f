/*
 * Builds the main window's menu bar with File, Edit, Modules and Help menus, each filled with
 * actions looked up by name from the shared Actions object. buildPanel first runs initialize,
 * which creates the bar and the four MenuBuilder instances and sets global menu styling, then
 * bind, which subscribes to the session's thisUser property, and only then adds the actions and
 * menus. Whenever the logged-in user changes, propertyChange re-checks privileges on the Swing
 * event thread and enables the whole bar plus individual module actions, or disables the menus
 * when PRIV_LDC_RUN is missing.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.jgoodies.looks.plastic.PlasticTheme;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.builder.MenuBuilder;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.analysis.surfing.Type;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.themes.TestTheme;
import de.norrotor.ldcd.ui.audit.logon.SessionsTableViewController;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The main menubar.
 */
public class MenuBarView extends AbstractView implements PropertyChangeListener {


  static public LookAndFeel laf = new PlasticXPLookAndFeel();
  public static MenuBuilder looks;
  public static PlasticTheme theme = new ExperienceBlue();

  public static MenuBuilder themes;
  /**
   * The bar and the four builders are created only in initialize; buildPanel and setEnabled
   * dereference them, so initialize must have run before either is used.
   */
  private JMenuBar bar;
  private MenuBuilder edit;
  private MenuBuilder file;
  private MenuBuilder help;
  private MenuBuilder modules;

  /**
   * Executed if the room view access action is activated.
   */
  @Action(name="roomViewAccess")
  public void actionRoomViewAccess() {

  }

  /**
   * Switches the room view to the monitor type.
   */
  @Action(name="roomViewToMonitor")
  public void actionRoomViewToMonitor() {
    // Acts on the shared RoomControlView instance, so this menu needs no reference of its own to a
    // room view.
    RoomControlView.getInstance().setType(RoomControlView.Type.MONITOR);
  }

  /**
   * Switches the room view to the symbol type.
   */
  @Action(name="roomViewToSymbol")
  public void actionRoomViewToSymbol() {
    RoomControlView.getInstance().setType(RoomControlView.Type.SYMBOL);
  }

  /**
   * Switches the room view to the table type.
   */
  @Action(name="roomViewToTable")
  public void actionRoomViewToTable() {
    RoomControlView.getInstance().setType(RoomControlView.Type.TABLE);
  }



  /**
   * Binds this view to the view-model. 
   */
  private void bind() {

    // Only thisUser is observed, so every login or logout reaches propertyChange, which
    // re-evaluates all privilege-dependent states.
    Session.getInstance().addPropertyChangeListener("thisUser", this);
  }

  /**
   * Builds the view and its subcomponents.
   * @return The built panel.
   */
  @Override
  protected JComponent buildPanel(){

    // The order matters: initialize creates the bar and builders that every add call below uses,
    // and bind runs before population so later user changes find the builders already set.
    initialize();
    bind();

    // Actions are resolved by name on the Actions instance, so each string must match an action
    // name declared there.
    edit.add(Application.getAction(Actions.getInstance(), "openAllUserExport"));

    file.add(Application.getAction(Actions.getInstance(), "openFileBrowser"));
    file.add(Application.getAction(Actions.getInstance(), "openCollectFilesDialog"));
    file.addSeparator();
    file.add(Application.getAction(Actions.getInstance(), "exit"));

    help.add(Application.getAction(Actions.getInstance(), "help"));
    help.addSeparator();
    help.add(Application.getAction(Actions.getInstance(), "about"));

    modules.add(Application.getAction(Actions.getInstance(), "openRoomControl"));
    modules.add(Application.getAction(Actions.getInstance(), "openUserManagement"));
    modules.add(Application.getAction(Actions.getInstance(), "openSurflogAnalysis"));
    modules.add(Application.getAction(Actions.getInstance(), "openStaticAnalysis"));
    modules.add(Application.getAction(Actions.getInstance(), "openInventory"));
    // This entry comes from the sessions controller's own static method instead of the Actions
    // lookup, so propertyChange never toggles it individually.
    modules.add(SessionsTableViewController.getMenuAction());
    modules.add(Application.getAction(Actions.getInstance(), "openSsm"));

    // The add order fixes the left-to-right order File, Edit, Modules, Help, independent of the
    // order the builders were created in initialize.
    bar.add(file.getMenu());
    bar.add(edit.getMenu());
    bar.add(modules.getMenu());
    bar.add(help.getMenu());

    // Sets the initial state once at build time; later changes arrive only through propertyChange.
    setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_LDC_RUN));

    return bar;
  }

  /**
   * Initializing the panel.
   */
  private void initialize() {

    bar = new JMenuBar();
    // UIManager.put changes global defaults, so it must come before the MenuBuilder instances
    // below create their menus, and it also affects menus created elsewhere afterwards.
    UIManager.put( "Menu.font", TestTheme.getMenuTitleFont() );
    UIManager.put( "Menu.foreground", Color.WHITE );
    // Client properties read by the JGoodies Plastic look and feel to style the bar's header,
    // border and 3D rendering.
    bar.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
    bar.putClientProperty("Plastic.borderStyle", BorderStyle.SEPARATOR);
    bar.putClientProperty("Plastic.is3D", Boolean.TRUE);
    
    // The mnemonic is the first character of a localized string; if that string were empty,
    // charAt(0) would throw StringIndexOutOfBoundsException and the build would fail.
    file = new MenuBuilder(
        I18N.getLocalizedString(
        			"view.menu.file.label"), I18N.getLocalizedString("view.menu.file.mnemonic").charAt(0));
    help = new MenuBuilder(
        I18N.getLocalizedString("view.menu.help.label"), I18N.getLocalizedString("view.menu.help.mnemonic").charAt(0));
    modules = new MenuBuilder(
        I18N.getLocalizedString("view.menu.modules.label"), I18N.getLocalizedString("view.menu.modules.mnemonic").charAt(0));
    edit = new MenuBuilder(
        I18N.getLocalizedString("view.menu.edit.label"), I18N.getLocalizedString("view.menu.edit.mnemonic").charAt(0));
  }

  /**
   * Check if current session is valid and enables or disables the menubar.<br/>
   * This is done here because every change in the thisUser-Bean (e.g. on logout)
   * leads to a call here.
   * @param _evt
   */
  @Override
  public void propertyChange(PropertyChangeEvent _evt) {

    // Wraps every update in invokeLater, so menus and actions are changed on the Swing event
    // thread whichever thread fired the event.
    SwingUtilities.invokeLater(() -> {
      if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_LDC_RUN)) {
        setEnabled(true);

        // Static analysis is enabled only if listing webfilter logs is authorized for the type
        // parameter holding all three values DOMAINLIST, HOSTLIST and USERLIST.
        Map<String,List<String>> staticParams = new HashMap<String,List<String>>();
        staticParams.put("type", Arrays.asList(Type.DOMAINLIST.toString(), Type.HOSTLIST.toString(), Type.USERLIST.toString()));
        Application.getAction(Actions.getInstance(), "openStaticAnalysis").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST, staticParams));

        User user = Session.getInstance().getThisUser();
        // With no user logged in, groups is null and is passed on as such to the GroupFilter
        // checks.
        Collection<Group> groups = (user == null) ? null : user.getGroups();
        Map<String,List<String>> surfParams = new HashMap<String,List<String>>();
        surfParams.put("type", Arrays.asList(Type.URLLIST.toString()));
        // Surf log analysis needs both the URLLIST log privilege and, per GroupFilter, a board or
        // privacy group among the user's groups.
        Application.getAction(Actions.getInstance(), "openSurflogAnalysis").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST, surfParams) && (GroupFilter.hasGroupBoard(groups) || GroupFilter.hasGroupPrivacy(groups)));

        Application.getAction(Actions.getInstance(), "openInventory").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_OBJECT_HOST_GET_INVENTORY));
        Application.getAction(Actions.getInstance(), "openSsm").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_RPC));
        // These per-action updates happen only in the authorized branch; the else branch disables
        // just the four menus and leaves each action's enabled flag as it was.
        Application.getAction(Actions.getInstance(), "openRoomControl").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_LIST));

      } else {
        setEnabled(false);
      }
    }); // end: swing
  }

  /**
   * Enables or disables all menus of the menubar.
   * @param _enabled
   */
  void setEnabled(boolean _enabled) {

    // Only the top-level menus are toggled; the actions inside keep their own enabled state, which
    // propertyChange sets separately.
    file.getMenu().setEnabled(_enabled);
    help.getMenu().setEnabled(_enabled);
    modules.getMenu().setEnabled(_enabled);
    edit.getMenu().setEnabled(_enabled);
  }
}
