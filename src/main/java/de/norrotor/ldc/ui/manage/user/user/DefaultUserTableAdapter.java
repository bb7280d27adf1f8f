/*
 * Connects the user table to a set of annotated toolbar actions. Each action handler reads the
 * table's current selection and passes it to a static Actions routine. Several handlers first add
 * a localized column name to the table's visible columns, so the attribute they change is shown.
 * revalidateActions recomputes every action's enabled state and large icon from the selection and
 * SecurityManager checks. It runs when the selection changes, when the adapter is attached to a
 * table, and when the Auth "privs" property changes. The export handler reads a static flag on
 * CardsDialogViewController that revalidateActions writes, so revalidation must run before export
 * is used.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.AttrsTemplates;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.manage.user.ColumnStrings;
import de.norrotor.ldc.ui.manage.user.UserManagementView;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldcd.ui.user.card.CardsDialogViewController;
import de.norrotor.utils.CollectionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

public class DefaultUserTableAdapter extends TableAdapter<User> {
	public DefaultUserTableAdapter() {
		// Privilege changes re-run revalidateActions. Until addToTable attaches a table, getTable
		// returns null, so revalidateActions returns without doing anything.
		Auth.getInstance().addPropertyChangeListener("privs", _evt -> revalidateActions());
	}

	@Action(name = "userAdd", enabled = false)
	public void actionAddUser(final ActionEvent _ae) {
		Actions.addUser(_ae);
	}

	@Action(name = "openUserExport", enabled = false)
	public void actionOpenUserExport(final ActionEvent _ae) {
		// isNoUserSelection is written by revalidateActions. With no selection, the export covers
		// every default user rather than an empty list, and isAllUser records which of the two
		// cases was used.
		if (CardsDialogViewController.isNoUserSelection) {
			CardsDialogViewController.isAllUser = true;
			Actions.exportUser(_ae, RepositoryContext.getDefaultUsers().getBeans());
		} else {
			CardsDialogViewController.isAllUser = false;
			Actions.exportUser(_ae, getTable().getSelectedBeans());
		}
	}

	@Action(name = "userAllowVPN", enabled = false)
	public void actionUserAllowVPN(final ActionEvent _ae) {
		// The VPN column is added to the visible columns and configureVisibility is applied before
		// Actions.allowVPN runs, so the table already shows the values being changed.
		ColumnStrings.addString(
			I18N.getLocalizedString("user.allowVPN"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		// The selection can hold several users; enabling this action requires the privilege for
		// the ldallowVPN attribute over the whole selection.
		Actions.allowVPN(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userAllowWLAN", enabled = false)
	public void actionUserAllowWLAN(final ActionEvent _ae) {
		ColumnStrings.addString(
			I18N.getLocalizedString("user.allowWLAN"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		Actions.allowWLAN(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userDeactivate", enabled = false)
	public void actionUserDeactivate(final ActionEvent _ae) {
		// The "user.disabled" column is shown because deactivation is checked against
		// sambaAcctFlags in revalidateActions.
		ColumnStrings.addString(
			I18N.getLocalizedString("user.disabled"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		Actions.deactivateUser(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userDelete", enabled = false)
	public void actionUserDelete(final ActionEvent _ae) {
		Actions.deleteUser(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userDiskQuotaModify", enabled = false)
	public void actionUserDiskQuotaModify(final ActionEvent _ae) {
		ColumnStrings.addString(
			I18N.getLocalizedString("user.diskquota"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		// Disk quota shows two columns, the configured quota and the used quota, and
		// configureVisibility is applied after each addString.
		ColumnStrings.addString(
			I18N.getLocalizedString("user.diskquota_used"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		Actions.modifyDiskQuota(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userModify", enabled = false)
	public void actionUserEdit(final ActionEvent _ae) {
		// Only one bean is passed here, and revalidateActions enables this action only when
		// exactly one user is selected.
		Actions.modifyUser(_ae, getTable().getSelectedBean());
	}

	@Action(name = "userGenderModify", enabled = false)
	public void actionUserGenderModify(final ActionEvent _ae) {
		Actions.modifyGender(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userMailQuotaModify", enabled = false)
	public void actionUserMailQuotaModify(final ActionEvent _ae) {
		ColumnStrings.addString(
			I18N.getLocalizedString("user.mailquota"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();
		Actions.modifyMailQuota(_ae, getTable().getSelectedBeans());
	}

	/**
	 * This action still heads the password popup group in getActionQueue, and revalidateActions
	 * still sets its icon and enabled state.
	 */
	@Action(name = "userPassAccess", enabled = false)
	public void actionUserPassAccess(final ActionEvent _ae) {
		// intentionally does nothing
	}

	@Action(name = "userPassInitialModify", enabled = false)
	public void actionUserPassInitialModify(final ActionEvent _ae) {
		Actions.modifyInitialPass(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userPassModify", enabled = false)
	public void actionUserPassModify(final ActionEvent _ae) {
		Actions.modifyPass(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userPassOptionsModify", enabled = false)
	public void actionUserPassOptionsModify(final ActionEvent _ae) {
		Actions.modifyPassOptions(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userPassRestore", enabled = false)
	public void actionUserPassRestore(final ActionEvent _ae) {
		Actions.restorePass(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userPykotaBalanceModify", enabled = false)
	public void actionUserPykotaBalanceModify(final ActionEvent _ae) {
		ColumnStrings.addString(
			I18N.getLocalizedString("pykota"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		Actions.modifyPykotaBalance(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userServerProfile", enabled = false)
	public void actionUserServerProfile(final ActionEvent _ae) {
		ColumnStrings.addString(
			I18N.getLocalizedString("user.serverProfile"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		Actions.manageUserServerProfile(_ae, getTable().getSelectedBeans());
	}

	@Action(name = "userZarafaEntity", enabled = false)
	public void actionUserZarafaEntity(final ActionEvent _ae) {
		ColumnStrings.addString(
			I18N.getLocalizedString("user.zarafaEntity"),
			UserManagementView.userTable.getVisibleColumns(),
			ColumnStrings.Type.USER
		);
		UserManagementView.userTable.configureVisibility();

		Actions.zarafaEntity(_ae, getTable().getSelectedBeans());
	}

	@Override
	public void addToTable(final AbstractBeanTable<User> _table) {
		super.addToTable(_table);
		// The actions are revalidated right after attaching, so their enabled states and icons
		// match the starting selection, which may be empty.
		revalidateActions();
	}

	/**
	 * The order of entries is the toolbar layout: each localized label follows the group of
	 * actions it names, and a "separator" closes the group. The password actions sit between
	 * "popupAndPopupBegin" and "popupAndPopupEnd", and "end" closes the list.
	 */
	@Override
	public List<String> getActionQueue() {
		// action names, toolbar group labels and layout markers
		return Arrays.asList(
			"userAdd",
			"userModify",
			"userDelete",
			"userDeactivate",

			"ignore_next_in_toolbar",

			"userGenderModify",
			I18N.getLocalizedString("toolbar.label.edit"),
			"separator",

			"userZarafaEntity",
			I18N.getLocalizedString("toolbar.label.zarafa"),
			"separator",

			"popupAndPopupBegin",
			"userPassAccess",
			"userPassModify",
			"userPassInitialModify",
			"userPassOptionsModify",
			"userPassRestore",
			"popupAndPopupEnd",
			"userServerProfile",
			"userAllowVPN",
			"userAllowWLAN"
			,
			I18N.getLocalizedString("toolbar.label.configuration"),
			"separator",

			"userPykotaBalanceModify",
			"userDiskQuotaModify",
			"userMailQuotaModify"
			,
			I18N.getLocalizedString("toolbar.label.contingent"),
			"separator",
			"openUserExport",
			I18N.getLocalizedString("toolbar.label.usercard"),

			"end" );
	}

	@Override
	public void keyReleased(final KeyEvent _ke) {
		// The keyboard shortcuts go straight to Actions, so they repeat the privilege check
		// themselves. F2 checks modify rights for the single selected bean; Delete checks delete
		// rights for the whole selection.
		if (KeyEvent.VK_F2 == _ke.getKeyCode()) {
			User selection = getTable().getSelectedBean();
			if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection)) {
				Actions.modifyUser(_ke, selection);
			}
		} else if (KeyEvent.VK_DELETE == _ke.getKeyCode()) {
			List<User> selection = getTable().getSelectedBeans();
			if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_DELETE, selection)) {
				Actions.deleteUser(_ke, selection);
			}
		}
	}

	@Override
	public void mouseClicked(final MouseEvent _me) {
		// A count of at least 2 means triple and later clicks also open the modify action for the
		// selected user.
		if (_me.getClickCount() >= 2) {
			User selection = getTable().getSelectedBean();
			if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection)) {
				Actions.modifyUser(_me, selection);
			}
		}
	}

	/**
	 * Gives each action two things: a large icon chosen by whether anything is selected, and an
	 * enabled state. The enabled state requires a non-empty selection plus PRIV_USER_MODIFY or
	 * PRIV_USER_DELETE over the whole selection, usually limited to a named attribute or attribute
	 * template.
	 */
	void revalidateActions() {
		AbstractBeanTable<User> ltable = getTable();

		if (ltable == null) {
			return;
		}

		final List<User> selection = ltable.getSelectedBeans();
		// empty is part of the enabled test of every action that works on the selection, so no
		// such action is enabled with zero users selected.
		final boolean empty = CollectionUtils.isEmptyCollection(selection);
		//User card export
		if (selection.size() > 0) {
			CardsDialogViewController.isNoUserSelection = false;
			Application.getAction(this, "openUserExport").putValue("SwingLargeIconKey", IconUtils.getPNG("pdf-document{32}"));
		} else {
			CardsDialogViewController.isNoUserSelection = true;
		}
		// Export stays enabled even with no selection, because the handler then falls back to all
		// default users.
		getAction("openUserExport").setEnabled(true);
		// Adding users depends only on the privilege, not on what is selected.
		getAction("userAdd").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_ADD));

		//VPN
		if (selection.size() > 0) {
			// The "_deact" variant of the icon is shown whenever nothing is selected. The same
			// pattern is repeated below for most actions.
			Application.getAction(this, "userAllowVPN").putValue("SwingLargeIconKey", IconUtils.getPNG("vpn{32}"));
		} else {
			Application.getAction(this, "userAllowVPN").putValue("SwingLargeIconKey", IconUtils.getPNG("vpn_deact{32}"));
		}
		getAction("userAllowVPN").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "ldallowVPN"));

		//wlan
		if (selection.size() > 0) {
			Application.getAction(this, "userAllowWLAN").putValue("SwingLargeIconKey", IconUtils.getPNG("wireless{32}"));
		} else {
			Application.getAction(this, "userAllowWLAN").putValue("SwingLargeIconKey", IconUtils.getPNG("wireless_deact{32}"));
		}
		getAction("userAllowWLAN").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "ldallowWLAN"));

		//Deactivate user

		if (selection.size() > 0) {
			Application.getAction(this, "userDeactivate").putValue("SwingLargeIconKey", IconUtils.getPNG("user_deactivate{32}"));
		} else {
			Application.getAction(this, "userDeactivate").putValue("SwingLargeIconKey", IconUtils.getPNG("user_deactivate_deact{32}"));
		}
		// Deactivation is authorized against the sambaAcctFlags attribute, not a separate
		// privilege.
		getAction("userDeactivate").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "sambaAcctFlags"));

		if (selection.size() > 0) {
			Application.getAction(this, "userDelete").putValue("SwingLargeIconKey", IconUtils.getPNG("user_delete{32}"));
		} else {
			Application.getAction(this, "userDelete").putValue("SwingLargeIconKey", IconUtils.getPNG("user_delete_deact{32}"));
		}
		// Delete uses PRIV_USER_DELETE over the whole selection, with no attribute argument.
		getAction("userDelete").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_DELETE, selection));

		if (selection.size() > 0) {
			Application.getAction(this, "userDiskQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("disk_quota{32}"));
		} else {
			Application.getAction(this, "userDiskQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("disk_quota_deact{32}"));
		}
		getAction("userDiskQuotaModify").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "diskQuota"));

		// Gender has no icon switch here; only its enabled state follows the selection and the
		// ldgender attribute.
		getAction("userGenderModify").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "ldgender"));

		if (selection.size() > 0) {
			Application.getAction(this, "userModify").putValue("SwingLargeIconKey", IconUtils.getPNG("user_edit{32}"));
		} else {
			Application.getAction(this, "userModify").putValue("SwingLargeIconKey", IconUtils.getPNG("user_edit_deact{32}"));
		}
		// For example, with two users selected the size is 2, so modify stays disabled even when
		// the user is authorized for both.
		getAction("userModify").setEnabled(!empty && selection.size() == 1 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection));

		if (selection.size() > 0) {
			Application.getAction(this, "userMailQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("email_quota{32}"));
		} else {
			Application.getAction(this, "userMailQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("email_quota_deact{32}"));
		}
		getAction("userMailQuotaModify").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "mailQuota"));

		//Passwort
		if (selection.size() > 0) {
			Application.getAction(this, "userPassAccess").putValue("SwingLargeIconKey", IconUtils.getPNG("password{32}"));
		} else {
			Application.getAction(this, "userPassAccess").putValue("SwingLargeIconKey", IconUtils.getPNG("password_deact{32}"));
		}
		// If the only selected user is the session's own user and that user has pwdCannotChange,
		// the action is disabled whatever the privileges. Selecting that user together with one
		// other user gives a size of 2, so the normal privilege check applies.
		if (selection.size() == 1 && selection.contains(Session.getInstance().getThisUser()) && Session.getInstance().getThisUser().isPwdCannotChange()) {
			getAction("userPassAccess").setEnabled(false);
		} else {
			getAction("userPassAccess").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "password"));
		}
		getAction("userPassModify").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, AttrsTemplates.ATTRS_PASSWORD_MODIFY));
		// The initial-password action is checked against the same attribute template as the
		// password-options action, so the two are always enabled or disabled together.
		getAction("userPassInitialModify").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, AttrsTemplates.ATTRS_PASSWORD_OPTIONS_MODIFY));
		getAction("userPassOptionsModify").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, AttrsTemplates.ATTRS_PASSWORD_OPTIONS_MODIFY));
		// Restore is checked against the same "password" attribute as the password access action,
		// but without the own-user exception.
		getAction("userPassRestore").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "password"));

		if (selection.size() > 0) {
			Application.getAction(this, "userPykotaBalanceModify").putValue("SwingLargeIconKey", IconUtils.getPNG("printer_quota{32}"));
		} else {
			Application.getAction(this, "userPykotaBalanceModify").putValue("SwingLargeIconKey", IconUtils.getPNG("printer_quota_deact{32}"));
		}

		getAction("userPykotaBalanceModify").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, AttrsTemplates.ATTRS_PYKOTA));

		if (selection.size() > 0) {
			Application.getAction(this, "userServerProfile").putValue("SwingLargeIconKey", IconUtils.getPNG("serverprofile{32}"));
		} else {
			Application.getAction(this, "userServerProfile").putValue("SwingLargeIconKey", IconUtils.getPNG("serverprofile_deact{32}"));
		}
		// Server profiles also require the session to allow them, so this action stays disabled
		// when the session does not, even with full privileges.
		getAction("userServerProfile")
			.setEnabled(!empty && Session.getInstance().isServerProfilesAllowed() && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "serverProfile"));

		if (selection.size() > 0) {
			Application.getAction(this, "userZarafaEntity").putValue("SwingLargeIconKey", IconUtils.getPNG("kopano{32}"));
		} else {
			Application.getAction(this, "userZarafaEntity").putValue("SwingLargeIconKey", IconUtils.getPNG("kopano_deact{32}"));
		}
		getAction("userZarafaEntity").setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, selection, "zarafaEntity"));
	}

	@Override
	public void valueChanged(final ListSelectionEvent _lse) {
		// Every selection change reruns the full revalidation for all actions.
		revalidateActions();
	}
}
