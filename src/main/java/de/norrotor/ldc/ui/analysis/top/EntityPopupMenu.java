/*
 * Offers a lazily built popup menu with one action that removes a column from the dataset of the
 * given TopView. The column is read when the action runs, so setColumn must be called before the
 * menu is shown.
 */
package de.norrotor.ldc.ui.analysis.top;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import javax.swing.JPopupMenu;

public class EntityPopupMenu {
  private String column;
  private JPopupMenu menu;
  private final TopView view;

  public EntityPopupMenu(TopView _view) {
    view = _view;
  }
  
  @Action(name = "delete-next")
  public void actionDeleteColumn() {
    getView().getDataset().removeColumn(getColumn());
  }
  
  protected JPopupMenu buildPopupMenu() {
    JPopupMenu popup = new JPopupMenu();
    // Finds the action by the name in actionDeleteColumn's @Action annotation, so the two strings
    // must match.
    popup.add(Application.getAction(this, "delete-next"));
    return popup;
  }

  public String getColumn() {
    return column;
  }

  public JPopupMenu getMenu() {
    if(menu == null)
      menu = buildPopupMenu();
    return menu;
  }

  public TopView getView() {
    return view;
  }
  
  public void setColumn(String _column) {
    column = _column;
  }

  public void setMenu(JPopupMenu _menu) {
    menu = _menu;
  }
}
