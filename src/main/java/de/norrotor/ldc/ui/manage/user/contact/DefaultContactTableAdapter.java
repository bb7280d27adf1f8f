/*
 * Binds contact add, modify and delete actions to a contact table. It keeps their enabled state
 * and large icons in line with the current selection and the user's privileges. revalidateActions
 * recomputes all of this when the adapter is attached to a table, when the selection changes, and
 * when the Auth privs property changes. The F2, Delete and double-click shortcuts repeat the
 * matching privilege check before calling the shared Actions helpers, because those paths do not
 * consult the actions' enabled flags.
 */
package de.norrotor.ldc.ui.manage.user.contact;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.utils.CollectionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

public class DefaultContactTableAdapter extends TableAdapter<Contact> {

	public DefaultContactTableAdapter() {
		// A change to the privs property re-evaluates the buttons even when the selection stays
		// the same.
		Auth.getInstance().addPropertyChangeListener("privs", (_evt) -> revalidateActions());
	}

	/**
	 * Adds a new contact.
	 *
	 * @param _ae ActionEvent
	 */
	@Action(name = "contactAdd", enabled = false)
	public void actionContactAdd(ActionEvent _ae) {
		de.norrotor.ldc.ui.Actions.addContact(_ae);
	}

	/**
	 * Deletes a contact.
	 *
	 * @param _ae
	 *            the ActionEvent
	 */
	@Action(name = "contactDelete", enabled = false)
	public void actionContactDelete(ActionEvent _ae) {
		// Passes the whole selection, so several contacts can be deleted at once.
		de.norrotor.ldc.ui.Actions.deleteContact(_ae, getTable().getSelectedBeans());
	}

	/**
	 * Edits a contact.
	 *
	 * @param _ae
	 *            the ActionEvent
	 */
	@Action(name = "contactModify", enabled = false)
	public void actionContactEdit(ActionEvent _ae) {
		// Works on the single selected bean; revalidateActions enables this action only when
		// exactly one contact is selected.
		de.norrotor.ldc.ui.Actions.modifyContact(_ae, getTable().getSelectedBean());
	}

	@Override
	public void addToTable(AbstractBeanTable<Contact> _table) {
		super.addToTable(_table);
		// Recomputes button state once the table is attached, since every action is declared with
		// enabled set to false.
		revalidateActions();
	}

	@Override
	public List<String> getActionQueue() {
		// Returns the three action names followed by a localized label and the string end, in this
		// fixed order.
		return Arrays.asList(
				"contactAdd",
				"contactModify",
				"contactDelete",
				I18N.getLocalizedString("toolbar.label.edit"),
				"end");
	}

	@Override
	public void keyReleased(KeyEvent _ke) {
		// F2 edits and Delete removes; each first checks the matching privilege against the
		// current selection.
		if (KeyEvent.VK_F2 == _ke.getKeyCode()) {
			Contact _c = getTable().getSelectedBean();
			if (de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_MODIFY, _c)) {
				de.norrotor.ldc.ui.Actions.modifyContact(_ke, _c);
			}
		} else if (KeyEvent.VK_DELETE == _ke.getKeyCode()) {
			List<Contact> _beans = getTable().getSelectedBeans();
			if (de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_DELETE, _beans)) {
				de.norrotor.ldc.ui.Actions.deleteContact(_ke, _beans);
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent _me) {
		// Any click count of two or more, such as a double or triple click, opens the selected
		// contact for editing.
		if (_me.getClickCount() >= 2) {
			Contact _c = getTable().getSelectedBean();
			if (de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_MODIFY, _c)) {
				de.norrotor.ldc.ui.Actions.modifyContact(_me, _c);
			}
		}
	}

	void revalidateActions() {
		AbstractBeanTable<Contact> _table = getTable();
		// Returns early before a table is attached, so the actions keep their declared disabled
		// state.
		if (_table == null)
			return;
		List<Contact> _beans = _table.getSelectedBeans();
		boolean _isEmptySelection = CollectionUtils.isEmptyCollection(_beans);
		boolean _isEnabled = false;

		// contactAdd
		_isEnabled = de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_ADD);
		// Adding depends only on the privilege, not on the selection.
		getAction("contactAdd").setEnabled(_isEnabled);

		// contactDelete
		_isEnabled = ! _isEmptySelection;
		// The compound &= operator does not short-circuit, so isAuthorized is still called when
		// the selection is empty; the result stays false in that case.
		_isEnabled &= de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_DELETE, _beans);
		_isEnabled &= _beans.size() > 0;
		// The large icon switches to the _deact variant whenever the action is disabled, for
		// example with nothing selected.
		if (_isEnabled) {
			getAction("contactDelete").putValue("SwingLargeIconKey", IconUtils.getPNG("contact_delete{32}"));
		} else {
			getAction("contactDelete").putValue("SwingLargeIconKey", IconUtils.getPNG("contact_delete_deact{32}"));
		}
		getAction("contactDelete").setEnabled(_isEnabled);

		// contactModify
		_isEnabled = ! _isEmptySelection;
		// Editing requires exactly one selected contact. With two selected, delete can be enabled
		// while modify stays disabled.
		_isEnabled &= _beans.size() == 1;
		_isEnabled &= de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_CONTACT_MODIFY, _beans);
		_isEnabled &= _beans.size() > 0;
		if (_isEnabled) {
			Application.getAction(this, "contactModify").putValue("SwingLargeIconKey", IconUtils.getPNG("contact_edit{32}"));
		} else {
			Application.getAction(this, "contactModify").putValue("SwingLargeIconKey", IconUtils.getPNG("contact_edit_deact{32}"));
		}
		getAction("contactModify").setEnabled(_isEnabled);
	}

	@Override
	public void valueChanged(ListSelectionEvent _event) {
		// Every selection change recomputes all three actions.
		revalidateActions();
	}
}
