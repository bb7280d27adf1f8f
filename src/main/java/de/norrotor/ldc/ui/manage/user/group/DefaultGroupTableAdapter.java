/*
 * Connects a group table to toolbar and popup actions that act either on the selected groups or on
 * the users who are members of them. Each @Action method passes the current selection to a static
 * helper in Actions. revalidateActions recomputes the enabled flag of each action declared here
 * and, for most of them, swaps the large icon between an active and a deactivated image.
 * Revalidation runs when the adapter is attached to a table, on each selection change and whenever
 * the Auth singleton fires a "privs" change. Keyboard shortcuts and double-clicks reach the same
 * group actions but repeat the privilege check themselves.
 */
package de.norrotor.ldc.ui.manage.user.group;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.GroupFilter;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ListSelectionEvent;

/**
 * TableAdapter for groups providing context sensitive actions.
 */
public class DefaultGroupTableAdapter extends TableAdapter<Group> {
	/**
	 * Default Constructor.
	 */
	public DefaultGroupTableAdapter() {
		super();
		// Registers for privilege changes so that actions are re-enabled or disabled when
		// privileges change; an event that arrives before addToTable does nothing, because
		// revalidateActions returns early while no table is attached.
		Auth.getInstance().addPropertyChangeListener("privs", _evt -> revalidateActions());
	}
	
	/**
	 * Passes the selected groups and a one-element list holding the session's own user to
	 * Actions.addMember; revalidateActions enables this action only when that user is missing from
	 * at least one selected group.
	 */
	@Action(name = "groupAddMemberSelf", enabled = false)
	public void actionAddMemberSelf(final ActionEvent _ae) {
		Actions.addMember(_ae, this.getTable().getSelectedBeans(), Collections
				.singletonList(Session.getInstance().getThisUser()));
	}
	
	/**
	 * Mirror of the add action: enabled only when the session user is a member of at least one
	 * selected group.
	 */
	@Action(name = "groupDelMemberSelf", enabled = false)
	public void actionDelMemberSelf(final ActionEvent _ae) {
		Actions.delMember(_ae, this.getTable().getSelectedBeans(), Collections
				.singletonList(Session.getInstance().getThisUser()));
	}
	
	/**
	 * Its enabled flag and icon are still maintained by revalidateActions, so it can appear in the
	 * action queue with a correct state.
	 */
	@Action(name = "diskQuotaAccess", enabled = false)
	public void actionDiskQuotaAccess(final ActionEvent _ae) {
		// Do nothing
	}
	
	// Group-Actions
	
	@Action(name = "groupAdd", enabled = false)
	public void actionGroupAdd(final ActionEvent _ae) {
		Actions.addGroup(_ae);
	}
	
	@Action(name = "groupDelete", enabled = false)
	public void actionGroupDelete(final ActionEvent _ae) {
		Actions.deleteGroup(_ae, this.getTable().getSelectedBeans());
	}
	
	/**
	 * Works on the single selected bean; revalidateActions enables this action only when exactly
	 * one group is selected.
	 */
	@Action(name = "groupModify", enabled = false)
	public void actionGroupEdit(final ActionEvent _ae) {
		Actions.modifyGroup(_ae, this.getTable().getSelectedBean());
	}
	
	@Action(name = "groupDiskQuotaModify", enabled = false)
	public void actionGroupMailQuotaModify(final ActionEvent _ae) {
		// Before the disk quota editor opens for the selected groups, the localized disk quota and
		// used disk quota columns are added to the shared group table's visible columns, and
		// visibility is reapplied after each one.
		ColumnStrings.addString(I18N.getLocalizedString("user.diskquota"), UserManagementView.groupTable
				.getVisibleColumns(),
				ColumnStrings.Type.GROUP);
		UserManagementView.groupTable.configureVisibility();
		
		ColumnStrings.addString(I18N.getLocalizedString("user.diskquota_used"), UserManagementView.groupTable
				.getVisibleColumns(), ColumnStrings.Type.GROUP);
		UserManagementView.groupTable.configureVisibility();
		Actions.modifyDiskQuota(_ae, this.getTable().getSelectedBeans());
	}

	@Action(name = "openUserExport", enabled = false)
	public void actionOpenUserExport(final ActionEvent _ae) {

		// The flag is written by revalidateActions and is true when no group is selected; in that
		// case every user of the default user repository is exported instead of the members of the
		// selected groups, and isAllUser is set to match before the export starts.
		if (CardsDialogViewController.isNoGroupSelection) {

			CardsDialogViewController.isAllUser = true;
			Actions.exportUser(_ae, RepositoryContext.getDefaultUsers().getBeans());
		} else {

			CardsDialogViewController.isAllUser = false;
			Actions.exportUser(_ae, this.getIndirectSelectedUsers());
		}
	}

	@Action(name = "userAllowVPN", enabled = false)
	public void actionUserAllowVPN(final ActionEvent _ae) {
		// This and the following user actions act on the deduplicated members of the selected
		// groups, not on the groups themselves.
		Actions.allowVPN(_ae, this.getIndirectSelectedUsers());
	}

	@Action(name = "userAllowWLAN", enabled = false)
	public void actionUserAllowWLAN(final ActionEvent _ae) {
		Actions.allowWLAN(_ae, this.getIndirectSelectedUsers());
	}

	@Action(name = "userDeactivate", enabled = false)
	public void actionUserDeactivate(final ActionEvent _ae) {
		Actions.deactivateUser(_ae, this.getIndirectSelectedUsers());
	}
	
	@Action(name = "userDiskQuotaModify", enabled = false)
	public void actionUserDiskQuotaModify(final ActionEvent _ae) {
		Actions.modifyDiskQuota(_ae, this.getIndirectSelectedUsers());
	}
	
	@Action(name = "userMailQuotaModify", enabled = false)
	public void actionUserMailQuotaModify(final ActionEvent _ae) {
		Actions.modifyMailQuota(_ae, this.getIndirectSelectedUsers());
	}
	
	/**
	 * In the action queue this entry comes right after popupAndPopupBegin, ahead of the three
	 * password actions.
	 */
	@Action(name = "userPassAccess", enabled = false)
	public void actionUserPassAccess(final ActionEvent _ae) {
		// Do nothing
	}
	
	@Action(name = "userPassModify", enabled = false)
	public void actionUserPassModify(final ActionEvent _ae) {
		Actions.modifyPass(_ae, this.getIndirectSelectedUsers());
	}
	
	@Action(name = "userPassOptionsModify", enabled = false)
	public void actionUserPassOptionsModify(final ActionEvent _ae) {
		Actions.modifyPassOptions(_ae, this.getIndirectSelectedUsers());
	}
	
	@Action(name = "userPassRestore", enabled = false)
	public void actionUserPassRestore(final ActionEvent _ae) {
		Actions.restorePass(_ae, this.getIndirectSelectedUsers());
	}
	
	@Action(name = "userPykotaBalanceModify", enabled = false)
	public void actionUserPykotaBalanceModify(final ActionEvent _ae) {
		Actions.modifyPykotaBalance(_ae, this.getIndirectSelectedUsers());
	}
	
	@Action(name = "userServerProfile", enabled = false)
	public void actionUserServerProfile(final ActionEvent _ae) {
		Actions.manageUserServerProfile(_ae, this.getIndirectSelectedUsers());
	}
	
	@Action(name = "userZarafaEntity", enabled = false)
	public void actionUserZarafaEntity(final ActionEvent _ae) {
		Actions.zarafaEntity(_ae, this.getIndirectSelectedUsers());
	}
	
	@Override
	public void addToTable(final AbstractBeanTable<Group> _table) {
		// The table is attached first because revalidateActions does nothing while getTable() is
		// null.
		super.addToTable(_table);
		this.revalidateActions();
	}
	
	@Override
	public List<String> getActionQueue() {
		// Each plain entry matches the name of an @Action in this class; the other entries are
		// localized labels and marker strings such as separator, ignore_next_in_toolbar,
		// popupAndPopupBegin, popupAndPopupEnd and end, interleaved in the order the list is
		// returned.
		return Arrays.asList("groupAdd", "groupModify", "groupDelete", "userDeactivate",
				I18N.getLocalizedString("toolbar.label.edit"), "separator", "ignore_next_in_toolbar",
				"groupAddMemberSelf", "ignore_next_in_toolbar", "groupDelMemberSelf", "ignore_next_in_toolbar",
				"separator", "userZarafaEntity", I18N.getLocalizedString("toolbar.label.zarafa"), "separator",
				"popupAndPopupBegin", "userPassAccess", "userPassModify", "userPassOptionsModify", "userPassRestore",
				"popupAndPopupEnd", "userServerProfile", "userAllowVPN", "userAllowWLAN",
				I18N.getLocalizedString("toolbar.label.configuration"), "separator", "userPykotaBalanceModify",
				"userDiskQuotaModify", "userMailQuotaModify", I18N.getLocalizedString("toolbar.label.contingent"),
				"separator", "openUserExport", I18N.getLocalizedString("toolbar.label.usercard"), "end");
	}
	
	/**
	 * Collects the members of all selected groups into a set so that a user belonging to two
	 * selected groups appears only once. Example: groups with members {a, b} and {b, c} yield
	 * three users. Groups whose member list is null or empty are skipped.
	 */
	private List<User> getIndirectSelectedUsers() {
		final Set<User> users = new HashSet<User>();
		for (final Group group : this.getTable().getSelectedBeans()) {
			if (group.getMember() != null && !group.getMember().isEmpty()) {
				users.addAll(group.getMember());
			}
		}
		// Copies the set into a new list through an enumeration; since the source is a HashSet,
		// the users come out in no particular order.
		return Collections.list(Collections.enumeration(users));
	}
	
	@Override
	public void keyReleased(final KeyEvent _ke) {
		// F2 opens the editor for the single selected group, and Delete removes all selected
		// groups. Each branch checks the privilege again because key events arrive here whether or
		// not the matching toolbar action is enabled.
		if (KeyEvent.VK_F2 == _ke.getKeyCode()) {
			final Group selection = this.getTable().getSelectedBean();
			if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_MODIFY, selection)) {
				Actions.modifyGroup(_ke, selection);
			}
		} else if (KeyEvent.VK_DELETE == _ke.getKeyCode()) {
			final List<Group> selection = this.getTable().getSelectedBeans();
			if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_DELETE, selection, new String[0])) {
				Actions.deleteGroup(_ke, selection);
			}
		}
	}
	
	@Override
	public void mouseClicked(final MouseEvent _me) {
		// Any click count of two or more, such as a double or triple click, opens the group editor
		// for the selected group if the modify privilege holds.
		if (_me.getClickCount() >= 2) {
			final Group selection = this.getTable().getSelectedBean();
			if (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_MODIFY, selection)) {
				Actions.modifyGroup(_me, selection);
			}
		}
	}
	
	/**
	 * Revalidates the actions depending on the current selection and the privileges.
	 */
	void revalidateActions() {
		final AbstractBeanTable<Group> ltable = this.getTable();
		// Returns early while no table is attached, which is the case when the privilege listener
		// fires before addToTable.
		if (ltable == null) {
			return;
		}
		final List<Group> groupSelection = ltable.getSelectedBeans();


		// User actions are authorized against this indirect member list, while group actions use
		// the group selection itself.
		final List<User> userSelection = this.getIndirectSelectedUsers();
		final User current = Session.getInstance().getThisUser();

		final boolean empty = CollectionUtils.isEmptyCollection(groupSelection);
		// The self-membership actions are authorized against one list holding the session user
		// followed by the selected groups.
		final List<Object> currentUserAndSelectedGroups = new ArrayList<Object>();
		currentUserAndSelectedGroups.add(current);
		currentUserAndSelectedGroups.addAll(groupSelection);

		// Precheck for groupAddMemberSelf and delMemberSelf
		boolean addMemberEnabled = !GroupFilter.hasGroupBoard(groupSelection)
				&& !GroupFilter.hasGroupPrivacy(groupSelection) && !GroupFilter.hasProhibitedGroup(groupSelection);
		boolean delMemberEnabled = !GroupFilter.hasGroupBoard(groupSelection)
				&& !GroupFilter.hasGroupPrivacy(groupSelection) && !GroupFilter.hasProhibitedGroup(groupSelection);
		// If Ok precheck if user member/not member
		if (addMemberEnabled && delMemberEnabled) {
			// Both flags are reset and rebuilt from membership: add becomes true if the session
			// user is missing from any selected group, and delete becomes true if the user is in
			// any. Example: selecting one group the user belongs to and one it does not enables
			// both. With no groups selected the loop never runs, so both stay false.
			addMemberEnabled = false;
			delMemberEnabled = false;
			for (final Group group : groupSelection) {
				addMemberEnabled |= !group.getMember().contains(current);
				delMemberEnabled |= (group.getMember().contains(current));
			}
		}

		// With a selection the large icon shows the active image, otherwise the _deact variant;
		// the same pattern repeats for most actions below.
		if(groupSelection.size()>0){
			Application.getAction(this, "diskQuotaAccess").putValue("SwingLargeIconKey", IconUtils.getPNG("disk_quota{32}"));
		} else{
			Application.getAction(this, "diskQuotaAccess").putValue("SwingLargeIconKey", IconUtils.getPNG("disk_quota_deact{32}"));
		}
		// Enabled when groups are selected and either the groups' disk quota or the members' disk
		// quota may be modified.
		this.getAction("diskQuotaAccess").setEnabled(!empty
				&& (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_MODIFY, groupSelection,
						new String[] { "diskQuota" }) || SecurityManager
						.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection, new String[] { "diskQuota" })));
		// Adding a group depends only on the privilege, never on the selection.
		this.getAction("groupAdd").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_ADD));
		this.getAction("groupAddMemberSelf").setEnabled(addMemberEnabled
				&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_ADDMEMBER,
						currentUserAndSelectedGroups, new String[0]));

		if(groupSelection.size()>0){
			Application.getAction(this, "groupDelete").putValue("SwingLargeIconKey", IconUtils.getPNG("group_delete{32}"));
		} else{
			Application.getAction(this, "groupDelete").putValue("SwingLargeIconKey", IconUtils.getPNG("group_delete_deact{32}"));
		}
		this.getAction("groupDelete").setEnabled(!empty
				&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_DELETE, groupSelection, new String[0]));
		this.getAction("groupDelMemberSelf").setEnabled(delMemberEnabled
				&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_DELMEMBER,
						currentUserAndSelectedGroups, new String[0]));
		this.getAction("groupDiskQuotaModify")
				.setEnabled(!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_MODIFY,
						groupSelection, new String[] { "diskQuota" }));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "groupModify").putValue("SwingLargeIconKey", IconUtils.getPNG("group_edit{32}"));
		} else{
			Application.getAction(this, "groupModify").putValue("SwingLargeIconKey", IconUtils.getPNG("group_edit_deact{32}"));
		}
		// Editing needs exactly one selected group, which matches actionGroupEdit using
		// getSelectedBean.
		this.getAction("groupModify").setEnabled(
				!empty && groupSelection.size() == 1
						&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_GROUP_MODIFY, groupSelection, new String[0]));

		// Records for actionOpenUserExport whether the group selection is empty; the pdf icon is
		// set only when groups are selected, so with no selection the icon set earlier stays in
		// place.
		if(groupSelection.size()>0){
			CardsDialogViewController.isNoGroupSelection = false;
			Application.getAction(this, "openUserExport").putValue("SwingLargeIconKey",
					IconUtils.getPNG("pdf-document{32}"));
		} else{
			CardsDialogViewController.isNoGroupSelection = true;
		}
		
		// Always enabled, because with no groups selected the export falls back to all default
		// users.
		this.getAction("openUserExport").setEnabled(true);

		if(groupSelection.size()>0){
			Application.getAction(this, "userAllowVPN").putValue("SwingLargeIconKey", IconUtils.getPNG("vpn{32}"));
		} else{
			Application.getAction(this, "userAllowVPN").putValue("SwingLargeIconKey", IconUtils.getPNG("vpn_deact{32}"));
		}
		// Each user action below needs a non-empty group selection and the user-modify privilege
		// on the attributes named in its array or AttrsTemplates constant, checked against the
		// whole indirect member list.
		this.getAction("userAllowVPN").setEnabled(
				!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
						new String[] { "ldallowVPN" }));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "userAllowWLAN").putValue("SwingLargeIconKey", IconUtils.getPNG("wireless{32}"));
		} else{
			Application.getAction(this, "userAllowWLAN").putValue("SwingLargeIconKey", IconUtils.getPNG("wireless_deact{32}"));
		}
		this.getAction("userAllowWLAN").setEnabled(
				!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
						new String[] { "ldallowWLAN" }));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "userDeactivate").putValue("SwingLargeIconKey", IconUtils.getPNG("user_deactivate{32}"));
		} else{
			Application.getAction(this, "userDeactivate").putValue("SwingLargeIconKey", IconUtils.getPNG("user_deactivate_deact{32}"));
		}
		this.getAction("userDeactivate").setEnabled(
				!empty
						&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
								new String[] { "sambaAcctFlags" }));
		

		if(groupSelection.size()>0){
			Application.getAction(this, "userDiskQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("disk_quota{32}"));
		} else{
			Application.getAction(this, "userDiskQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("disk_quota_deact{32}"));
		}
		this.getAction("userDiskQuotaModify")
				.setEnabled(
						!empty
								&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
										new String[] { "diskQuota" }));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "userMailQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("email_quota{32}"));
		} else{
			Application.getAction(this, "userMailQuotaModify").putValue("SwingLargeIconKey", IconUtils.getPNG("email_quota_deact{32}"));
		}
		this.getAction("userMailQuotaModify").setEnabled(
				!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
						new String[] { "mailQuota" }));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "userPassAccess").putValue("SwingLargeIconKey", IconUtils.getPNG("password{32}"));
		} else{
			Application.getAction(this, "userPassAccess").putValue("SwingLargeIconKey", IconUtils.getPNG("password_deact{32}"));
		}
		// userPassAccess and userPassRestore share the same check on the password attribute;
		// userPassModify and userPassOptionsModify get no icon swap here.
		this.getAction("userPassAccess").setEnabled(
				!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
						new String[] { "password" }));
		this.getAction("userPassModify").setEnabled(
				!empty
						&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
								AttrsTemplates.ATTRS_PASSWORD_MODIFY));
		
		this.getAction("userPassOptionsModify").setEnabled(
				!empty
						&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
								AttrsTemplates.ATTRS_PASSWORD_OPTIONS_MODIFY));

		this.getAction("userPassRestore").setEnabled(
				!empty && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
						new String[] { "password" }));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "userPykotaBalanceModify").putValue("SwingLargeIconKey", IconUtils.getPNG("printer_quota{32}"));
		} else{
			Application.getAction(this, "userPykotaBalanceModify").putValue("SwingLargeIconKey", IconUtils.getPNG("printer_quota_deact{32}"));
		}
		this.getAction("userPykotaBalanceModify").setEnabled(
				!empty
						&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
								AttrsTemplates.ATTRS_PYKOTA));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "userServerProfile").putValue("SwingLargeIconKey", IconUtils.getPNG("serverprofile{32}"));
		} else{
			Application.getAction(this, "userServerProfile").putValue("SwingLargeIconKey", IconUtils.getPNG("serverprofile_deact{32}"));
		}
		// Server profile management additionally requires the session to allow server profiles.
		this.getAction("userServerProfile").setEnabled(
				!empty
						&& Session.getInstance().isServerProfilesAllowed()
						&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
								new String[] { "serverProfile" }));
		
		if(groupSelection.size()>0){
			Application.getAction(this, "userZarafaEntity").putValue("SwingLargeIconKey", IconUtils.getPNG("kopano{32}"));
		} else{
			Application.getAction(this, "userZarafaEntity").putValue("SwingLargeIconKey", IconUtils.getPNG("kopano_deact{32}"));
		}
		this.getAction("userZarafaEntity").setEnabled(
				!empty
						&& SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_MODIFY, userSelection,
								new String[] { "zarafaEntity" }));

	}
	
	@Override
	public void valueChanged(final ListSelectionEvent _lse) {
		// Every selection change in the table re-runs the full revalidation, including the member
		// lookup and all privilege checks.
		this.revalidateActions();
	}
	
}
