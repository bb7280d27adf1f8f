/*
 * Holds the application's UI actions. Static helpers check the selection, then either open an
 * editing dialog on the Swing event thread or ask the user to confirm and run repository changes
 * through BeanSerializer.commit on a background task from ConcurrentUtils.submit. Many dialogs
 * receive a proxy from BulkJavaBeanProxy.getProxy built over the whole selection, not the beans
 * themselves. One instance, created in the static initializer, carries the @Action methods,
 * several of which only fire a false-to-true property change for listeners of this Model to react
 * to. That instance also listens to Auth "privs" changes and re-enables three actions from the
 * current privileges.
 */
package de.norrotor.ldc.ui;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.application.ApplicationContext;
import com.jgoodies.uif.util.WindowUtils;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.BulkJavaBeanProxy;
import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.domain.DiskQuota;
import de.norrotor.ldc.domain.DsbInfo;
import de.norrotor.ldc.domain.Gender;
import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.MailQuota;
import de.norrotor.ldc.domain.Password;
import de.norrotor.ldc.domain.Pykota;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.domain.VPN;
import de.norrotor.ldc.domain.WLAN;
import de.norrotor.ldc.domain.Zarafa;
import de.norrotor.ldc.domain.comparator.DsbInfoComparator;
import de.norrotor.ldc.domain.converter.GroupConverter;
import de.norrotor.ldc.domain.filter.UserFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.sync.BeanSerializer;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.DSB;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.main.AboutDialog;
import de.norrotor.ldc.ui.main.AuthDialog;
import de.norrotor.ldc.ui.main.DSBAuthDialog;
import de.norrotor.ldc.ui.main.FileManagerView;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.main.RootView;
import de.norrotor.ldc.ui.manage.user.contact.ContactDialog;
import de.norrotor.ldc.ui.manage.user.group.GroupChooserDialog;
import de.norrotor.ldc.ui.manage.user.group.GroupDialog;
import de.norrotor.ldc.ui.manage.user.user.AllowVPNDialog;
import de.norrotor.ldc.ui.manage.user.user.AllowWLANDialog;
import de.norrotor.ldc.ui.manage.user.user.DeactivateDialog;
import de.norrotor.ldc.ui.manage.user.user.DiskQuotaDialog;
import de.norrotor.ldc.ui.manage.user.user.GenderDialog;
import de.norrotor.ldc.ui.manage.user.user.InitialPasswordDialog;
import de.norrotor.ldc.ui.manage.user.user.MailQuotaDialog;
import de.norrotor.ldc.ui.manage.user.user.PasswordDialog;
import de.norrotor.ldc.ui.manage.user.user.PasswordOptionsDialog;
import de.norrotor.ldc.ui.manage.user.user.PykotaDialog;
import de.norrotor.ldc.ui.manage.user.user.ServerProfileDialog;
import de.norrotor.ldc.ui.manage.user.user.UserDialog;
import de.norrotor.ldc.ui.manage.user.user.ZarafaEntityDialog;
import de.norrotor.ldc.ui.manage.user.userimport.UserListDialog;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.room.ssm.SsmDialog;
import de.norrotor.ldc.ui.room.symbol.HostPaneAdapter;
import de.norrotor.ldc.ui.room.symbol.SymbolViewAdapter;
import de.norrotor.ldc.ui.shared.ExtActionRepeatableButtonModel;
import de.norrotor.ldc.ui.shared.view.HtmlEditorPane;
import de.norrotor.ldc.ui.ssm.SsmTableAdapter;
import de.norrotor.ldc.utils.Frames;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldcd.ui.user.card.CardsDialogViewController;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.filter.AndFilter;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.NotFilter;
import de.norrotor.utils.logging.LogUtils;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * UI actions of the application.
 */
public class Actions extends Model implements PropertyChangeListener {
	
	private static final long serialVersionUID = 2871088048292030768L;
	
	// <editor-fold defaultstate="collapsed" desc="Bound properties">
	
	public static final String ABORT = "abort";
	public static final String ABOUT = "about";
	public static final String ACTION_GO_HOME = "goHome";
	public static final String ACTION_GO_HOMESCREEN = "goHomescreen";
	public static final String ADD = "add";
	public static final String ADD_SSM_ACTION = "add_ssmAction";
	public static final String ADD_SSM_ENTRY = "add_ssmEntry";
	public static final String ASSUME_SSM_ENTRY = "assume_ssmEntry";
	public static final String BEAM_START = "beamStart";
	public static final String BEAM_STOP = "beamStop";
	public static final String BLACKLIST_URL = "blacklistURL";
	public static final String BROWSE = "browse";
	public static final String CHANGE = "change";
	public static final String CLASS_SELECTION_CHANGE = "classSelectionChange";
	public static final String CLOSE_SECONDARY_VIEW = "closeSecondaryView";
	public static final String COLLECT_FILES = "collectFiles";
	public static final String CLOSE_SSM_ENTRY = "close_ssmEntry";
	public static final String CONTACT_ADD = "contactAdd";
	public static final String CONTACT_DELETE = "contactDelete";
	public static final String CONTACT_MODIFY = "contactModify";
	public static final String DEMO_START = "demoStart";
	public static final String DEMO_STOP = "demoStop";
	public static final String DEVICE_ADD = "deviceAdd";
	public static final String DEVICE_INVENTORY_EXPORT = "deviceInventoryExport";
	public static final String DEVICE_REMOVE = "deviceRemove";
	public static final String DISK_QUOTA_ACCESS = "diskQuotaAccess";
	public static final String DISTRIBUTE = "distribute";
	public static final String DISTRIBUTE_TO_ALL_USERS = "distributeToAllUsers";
	public static final String DISTRIBUTE_TO_SELECTED_USERS_IN_ROOM = "distributeToSelectedUsersInRoom";
	public static final String DISTRIBUTE_TO_SELECTED_USERS_ON_HOST = "distributeToSelectedUsersOnHost";
	public static final String EXAM_ACCESS = "examAccess";
	public static final String EXAM_OFF = "examOff";
	public static final String EXAM_ON = "examOn";
	public static final String EXIT = "exit";
	public static final String FAV_DRUPAL = "favDrupal";
	public static final String FAV_MOODLE = "favMoodle";
	public static final String FAV_ZARAFA = "favZarafa";
	public static final String FILE_URL_TO_BAR = "fileUrlToBar";
	public static final String FILE_URL_TO_FIELD = "fileUrlToField";
	public static final String FORWARD_SSM_ENTRY = "forward_ssmEntry";
	public static final String GROUP_ACTIONS = "groupActions";
	public static final String GROUP_ADD = "groupAdd";
	public static final String GROUP_ADDMEMBER_SELF = "groupAddMemberSelf";
	public static final String GROUP_DELETE = "groupDelete";
	public static final String GROUP_DELMEMBER_SELF = "groupDelMemberSelf";
	public static final String GROUP_DISK_QUOTA_MODIFY = "groupDiskQuotaModify";
	public static final String GROUP_MODIFY = "groupModify";
	public static final String HELP = "help";
	public static final String HOST_ADD = "hostAdd";
	public static final String HOST_DELETE = "hostDelete";
	public static final String HOST_FORMAT = "hostFormat";
	public static final String HOST_LOGOFF = "hostLogoff";
	public static final String HOST_LOGOFF_TOOLBAR = "hostLogoffToolbar";
	public static final String HOST_MODIFY = "hostModify";
	public static final String HOST_MEMTEST = "hostMemtest";
	public static final String HOST_POWER = "hostPower";
	public static final String HOST_REBOOT = "hostReboot";
	public static final String HOST_REBOOT_TOOLBAR = "hostRebootToolbar";
	public static final String HOST_REMOVE_MALFUCTION = "hostRemoveMalfunction";
	public static final String HOST_REPORT_MALFUCTION = "hostReportMalfunction";
	public static final String HOST_RESET = "hostReset";
	public static final String HOST_SELECTION_CHANGE = "hostSelectionChange";
	public static final String HOST_SHUTDOWN = "hostShutdown";
	public static final String HOST_SHUTDOWN_TOOLBAR = "hostShutdownToolbar";
	public static final String HOST_WAKE = "hostWake";
	public static final String HOST_WAKE_TOOLBAR = "hostWakeToolbar";
	public static final String INPUT_ACCESS = "inputAccess";
	public static final String INPUT_OFF = "inputOff";
	public static final String INPUT_ON = "inputOn";
	public static final String INTERNET_ACCESS = "internetAccess";
	public static final String INTERNET_OFF = "internetOff";
	public static final String INTERNET_ON = "internetOn";
	public static final String INTRANET_ACCESS = "intranetAccess";
	public static final String INTRANET_OFF = "intranetOff";
	public static final String INTRANET_ON = "intranetOn";
	public static final String INVENTORY_MODIFY = "inventoryModify";
	public static final String INVENTORY_TEST_ALL = "inventoryTestAll";
	/**
	 * Set when a group is opened for modification.
	 */
	public static boolean isFromGroupDialog = false;
	public static final String LAYOUT_ACCESS = "layoutAccess";
	public static final String LAYOUT_CHANGE = "layoutChange";
	public static final String LAYOUT_RESET = "layoutReset";
	public static final String LAYOUT_SAVE = "layoutSave";
	public static final String MAIL_FORWARD = "mailForward";
	public static final String MYSHN_ACCESS = "mySHNAccess";
	public static final String OPEN_ROOM_CONTROL = "openRoomControl";
	public static final String OPEN_ALL_USER_EXPORT = "openAllUserExport";
	public static final String OPEN_COLLECT_FILES_DIALOG = "openCollectFilesDialog";
	public static final String OPEN_FILE_BROWSER = "openFileBrowser";
	public static final String OPEN_HOMESCREEN = "openHomescreen";
	public static final String OPEN_INVENTORY = "openInventory";
	public static final String OPEN_SSM = "openSsm";
	public static final String OPEN_STATIC_ANALYSIS = "openStaticAnalysis";
	public static final String OPEN_STATUS_PROTOCOL = "openStatusProtocol";
	public static final String OPEN_SURFLOG_ANALYSIS = "openSurflogAnalysis";
	public static final String OPEN_USER_EXPORT = "openUserExport";
	public static final String OPEN_USER_MANAGEMENT = "openUserManagement";
	public static final String OPEN_USER_SELECTION = "openUserSelection";
	public static final String OPEN_WEBFILTER_MANAGEMENT = "openWebfilterManagement";
	public static final String OVERWRITE = "overwrite";
	public static final String PRINTER_ACCESS = "printerAccess";
	public static final String PRINTER_OFF = "printerOff";
	public static final String PRINTER_ON = "printerOn";
	public static final String PROFESSIONAL_INFO_SEND = "professionalInfoSend";
	public static final String PROJECT_SELECTION_CHANGE = "projectSelectionChange";
	public static final String PROVIDE = "provide";
	public static final String REMOVE = "remove";
	public static final String ROOM_ADD = "roomAdd";
	public static final String ROOM_DELETE = "roomDelete";
	public static final String ROOM_MODIFY = "roomModify";
	public static final String ROOM_SELECTION_CHANGE = "roomSelectionChange";
	public static final String ROOM_VIEW_ACCESS = "roomViewAccess";
	public static final String ROOM_VIEW_TO_MONITOR = "roomViewToMonitor";
	public static final String ROOM_VIEW_TO_MONITOR_ON = "roomViewToMonitorOn";
	public static final String ROOM_VIEW_TO_SYMBOL = "roomViewToSymbol";
	public static final String ROOM_VIEW_TO_TABLE = "roomViewToTable";
	public static final String SCREEN_ACCESS = "screenAccess";
	public static final String SCREEN_OFF = "screenOff";
	public static final String SCREEN_ON = "screenOn";
	public static final String SKIP = "skip";
	public static final String SEARCH_AVAILABLE_EXAMS = "searchAvailableExams";
	public static final String SEARCH_CLEAR = "searchClear";
	public static final String SEARCH_UPDATE = "searchUpdate";
	public static final String SEARCH_START = "searchStart";
	public static final String SHOW_LICENSE = "showLicense";
	public static final String SHOW_ROOM_OVERVIEW = "showRoomOverview";
	public static final String SHOW_SESSION_VIEW = "showSessionView";
	public static final String SHOW_USER_IMPORT = "showUserImport";
	public static final String SSM = "ssm";
	public static final String URL_2_CLIPBOARD = "url2Clipboard";
	public static final String USB_ACCESS = "usbAccess";
	public static final String USB_OFF = "usbOff";
	public static final String USB_ON = "usbOn";
	public static final String USER_ACTIONS = "userActions";
	public static final String USER_ADD = "userAdd";
	public static final String USER_ALL_CREATE_GROUP = "userAllCreateGroup";
	public static final String USER_ALL_SET_GROUP = "userAllSetGroup";
	public static final String USER_ALLOW_VPN = "userAllowVPN";
	public static final String USER_ALLOW_WLAN = "userAllowWLAN";
	public static final String USER_CREATE_GROUP = "userCreateGroup";
	public static final String USER_DEACTIVATE = "userDeactivate";
	public static final String USER_DELETE = "userDelete";
	public static final String USER_DISK_QUOTA_MODIFY = "userDiskQuotaModify";
	public static final String USER_GENDER_MODIFY = "userGenderModify";
	public static final String USER_IMPORT_DRY_RUN = "userImportDryRun";
	public static final String USER_IMPORT_RUN = "userImportRun";
	public static final String USER_MAIL_QUOTA_MODIFY = "userMailQuotaModify";
	public static final String USER_MODIFY = "userModify";
	public static final String USER_PASS_ACCESS = "userPassAccess";
	public static final String USER_PASS_INITIAL_MODIFY = "userPassInitialModify";
	public static final String USER_PASS_MODIFY = "userPassModify";
	public static final String USER_PASS_OPTIONS_MODIFY = "userPassOptionsModify";
	public static final String USER_PASS_RESTORE = "userPassRestore";
	public static final String USER_PYKOTA_BALANCE_MODIFY = "userPykotaBalanceModify";
	public static final String USER_SERVER_PROFILE = "userServerProfile";
	public static final String USER_SET_GROUP = "userSetGroup";
	public static final String USER_ZARAFA_ENTITY = "userZarafaEntity";
	public static final String USERLIST_ADD = "userListAdd";
	public static final String USERLIST_DELETE = "userListDelete";
	public static final String USERLIST_LOAD = "userListLoad";
	public static final String USERLIST_MODIFY = "userListModify";
	public static final String USERLIST_SAVE ="userListSave";
	public static final String WEBFILTER_ACCESS = "webfilterAccess";
	public static final String WEBFILTER_OFF = "webfilterOff";
	public static final String WEBFILTER_ON = "webfilterOn";
	
	// </editor-fold>
	
	public static void addContact(final EventObject _eo) {
		// Passing null as the contact opens an empty dialog; invokeLater defers building and
		// opening to the event thread, so this returns at once.
		SwingUtilities.invokeLater(() -> {
			ContactDialog.createInstance(_eo, null).open();
		});
	}
	
	/**
	 * The addGroup overloads differ only in what they forward to GroupDialog.createInstance; each
	 * passes null as the group and opens the dialog later on the event thread.
	 */
	public static void addGroup(final EventObject _eo) {
		SwingUtilities.invokeLater(() -> {
			GroupDialog.createInstance(_eo, null).open();
		});
	}
	
	/**
	 * Forwards the host pane adapter so the dialog can use it; nothing here checks it for null.
	 */
	public static void addGroup(final EventObject _eo, final HostPaneAdapter _adapter) {
		SwingUtilities.invokeLater(() -> {
			GroupDialog.createInstance(_eo, null, _adapter).open();
		});
	}
	
	/**
	 * The users list is forwarded unchecked; unlike addMember, a null or empty list is not
	 * rejected here.
	 */
	public static void addGroup(
		final EventObject _eo,
		final List<User> _users
	) {
		SwingUtilities.invokeLater(() -> {
			GroupDialog.createInstance(_eo, null, _users).open();
		});
	}
	
	public static void addGroup(
		final EventObject _eo,
		final List<User> _users,
		final HostPaneAdapter _adapter
	) {
		SwingUtilities.invokeLater(() -> {
			GroupDialog.createInstance(_eo, null, _users, _adapter).open();
		});
	}
	
	/**
	 * Same as the HostPaneAdapter overload, but with a symbol view adapter.
	 */
	public static void addGroup(
		final EventObject _eo,
		final List<User> _users,
		final SymbolViewAdapter _adapter
	) {
		SwingUtilities.invokeLater(() -> {
			GroupDialog.createInstance(_eo, null, _users, _adapter).open();
		});
	}
	
	public static void addMember(
		EventObject _eo,
		final List<Group> _groups,
		final List<User> _users
	) {
		// Both checks use CollectionUtils.isEmptyCollection, and each stops the method with a
		// severe log before any background work is queued.
		if (CollectionUtils.isEmptyCollection(_groups)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.groups.empty"));
			return;
		}
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		// The change runs on a background task, so the caller returns before it is saved; all
		// groups are changed inside a single commit.
		ConcurrentUtils.submit(() -> {
			BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
				
				@Override
				public void modify() {
					for (Group group : _groups) {
						// The raw member list is extended with addAll and then passed back through
						// setMember, so the setter runs even if the getter handed out its live
						// list. Example: members [a] and users [b, c] give [a, b, c].
						List newMember = group.getMember();
						newMember.addAll(_users);
						group.setMember(newMember);
					}
				}
			});
		});
	}
	
	public static void addUser(final EventObject _eo) {
		// Offers a choice between the user import and creating one user by hand; the parent window
		// comes from the event.
		Window parent = UiUtils.findWindow(_eo);
		String message = I18N.getLocalizedString("view.user.add.hintDescription");
		String title = I18N.getLocalizedString("view.user.add.hintTitle");
		int optType = JOptionPane.OK_CANCEL_OPTION;
		int msgType = JOptionPane.INFORMATION_MESSAGE;
		Icon icon = IconUtils.getPNG("add_user");
		String[] options = new String[] {
			I18N.getLocalizedString("view.user.add.hintOkButton"),
			I18N.getLocalizedString("wizard.cancel.label")
		};
		// Makes the first button the default, matching options[0].
		String initValue = I18N.getLocalizedString("view.user.add.hintOkButton");
		JLabel iconLabel = new JLabel(icon);
		JLabel textLabel = new JLabel(message);
		JPanel panel = new JPanel();
		// The 10-pixel vertical gap separates the message in CENTER from the icon placed below it
		// at PAGE_END.
		panel.setLayout(new BorderLayout(0, 10));
		panel.add(iconLabel, BorderLayout.PAGE_END);
		panel.add(textLabel, BorderLayout.CENTER);
		// The icon argument is null because the icon already sits inside the panel. The return
		// value is the index of the chosen option, or CLOSED_OPTION (-1) when the window is
		// closed.
		int retVal = JOptionPane.showOptionDialog(
			parent,
			panel,
			title,
			optType,
			msgType,
			null,
			options,
			initValue
		);
		// Only index 0 leads to the import notice. Index 1 (the cancel-labelled button) and -1
		// (window closed) both open a new UserDialog instead.
		if (0 == retVal) {
			// Called with a null event, which actionShowUserImportManager passes on to
			// showMessage.
			getInstance().actionShowUserImportManager(null);
		} else {
			SwingUtilities.invokeLater(() -> {
				UserDialog.createInstance(_eo, null).open();
			});
		}
	}
	
	public static void addUserList(final EventObject _eo) {
		// A null user list makes the dialog start empty; it opens later on the event thread.
		SwingUtilities.invokeLater(() -> {
			UserListDialog.createInstance(_eo, null).open();
		});
	}
	
	public static void allowVPN(
		final EventObject _eo,
		final List<User> _users
	) {
		// These single-list dialog helpers share a pattern: a null or empty list is logged as
		// severe and ignored, otherwise the dialog opens on the event thread.
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The dialog gets a VPN-typed proxy built by BulkJavaBeanProxy.getProxy from the whole
			// list, not the users themselves.
			AllowVPNDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(VPN.class, _users)).open();
		});
	}
	
	public static void allowWLAN(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// Same pattern as allowVPN, with a proxy of type WLAN.
			AllowWLANDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(WLAN.class, _users)).open();
		});
	}
	
	public static void deactivateUser(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// Deactivation edits the selection through a proxy of type Password.
			DeactivateDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(Password.class, _users)).open();
		});
	}
	
	public static void deleteContact(final EventObject _eo, final List<Contact> _contacts) {
		// Empty or null input is logged as severe and ignored, so the confirmation never appears.
		if (CollectionUtils.isEmptyCollection(_contacts)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.contacts.empty"));
			return;
		}
		Window parent = UiUtils.findWindow(_eo);
		String message = I18N.getLocalizedString("option.contact.delete");
		String title = "";
		int type = JOptionPane.OK_CANCEL_OPTION;
		// The dialog has an empty title. Only OK_OPTION proceeds; Cancel and closing the window
		// both leave the contacts untouched.
		final int retVal = JOptionPane.showConfirmDialog(parent, message, title, type);
		if (JOptionPane.OK_OPTION == retVal) {
			// Unlike addMember, this loop calls BeanSerializer.commit once per contact, all on a
			// single background task.
			ConcurrentUtils.submit(() -> {
				for (final Contact contact : _contacts) {
					BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
						
						@Override
						public void modify() {
							// Removes the contact from the shared repository returned by
							// RepositoryContext.getDefaultContacts().
							RepositoryContext.getDefaultContacts().remove(contact);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Same flow as deleteContact: confirm once, then one commit per host on a background task.
	 */
	public static void deleteDevice(final EventObject _eo, final List<Host> _hosts) {
		if (CollectionUtils.isEmptyCollection(_hosts)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.devices.empty"));
			return;
		}
		Window parent = UiUtils.findWindow(_eo);
		String message = I18N.getLocalizedString("option.device.delete");
		String title = "";
		int type = JOptionPane.OK_CANCEL_OPTION;
		final int retVal = JOptionPane.showConfirmDialog(parent, message, title, type);
		if (JOptionPane.OK_OPTION == retVal) {
			ConcurrentUtils.submit(() -> {
				for (final Host host : _hosts) {
					BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
						
						@Override
						public void modify() {
							// The host is removed from the repository returned by
							// RepositoryContext.getDefaultHosts().
							RepositoryContext.getDefaultHosts().remove(host);
						}
					});
				}
			});
		}
	}
	
	public static void deleteGroup(final EventObject _eo, final List<Group> _groups) {
		if (CollectionUtils.isEmptyCollection(_groups)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.groups.empty"));
			return;
		}
		Window parent = UiUtils.findWindow(_eo);
		String message = I18N.getLocalizedString("option.group.delete");
		String title = "";
		int type = JOptionPane.OK_CANCEL_OPTION;
		// A single confirmation covers the whole selection, including groups that are later
		// skipped.
		final int retVal = JOptionPane.showConfirmDialog(parent, message, title, type);
		if (JOptionPane.OK_OPTION == retVal) {
			ConcurrentUtils.submit(() -> {
				for (final Group group : _groups) {
					// Runs on the background task just before each group's commit. Groups that
					// still have members are skipped with a severe log naming them by their
					// GroupConverter.CN form. Example: selecting an empty group A and a group B
					// with two members removes only A.
					if (!group.getMember().isEmpty()) {
						LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.group.notEmpty", StringUtils.morph(group, GroupConverter.CN)));
						continue;
					}
					BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
						
						@Override
						public void modify() {
							RepositoryContext.getDefaultGroups().remove(group);
						}
					});
				}
			});
		}
	}
	
	public static void deleteUser(final EventObject _eo, final List<User> _users) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		// imported turns true if any selected user has the creation method "import", ignoring
		// case. The break keeps the flag, since a later user would overwrite it. Example: [manual,
		// import, manual] stops at the second user with imported true.
		boolean imported = false;
		for (User user : _users) {
			imported = "import".equalsIgnoreCase(user.getCreationMethod());
			if (imported) {
				break;
			}
		}
		// The removal job is built once and submitted from whichever confirmation branch runs;
		// each user gets its own commit.
		Runnable runnable = () -> {
			for (final User user : _users) {
				BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
					
					@Override
					public void modify() {
						RepositoryContext.getDefaultUsers().remove(user);
					}
				});
			}
		};
		if (imported) {
			// Imported users get a confirmation with HTML content, in which a hyperlink leads to
			// the user import notice.
			final JEditorPane content = new HtmlEditorPane(I18N.getLocalizedString("option.imported_user.delete"));
			content.addHyperlinkListener((_e) -> {
				// Only ACTIVATED events count; hovering over the link (ENTERED or EXITED) does
				// nothing.
				if (HyperlinkEvent.EventType.ACTIVATED.equals(_e.getEventType())) {
					// Disposing the enclosing dialog makes the pending showConfirmDialog return
					// without OK_OPTION, so following the link deletes nothing.
					final Window w = UiUtils.findWindow(_e);
					if (w instanceof Dialog) {
						((Dialog) w).dispose();
					}
					getInstance().actionShowUserImportManager(null);
				}
			});
			if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(UiUtils.findWindow(_eo), content, "", JOptionPane.OK_CANCEL_OPTION)) {
				ConcurrentUtils.submit(runnable);
			}
		} else {
			// Users not created by import get the plain confirmation text.
			if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(UiUtils.findWindow(_eo), I18N.getLocalizedString("option.user.delete"), "", JOptionPane.OK_CANCEL_OPTION)) {
				ConcurrentUtils.submit(runnable);
			}
		}
	}
	
	public static void deleteUserList(final EventObject _eo, final List<UserList> _userLists) {
		if (CollectionUtils.isEmptyCollection(_userLists)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.userlists.empty"));
			return;
		}
		// Confirms once, then removes each list in its own commit on a background task.
		if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(UiUtils.findWindow(_eo), I18N.getLocalizedString("option.userList.delete"), "", JOptionPane.OK_CANCEL_OPTION)) {
			ConcurrentUtils.submit(() -> {
				for (final UserList list : _userLists) {
					BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
						
						@Override
						public void modify() {
							RepositoryContext.getDefaultUserLists().remove(list);
						}
					});
				}
			});
		}
	}
	
	public static void delMember(
		EventObject _eo,
		final List<Group> _groups,
		final List<User> _users
	) {
		// Same empty checks as addMember; both lists must hold at least one element.
		if (CollectionUtils.isEmptyCollection(_groups)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.groups.empty"));
			return;
		}
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		ConcurrentUtils.submit(() -> {
			BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
				
				@Override
				public void modify() {
					for (Group group : _groups) {
						// removeAll drops every element equal to any given user, so a user held
						// twice in a group disappears fully, and users not in the group are
						// ignored. Example: members [a, b, a] minus [a] give [b].
						List newMember = group.getMember();
						newMember.removeAll(_users);
						group.setMember(newMember);
					}
				}
			});
		});
	}
	
	public static void exportUser(final EventObject eo, final List<User> users) {
		// The whole export runs later on the event thread, including filtering the users.
		SwingUtilities.invokeLater(() -> {
			CardsDialogViewController cdvc = new CardsDialogViewController();
			// A user is kept only if UserFilter.ADMIN does not match it and the session holds
			// PRIV_LDC_USER_VIEW for that user; AndFilter needs both.
			cdvc.setInput(Filters.filterAsList(users, new AndFilter<User>(
				new NotFilter<>(UserFilter.ADMIN),
				new UserFilter() {
					
					@Override
					public boolean include(User obj) {
						return SecurityManager.getInstance().isAuthorized(Privilege.PRIV_LDC_USER_VIEW, obj);
					}
				}
			)));
			// The owner frame comes from the event source: a repeatable button model is resolved
			// through its owner component, and any other source is cast to JComponent.
			if (eo.getSource() instanceof ExtActionRepeatableButtonModel) {
				cdvc.setOwner(Frames.findFrame(((ExtActionRepeatableButtonModel) eo.getSource()).getOwner()));
			} else {
				cdvc.setOwner(Frames.findFrame((JComponent) eo.getSource()));
			}
			// dispose() follows as soon as setVisible(true) returns, releasing the view.
			cdvc.getView().setVisible(true);
			cdvc.getView().dispose();
		});
	}
	
	public static Actions getInstance() {
		// Returns the single instance made in the static initializer; the constructor is private,
		// so no other instance exists.
		return instance;
	}
	
	public static void manageUserServerProfile(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The server profile dialog edits the selection through a proxy of type User.
			ServerProfileDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(User.class, _users)).open();
		});
	}
	
	public static void modifyContact(
		final EventObject _eo,
		final Contact _contact
	) {
		// Unlike the add helpers, this opens the dialog directly on the calling thread without
		// invokeLater, and the contact is not checked for null.
		ContactDialog.createInstance(_eo, _contact).open();
	}
	
	public static void modifyDiskQuota(
		final EventObject _eo,
		final List<? extends DiskQuota> _diskQuotas
	) {
		// Accepts a list of any DiskQuota subtype; the empty case reuses the users log key.
		if (CollectionUtils.isEmptyCollection(_diskQuotas)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The proxy is typed as DiskQuota whatever subtype the list holds.
			DiskQuotaDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(DiskQuota.class, _diskQuotas)).open();
		});
	}
	
	public static void modifyGender(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The gender dialog edits the selection through a proxy of type Gender.
			GenderDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(Gender.class, _users)).open();
		});
	}
	
	public static void modifyGroup(final EventObject _eo, final Group _group) {
		// Sets the public static flag before the dialog opens. This class only ever sets it to
		// true and never resets it.
		isFromGroupDialog = true;
		GroupDialog.createInstance(_eo, _group).open();
	}
	
	public static void modifyInitialPass(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// Besides the Password proxy, the raw user list is handed to the dialog as well.
			InitialPasswordDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(Password.class, _users), _users).open();
		});
	}
	
	public static void modifyMailQuota(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The mail quota dialog works on a proxy of type MailQuota.
			MailQuotaDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(MailQuota.class, _users)).open();
		});
	}
	
	public static void modifyPass(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The password dialog works on a proxy of type Password.
			PasswordDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(Password.class, _users)).open();
		});
	}

	public static void modifyPassOptions(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// Password options use the same Password proxy type as modifyPass, but a different
			// dialog.
			PasswordOptionsDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(Password.class, _users)).open();
		});
	}
	
	public static void modifyPykotaBalance(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The Pykota balance dialog edits the selection through a proxy of type Pykota.
			PykotaDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(Pykota.class, _users)).open();
		});
	}

	/**
	 * Adds selected users to multiple groups chosen at a dialog
	 * {@link GroupChooserDialog}.
	 */
	public static void modifySelectedUsers(
		final EventObject _eo,
		final List<User> _users
	) {
		// Only null is rejected here; an empty list still reaches addMember, which logs and
		// returns.
		if (null == _users) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		// This dialog is created and opened on the calling thread, since its result is read right
		// after open().
		GroupChooserDialog dialog = GroupChooserDialog.createInstance(_eo);
		// The chooser shows only rows whose value in column 0 matches the pattern projectgroup as
		// a whole, ignoring case.
		dialog.setFilters(new Filter[] {
			new PatternFilter("projectgroup", Pattern.CASE_INSENSITIVE, 0) {
			
				/**
				 * {@inheritDoc}
				 */
				@Override // Filter
				public boolean test(int row) {
					// The overridden test excludes null cells instead of matching their text.
					// matches() needs the full value to fit, so ProjectGroup passes but
					// projectgroup2 does not.
					final Object value = getInputValue(row, getColumnIndex());
					return null == value ? false : pattern.matcher(value.toString()).matches();
				}
			}
		});
		dialog.setHeader(new HeaderPanel(
			I18N.getLocalizedString("view.user.project_change"),
			"",
			IconUtils.getPNG("project{64}")
		));
		// Allows several groups, including separate ranges, to be picked at once.
		dialog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		dialog.open();
		// A canceled dialog ends the method without changing any group.
		if (dialog.hasBeenCanceled()) {
			return;
		}
		// The chosen groups go to addMember, whose empty check also covers an empty selection.
		addMember(_eo, dialog.getSelection(), _users);
	}
	
	public static void modifyUser(final EventObject _eo, final User _user) {
		// A null user is logged and ignored; otherwise the edit dialog opens later on the event
		// thread.
		if (null == _user) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			UserDialog.createInstance(_eo, _user).open();
		});
	}
	
	public static void modifyUserList(
		final EventObject _eo,
		final UserList _userList
	) {
		if (null == _userList) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.userlists.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			UserListDialog.createInstance(_eo, _userList).open();
		});
	}
	
	public static void openSsm(EventObject _eo, final Host _host) {
		// Delegates with no initial entry selected.
		openSsm(_eo, _host, null);
	}
	
	public static void openSsm(
		EventObject _eo,
		final Host _host,
		final SsmEntry _initial
	) {
		// A null host returns silently, without a log.
		if (null == _host) {
			return;
		}
		// SsmTableAdapter.firstTime is a shared gate: the dialog opens only while it is true, and
		// further calls open nothing until actionOpenSsm sets it back to true.
		if (SsmTableAdapter.firstTime) {
			SwingUtilities.invokeLater(() -> {
				SsmDialog.createInstance(_eo, _host, _initial).open();
			});			
			
			// The gate is cleared on the calling thread before the queued dialog runs, so a second
			// call in the same event cycle is already blocked.
			SsmTableAdapter.firstTime = false;
		}
	}
	
	public static void restorePass(final EventObject _eo, final List<User> _users) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		// Asks with Yes/No and no title. Only YES_OPTION resets; No and closing the window do
		// nothing.
		if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(WindowUtils.getParent(_eo), I18N.getLocalizedString("option.user.password_restore"), null, JOptionPane.YES_NO_OPTION)) {
			ConcurrentUtils.submit(() -> {
				// One commit sets both the password and its confirmation to each user's initial
				// password, so the two fields stay equal.
				BeanSerializer.commit(new BeanSerializer.DefaultModifier() {

					@Override
					public void modify() {
						for (User user : _users) {
							user.setPassword(user.getInitialPassword());
							user.setPasswordConfirm(user.getInitialPassword());
						}
					}
				});
			});
		}
	}
	
	public static void zarafaEntity(
		final EventObject _eo,
		final List<User> _users
	) {
		if (CollectionUtils.isEmptyCollection(_users)) {
			LogUtils.getLogger(Actions.class).severe(I18N.getLocalizedString("logging.users.empty"));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// The dialog edits the selection through a proxy of type Zarafa.
			ZarafaEntityDialog.createInstance(_eo, BulkJavaBeanProxy.getProxy(Zarafa.class, _users)).open();
		});
	}
	
	private static final Actions instance;
	
	static {
		// Runs when the class is initialized, after the static fields above. Registering for Auth
		// "privs" changes makes propertyChange re-evaluate action enablement on each privilege
		// update.
		instance = new Actions();
		Auth.getInstance().addPropertyChangeListener("privs", instance);
	}
	
	private Actions() {
		
	}
	
	@Action(name = ABOUT)
	public void actionAbout(ActionEvent _ae) {
		// The parent window found for the event is cast to Frame, so this action must be started
		// from within a frame.
		final AboutDialog dialog = new AboutDialog((Frame) WindowUtils.getParent(_ae));
		dialog.open();
	}
	
	@Action(name = CLOSE_SECONDARY_VIEW)
	public void actionCloseSecondaryView(ActionEvent _ae) {
		// Fires a change from false to true; since the two values always differ, listeners are
		// notified on every call, not only the first.
		firePropertyChange(CLOSE_SECONDARY_VIEW, false, true);
	}

	@Action(name = EXIT)
	public void actionExit(ActionEvent _ae) {
		// Hands the event to the application's own exit handling.
		ApplicationContext.getInstance().getApplication().exit(_ae);
	}
	
	@Action(name = FAV_DRUPAL)
	public void actionFavDrupal(ActionEvent _ae) {
		try {
			// The URL is the localized string under FAV_DRUPAL plus ".url", that is
			// "favDrupal.url". I/O and URI syntax errors only print a stack trace.
			Desktop.getDesktop().browse(new URI(I18N.getLocalizedString(FAV_DRUPAL.concat(".url"))));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	@Action(name = FAV_MOODLE)
	public void actionFavMoodle(ActionEvent _ae) {
		try {
			// Same as actionFavDrupal, with the key "favMoodle.url".
			Desktop.getDesktop().browse(new URI(I18N.getLocalizedString(FAV_MOODLE.concat(".url"))));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	@Action(name = FAV_ZARAFA)
	public void actionFavZarafa(ActionEvent _ae) {
		try {
			// Same as actionFavDrupal, with the key "favZarafa.url".
			Desktop.getDesktop().browse(new URI(I18N.getLocalizedString(FAV_ZARAFA.concat(".url"))));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

    @Action(name = ACTION_GO_HOME)
    public void actionGoHome(ActionEvent _ae) {
        // The room view type is set to SYMBOL before OPEN_ROOM_CONTROL is fired, so the type is
        // already changed when listeners react.
        RoomControlView.getInstance().setType(RoomControlView.Type.SYMBOL);
        openRoomControl();
    }

	@Action(name = ACTION_GO_HOMESCREEN)
	public void actionGoHomescreen(ActionEvent _ae) {
		// Calls the annotated openHomescreen directly, so both actions fire the same property.
		openHomescreen();
	}

	/**
	 * The annotation leaves this action disabled at startup, and propertyChange never enables it.
	 */
	@Action(name = HELP, enabled = false)
	public void actionHelp(ActionEvent _ae) {
		showMessage(_ae, HELP);
	}
	
	@Action(name = OPEN_ALL_USER_EXPORT)
	public void actionOpenAllUserExport(ActionEvent _ae) {
		// Sets the static flag on the export controller, then passes every user in the default
		// repository. exportUser still drops admins and users the session may not view.
		CardsDialogViewController.isAllUser = true;
		exportUser(_ae, RepositoryContext.getDefaultUsers().getBeans());
	}
	
	@Action(name = OPEN_COLLECT_FILES_DIALOG)
	public void actionOpenCollectFilesDialog(ActionEvent _ae) {
		SwingUtilities.invokeLater(() -> {
			// The collect-files dialog is built and opened later on the event thread; whether the
			// action is enabled depends on PRIV_COLLECT_INFO.
			CollectFilesDialog.createInstance(_ae).open();
		});
	}
	
	@Action(name = OPEN_FILE_BROWSER)
	public void actionOpenFileManager(ActionEvent _ae) {
		// Listeners are notified first, then the file manager view opens with null as the
		// directory.
		firePropertyChange(OPEN_FILE_BROWSER, false, true);
		FileManagerView.getInstance().openDir(null);
	}
	
	@Action(name = OPEN_INVENTORY)
	public void actionOpenInventory(ActionEvent _ae) {
		// Shows a fixed HTML notice; showMessage also fires a property change named after the
		// whole notice text.
		showMessage(_ae, "<html>Diese Funktion wurde ausgelagert.<br>Rufen Sie dazu bitte <a href=\"https://glpi/\">LogoDIDACT GLPI</a> auf.</html>");
	}
	
	@Action(name = OPEN_SSM)
	public void actionOpenSsm(ActionEvent _ae) {
		// Re-arms the SsmTableAdapter.firstTime gate so the next openSsm call opens its dialog;
		// the if only skips writing a value that is already true.
		if (!SsmTableAdapter.firstTime) {
			SsmTableAdapter.firstTime = true;
		}
		firePropertyChange(OPEN_SSM, false, true);
		showMessage(_ae, "<html>Diese Funktion wird demnächst ausgelagert.<br>Rufen Sie dazu bitte <a href=\"https://glpi/\">LogoDIDACT GLPI</a> auf.</html>");
	}
	
	@Action(name = OPEN_STATIC_ANALYSIS)
	public void actionOpenStaticAnalysis(ActionEvent _ae) {
		firePropertyChange(OPEN_STATIC_ANALYSIS, false, true);
	}
	
	@Action(name = OPEN_SURFLOG_ANALYSIS)
	public void actionOpenSurflogAnalysis(ActionEvent _ae) {
		// Loads the DSB infos into the repository, then reads them sorted by DsbInfoComparator.ID.
		DataLoader.getInstance().loadDsbInfos();
		final List<DsbInfo> infos = RepositoryContext.getDefaultDsbInfos().getBeans(DsbInfoComparator.ID);
		// With no infos at all, authentication is skipped and the view opens directly.
		if (!infos.isEmpty()) {
			final DSBAuthDialog dialog = new DSBAuthDialog(infos);
			dialog.open();
			// Cancelling the DSB dialog stops the method before any request is sent.
			if (dialog.hasBeenCanceled()) {
				return;
			}
			// The DSB_AUTH request carries the shared DSB instance.
			final Request request = new Request(Command.DSB_AUTH);
			request.setDataObject(DSB.getInstance());
			try {
				// request() returns a future; get() blocks the thread running this action until
				// the reply arrives. A failed reply, an interruption or an execution error each
				// log and return without opening the view.
				if (CommunicationManager.getInstance().request(request).get().isFailed()) {
					LogUtils.getLogger(getClass()).severe(I18N.getLocalizedString("logging.dsb.authentication.failure"));
					return;
				}
			} catch (InterruptedException _ie) {
				LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _ie);
				return;
			} catch (ExecutionException _ee) {
				LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _ee);
				return;
			}
		}
		// Refreshes the session only after authentication succeeded or was skipped, and before
		// listeners are told to open the view.
		CommunicationManager.getInstance().refreshSession();
		firePropertyChange(OPEN_SURFLOG_ANALYSIS, false, true);
	}

	@Action(name = OPEN_USER_MANAGEMENT)
	public void actionOpenUserManagement(ActionEvent _ae) {
		// Shows a fixed HTML notice in place of the user management view.
		showMessage(_ae, "<html>Diese Funktion wurde ausgelagert.<br>Rufen Sie dazu bitte <a href=\"https://ctrl/\">LogoDIDACT Control Center</a> auf.</html>");
	}

	/**
	 * Drops the current session, asks for a new login and refreshes the
	 * connection afterwards.
	 */
	@Action(name = OPEN_USER_SELECTION)
	public void actionOpenUserSelection(ActionEvent _ae) {
		// Clearing the session first makes the AuthDialog start without one.
		Auth.getInstance().setSession(null);
		final AuthDialog dialog = new AuthDialog(Auth.getInstance());
		dialog.open();
		// The refresh runs on a background task after the dialog returns, however it was closed,
		// since no dialog result is checked.
		ConcurrentUtils.submit(() -> {
			CommunicationManager.getInstance().refresh();
		});
	}
	
	@Action(name = OPEN_WEBFILTER_MANAGEMENT)
	public void actionOpenWebfilterManagement() {
		firePropertyChange(OPEN_WEBFILTER_MANAGEMENT, false, true);
	}

	/**
	 * Disabled at startup by the annotation; nothing in propertyChange enables it.
	 */
	@Action(name = SHOW_ROOM_OVERVIEW, enabled = false)
	public void actionShowRoomOverview(ActionEvent _ae) {
		firePropertyChange(SHOW_ROOM_OVERVIEW, false, true);
	}
	
	@Action(name = SHOW_SESSION_VIEW)
	public void actionShowSessionView(ActionEvent _ae) {
		RootFrame.getInstance().getRootView();
		RootFrame.getInstance().getRootView();
		// Toggles the session panel held statically by RootView: a visible panel is hidden, a
		// hidden one is shown.
		RootView.getPanelSession().setVisible(!RootView.getPanelSession().isVisible());
	}
	
	@Action(name = SHOW_USER_IMPORT)
	public void actionShowUserImportManager(ActionEvent _ae) {
		// Also reached with a null event from addUser and from the hyperlink in deleteUser.
		showMessage(_ae, "<html>Diese Funktion wurde ausgelagert.<br>Rufen Sie dazu bitte <a href=\"https://ctrl/\">LogoDIDACT Control Center</a> auf.</html>");
	}

	@Action(name = OPEN_HOMESCREEN)
	public void openHomescreen() {
		firePropertyChange(OPEN_HOMESCREEN, false, true);
	}

	@Action(name = OPEN_ROOM_CONTROL)
	public void openRoomControl() {
		firePropertyChange(OPEN_ROOM_CONTROL, false, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override // PropertyChangeListener
	public void propertyChange(PropertyChangeEvent _evt) {
		// Ignores the event's content and recomputes three actions from the current privileges;
		// Application.getAction must find an action under each name on this instance.
		javax.swing.Action action = null;
		boolean authorized = false;
		// ACTION_GO_HOME is enabled only with PRIV_ROOM_LIST.
		action = Application.getAction(getInstance(), ACTION_GO_HOME);
		authorized = SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_LIST);
		action.setEnabled(authorized);
		// OPEN_FILE_BROWSER needs PRIV_DISTRIBUTE_INFO.
		action = Application.getAction(getInstance(), OPEN_FILE_BROWSER);
		authorized = SecurityManager.getInstance().isAuthorized(Privilege.PRIV_DISTRIBUTE_INFO);
		action.setEnabled(authorized);
		// OPEN_COLLECT_FILES_DIALOG needs PRIV_COLLECT_INFO.
		action = Application.getAction(getInstance(), OPEN_COLLECT_FILES_DIALOG);
		authorized = SecurityManager.getInstance().isAuthorized(Privilege.PRIV_COLLECT_INFO);
		action.setEnabled(authorized);
	}
	
	/**
	 * Opens an information message in a dialogue.
	 * 
	 * @param e
	 *            the event that characterizes the action
	 * @param what
	 *            the message string to be reported
	 */
	private void showMessage(EventObject e, String what) {
		// The message text itself is the name of the fired property, so listeners can tell
		// messages apart; the false-to-true values make it fire on every call.
		firePropertyChange(what, false, true);
		// The dialog parent is taken from the event through WindowUtils.getParent.
		JOptionPane.showMessageDialog(WindowUtils.getParent(e), what);
	}
}
