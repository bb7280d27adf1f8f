/*
 * Holds the add, modify and delete actions for a user list table and routes toolbar, keyboard and
 * mouse input to the matching Actions calls. Modify and delete start disabled with dimmed large
 * icons. Every selection change runs revalidateActions, which swaps the icons, enables delete for
 * any selection and enables modify only for exactly one row. F2 and a double click both call
 * modify for the selected list, and the Delete key passes all selected lists to delete.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.utils.CollectionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

/**
 * Adapter to share the actions of the table among all its views.
 *
 */
public class DefaultUserListTableAdapter extends TableAdapter<UserList> {

  /**
   * Default constructor.
   */
  public DefaultUserListTableAdapter() {
    // Gives these two actions dimmed icons to match their enabled = false start state until a
    // selection exists.
    getAction("userListDelete").putValue("SwingLargeIconKey", IconUtils.getPNG("userlist_delete_deact{32}"));
    getAction("userListModify").putValue("SwingLargeIconKey", IconUtils.getPNG("userlist_edit_deact{32}"));
  }

  @Action(name = "userListAdd")
  public void actionAddUserList(ActionEvent _ae) {
    Actions.addUserList(_ae);
  }

  @Action(name = "userListDelete", enabled = false)
  public void actionDeleteUserList(ActionEvent _ae) {
    // Passes every selected list, so one action can delete several at once.
    Actions.deleteUserList(_ae, getTable().getSelectedBeans());
  }

  @Action(name = "userListModify", enabled = false)
  public void actionModifyUserList(ActionEvent _ae) {
    Actions.modifyUserList(_ae, getTable().getSelectedBean());
  }

  /**
   * @see de.norrotor.ldc.ui.shared.adapter.TableAdapter#getActionQueue()
   */
  public List<String> getActionQueue() {
    // Toolbar order: the three action names, then the localized edit label, then the entry "end".
    return Arrays.asList(new String[] { "userListAdd", "userListModify", "userListDelete",
        I18N.getLocalizedString("toolbar.label.edit"),
        "end" });
  }

  /*
   * java.awt.event.KeyAdapter method overrides
   */
  @Override
  public void keyReleased(KeyEvent _ke) {
    // Calls Actions directly rather than through the action objects, so the enabled state set in
    // revalidateActions is not consulted here.
    if (KeyEvent.VK_F2 == _ke.getKeyCode()) {
      Actions.getInstance();
      Actions.modifyUserList(_ke, getTable().getSelectedBean());
    } else if (KeyEvent.VK_DELETE == _ke.getKeyCode()) {
      Actions.getInstance();
      Actions.deleteUserList(_ke, getTable().getSelectedBeans());
    }
  }

  /*
   * java.awt.event.MouseAdapter method overrides
   */
  @Override
  public void mouseClicked(MouseEvent _me) {
    // Any click count of two or more qualifies, so a triple click also triggers modify.
    if (_me.getClickCount() >= 2) {
      Actions.modifyUserList(_me, getTable().getSelectedBean());
    }
  }

  void revalidateActions() {
    AbstractBeanTable<UserList> ltable = getTable();

    // Returns early when no table is attached yet, leaving actions and icons as they are.
    if (ltable == null) {
      return;
    }

    List<UserList> selection = ltable.getSelectedBeans();
    boolean empty = CollectionUtils.isEmptyCollection(selection);

    // disable remove user list if there are none selected
    if (selection.size() > 0) {
      Application.getAction(this, "userListDelete").putValue(
        "SwingLargeIconKey",
        IconUtils.getPNG("userlist_delete{32}"));
    } else {
      Application.getAction(this, "userListDelete").putValue(
        "SwingLargeIconKey",
        IconUtils.getPNG("userlist_delete_deact{32}"));
    }

    // Example: with two rows selected, delete gets the active icon and is enabled here, while
    // modify below stays disabled because the size is not 1.
    getAction("userListDelete").setEnabled(!empty && selection.size() > 0);

    // disable edit user list if not exactly one is selected
    if (selection.size() > 0) {
      Application.getAction(this, "userListModify").putValue("SwingLargeIconKey", IconUtils.getPNG("userlist_edit{32}"));
    } else {
      Application.getAction(this, "userListModify").putValue(
        "SwingLargeIconKey",
        IconUtils.getPNG("userlist_edit_deact{32}"));
    }

    // Exactly one selected row enables modify, since modifyUserList takes a single bean.
    getAction("userListModify").setEnabled(!empty && selection.size() == 1);
  }

  /**
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(final ListSelectionEvent _e) {
    // Recomputed on every selection event, including those sent while the selection is still
    // adjusting.
    revalidateActions();
  }
}
