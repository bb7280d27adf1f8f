/*
 * Builds a modal chooser in which users are ticked in a checkbox tree, grouped as students (by
 * class and by project), teachers, and rooms listing the users logged in on their hosts; the
 * session's own user is left out everywhere. buildNewTree assembles the nodes, initialize wires
 * them into an ExtTree with a custom renderer and ExtTreeSelectionModel, and bind attaches the
 * mouse, selection and show-all listeners, so build must run initialize before bind. The selection
 * model stores only paths ending at User nodes: picking an inner node selects every user beneath
 * it, and the renderer shows a gray tick when only some are chosen. The show-all checkbox switches
 * FilterableTreeNode children between a filtered and a full list, and ExtTreeModel then fires
 * structure events for each such node. Subclasses supply the header and button bar and read the
 * result through getSelectedUsers.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.looks.plastic.GrayCheckBoxIcon;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.util.Resizer;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.comparator.RoomComparator;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.converter.GroupConverter;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.domain.filter.UserFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.RoleProvider;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.filter.Filter;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.NotFilter;
import de.norrotor.utils.filter.ObjectFilter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTree;

/**
 * A dialog for choosing users from a tree of classes, projects, teachers and rooms.
 */
@SuppressWarnings("boxing")
public abstract class AbstractTreeUserChooserDialog extends AbstractDialog {
  /**
   * JXTree that remembers which row the pointer is over, so the renderer can paint that row's
   * checkbox in its rollover state; it always uses an ExtTreeModel so the show-all listener can
   * fire structure changes on it.
   */
  private static class ExtTree extends JXTree {
    private static final long serialVersionUID = 2785160948426645934L;
    /**
     * -1 means no row is under the pointer, matching what getRowForLocation returns when the
     * pointer is outside every row.
     */
    private int rolloverRow = -1;

    ExtTree(final TreeNode _root) {
      super(new ExtTreeModel(_root));
    }

    /**
     * Keeps the selection of descendants when a path is collapsed.
     */
    @Override
    protected boolean removeDescendantSelectedPaths(final TreePath _path,
        final boolean _includePath) {
      // The selection holds only user leaf paths, so the default JTree behaviour would drop hidden
      // users whenever a class, project or room is collapsed, and getSelectedUsers would silently
      // lose them.
      return false;
    }

    /**
     * @return Returns the rolloverRow.
     */
    public int getRolloverRow() {
      return rolloverRow;
    }

    /**
     * @param _rolloverRow
     *          The rolloverRow to set.
     */
    public void setRolloverRow(final int _rolloverRow) {
      rolloverRow = _rolloverRow;
    }
  }

  /**
   * Adds a tree walk that announces changed children for filterable nodes, after their visible
   * child lists have been rebuilt by setFiltered.
   */
  private static class ExtTreeModel extends DefaultTreeModel {
    private static final long serialVersionUID = -8830885256541847547L;

    public ExtTreeModel(final TreeNode _root) {
      super(_root);
    }

    /**
     * Starts at the root's children because the root built by buildNewTree is a plain
     * DefaultMutableTreeNode and never filterable.
     */
    void fireFilterableTreeNodeStructureChanged() {
      for (final Object object : Collections.list(root.children())) {
        fireFilterableTreeNodeStructureChanged(object);
      }
    }

    /**
     * Depth-first, children before parent, so nested nodes are announced first; the cast to
     * DefaultMutableTreeNode is needed for getPath. For a node with three visible children the
     * event carries indices {0, 1, 2} and those three nodes.
     */
    private void fireFilterableTreeNodeStructureChanged(final Object _obj) {
      for (final Object object : Collections.list(((TreeNode)_obj).children())) {
        fireFilterableTreeNodeStructureChanged(object);
      }
      if (_obj instanceof FilterableTreeNode) {
        final Object[] children = new Object[((TreeNode)_obj).getChildCount()];
        final int[] indices = new int[children.length];
        for (int i = 0; i < children.length; i++) {
          children[i] = ((TreeNode)_obj).getChildAt(i);
          indices[i] = i;
        }
        fireTreeStructureChanged(
            _obj,
            ((DefaultMutableTreeNode)_obj).getPath(),
            indices,
            children);
      }
    }
  }

  /**
   * Reused for every cell: a panel holding a checkbox beside a DefaultTreeCellRenderer used only
   * as a label, both reconfigured on each call.
   */
  private static class ExtTreeRenderer extends JPanel implements TreeCellRenderer {
    private static final long serialVersionUID = 3091602094252959313L;

    private JCheckBox checkBox;
    private Icon defaultSelectedIcon;
    private Icon indirectSelectedIcon;
    private DefaultTreeCellRenderer label;

    ExtTreeRenderer() {
      initialize();
    }

    public Component getTreeCellRendererComponent(
        final JTree _tree,
        final Object _value,
        final boolean _selected,
        final boolean _expanded,
        final boolean _leaf,
        final int _row,
        final boolean _hasFocus) {
      // Every node must be a DefaultMutableTreeNode and the tree's selection model an
      // ExtTreeSelectionModel, or these casts throw ClassCastException.
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode)_value;
      final ExtTreeSelectionModel selectionModel = (ExtTreeSelectionModel)_tree.getSelectionModel();
      final TreePath path = _tree.getPathForRow(_row);

      // String user objects other than the root key are I18N keys for category names; other nodes
      // are shown via convertValueToText, which uses the node's toString and so the display names
      // from the Group, Room and User node classes.
      if (node.getUserObject() instanceof String &&
          !"root".equals(node.getUserObject())) {
        label.setText(I18N.getLocalizedString((String)node.getUserObject()));
      }
      else {
        label.setText(
            _tree.convertValueToText(
                _value,
                _selected,
                _expanded,
                _leaf,
                _row,
                _hasFocus));
      }

      // The first matching branch wins; category nodes and the groups or rooms below them share
      // one icon, and users get the icon of their role.
      if (node.getUserObject() instanceof Group &&
          GroupFilter.isGroupClass(((Group)node.getUserObject()).getObjectType())) {
        label.setIcon(IconUtils.getPNG("class{16}"));
      }
      else if (node.getUserObject() instanceof String &&
               "group.type.classes".compareTo((String)node.getUserObject()) == 0) {
        label.setIcon(IconUtils.getPNG("class{16}"));
      }
      else if (node.getUserObject() instanceof Group &&
               GroupFilter.isGroupProject(((Group)node.getUserObject()).getObjectType())) {
        label.setIcon(IconUtils.getPNG("project{16}"));
      }
      else if (node.getUserObject() instanceof String &&
               "group.type.projects".compareTo((String)node.getUserObject()) == 0) {
        label.setIcon(IconUtils.getPNG("project{16}"));
      }
      else if (node.getUserObject() instanceof Room) {
        label.setIcon(IconUtils.getPNG("room{16}"));
      }
      else if (node.getUserObject() instanceof String &&
               "rooms".compareTo((String)node.getUserObject()) == 0) {
        label.setIcon(IconUtils.getPNG("room{16}"));
      }
      else if (node.getUserObject() instanceof String &&
               "group.type.students".compareTo((String)node.getUserObject()) == 0) {
        label.setIcon(IconUtils.getPNG("student{16}"));
      }
      else if (node.getUserObject() instanceof String &&
               "group.type.teachers".compareTo((String)node.getUserObject()) == 0) {
        label.setIcon(IconUtils.getPNG("teacher{16}"));
      }
      else if (node.getUserObject() instanceof User) {
        label.setIcon(RoleProvider.getIconForRole(((User)node.getUserObject()).getRole()));
      }

      // Partial means some but not all users below the node are selected; both the partial and the
      // full state tick the box, with the gray icon marking the partial one.
      final boolean indirectSelected = selectionModel.isPathPartialSelected(path);
      final boolean selected = selectionModel.isPathSelected(path);

      checkBox.setIcon(indirectSelected ? indirectSelectedIcon : defaultSelectedIcon);
      checkBox.setSelected(indirectSelected || selected);
      // The row comes from ExtTree, where mouseMoved stores it on each pointer move.
      if (((ExtTree)_tree).getRolloverRow() == _row) {
        checkBox.getModel().setRollover(true);
      }
      else {
        checkBox.getModel().setRollover(false);
      }

      // A node with no user beneath it, for instance a category whose groups are all hidden by its
      // filter, gets a disabled checkbox and label.
      final int selectableCount = selectionModel.getSelectablePaths(path).length;
      checkBox.setEnabled(selectableCount > 0);
      label.setEnabled(selectableCount > 0);

      // The layout is rebuilt on this same panel for every cell because one renderer instance
      // serves all rows.
      final String columns = "p, ${lcg}, p";
      final String rows = "p";

      final FormLayout layout = new FormLayout(
          columns,
          rows,
          UiUtils.LAYOUT_MAP);
      final PanelBuilder builder = new PanelBuilder(layout, this);

      final CellConstraints cc = new CellConstraints();
      builder.add(checkBox, cc.rc(1, 1));
      builder.add(label, cc.rc(1, 3));
      return builder.getPanel();
    }

    /**
     * getSelectedIcon is normally null here, so setIcon with it falls back to the look-and-feel's
     * checkbox icon, while the gray icon marks partial selection.
     */
    private void initialize() {
      checkBox = new JCheckBox();
      defaultSelectedIcon = checkBox.getSelectedIcon();
      indirectSelectedIcon = new GrayCheckBoxIcon();
      label = new DefaultTreeCellRenderer();
      label.setOpaque(false);
      // Background comes from the UIManager key ExtTree.background; if that key is not defined the
      // colour is null.
      setBackground(UIManager.getColor("ExtTree.background"));
    }
  }

  /**
   * Selection model in which only user nodes are selected; selecting an inner node selects all users below it.
   */
  private static class ExtTreeSelectionModel extends DefaultTreeSelectionModel {
    private static final long serialVersionUID = -2573755661267359483L;

    /**
     * Discontiguous mode is required because the users under one node, or under several ticked
     * nodes, are spread over rows that are not adjacent.
     */
    ExtTreeSelectionModel() {
      setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    /**
     * Every add, remove and set override passes its paths through getSelectablePaths, so the
     * stored selection never contains class, project, room or category paths.
     */
    @Override
    public void addSelectionPath(final TreePath _path) {
      super.addSelectionPaths(getSelectablePaths(_path));
    }

    @Override
    public void addSelectionPaths(final TreePath[] _paths) {
      super.addSelectionPaths(getSelectablePaths(_paths));
    }

    /**
     * Recursive expansion to user leaves: a user path returns itself, an inner path returns the
     * leaves of all its visible children, and a node without users returns an empty array. For a
     * class with students A and B, the class path yields the two paths ending at A and B.
     */
    TreePath[] getSelectablePaths(final TreePath _path) {
      if (_path == null) {
        return new TreePath[0];
      }
      if (((DefaultMutableTreeNode)_path.getLastPathComponent()).getUserObject() instanceof User) {
        return new TreePath[] {_path};
      }
      final ArrayList<TreePath> paths = new ArrayList<TreePath>();
      for (final Object child : Collections.list(((TreeNode)_path.getLastPathComponent()).children())) {
        paths.addAll(Arrays.asList(getSelectablePaths(_path.pathByAddingChild(child))));
      }
      return paths.toArray(new TreePath[paths.size()]);
    }

    TreePath[] getSelectablePaths(final TreePath[] _paths) {
      final ArrayList<TreePath> paths = new ArrayList<TreePath>();
      for (final TreePath path : _paths) {
        paths.addAll(Arrays.asList(getSelectablePaths(path)));
      }
      return paths.toArray(new TreePath[paths.size()]);
    }

    /**
     * Scans the user leaves below the path and stops as soon as both a selected and an unselected
     * one have been seen.
     */
    public boolean isPathPartialSelected(final TreePath _path) {
      if (_path == null) {
        return false;
      }
      boolean selectedPathExists = false;
      boolean unselectedPathExists = false;
      for (final TreePath path : getSelectablePaths(_path)) {
        if (isPathSelected(path)) {
          selectedPathExists = true;
        }
        else {
          unselectedPathExists = true;
        }
        if (selectedPathExists && unselectedPathExists) {
          break;
        }
      }
      return (selectedPathExists && unselectedPathExists);
    }

    /**
     * A user path is checked against the stored set; an inner path counts as selected only if it
     * has at least one user below it and all of them are selected, so an empty category is never
     * selected.
     */
    @Override
    public boolean isPathSelected(final TreePath _path) {
      if (_path == null) {
        return false;
      }
      if (((DefaultMutableTreeNode)_path.getLastPathComponent()).getUserObject() instanceof User) {
        return super.isPathSelected(_path);
      }
      final TreePath[] selectablePaths = getSelectablePaths(_path);
      boolean selected = selectablePaths.length > 0;
      for (final TreePath path : selectablePaths) {
        selected &= isPathSelected(path);
        if (!selected) {
          break;
        }
      }
      return selected;
    }

    @Override
    public void removeSelectionPath(final TreePath _path) {
      super.removeSelectionPaths(getSelectablePaths(_path));
    }

    @Override
    public void removeSelectionPaths(final TreePath[] _paths) {
      super.removeSelectionPaths(getSelectablePaths(_paths));
    }

    /**
     * A null path clears the selection instead of expanding to nothing.
     */
    @Override
    public void setSelectionPath(final TreePath _path) {
      if (_path == null) {
        clearSelection();
      }
      else {
        super.setSelectionPaths(getSelectablePaths(_path));
      }
    }

    @Override
    public void setSelectionPaths(final TreePath[] _paths) {
      if (_paths == null || _paths.length == 0) {
        clearSelection();
      }
      else {
        super.setSelectionPaths(getSelectablePaths(_paths));
      }
    }
  }

  /**
   * Tree node whose visible children can be restricted by a filter.
   */
  private static class FilterableTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = -4370936103998975986L;

    @SuppressWarnings("hiding")
    private final List<MutableTreeNode> allChildren;
    private final Filter filter;
    /**
     * Starts true, so the filter applies from the first add and the tree opens in filtered form.
     */
    private boolean filtered = true;
    private final List<MutableTreeNode> filteredChildren;

    /**
     * @param _userObject
     * @param _filter the filter for the children, or null to show all children
     */
    FilterableTreeNode(final Object _userObject, final Filter _filter) {
      super(_userObject);
      allChildren = new ArrayList<MutableTreeNode>();
      filter = _filter;
      filteredChildren = new ArrayList<MutableTreeNode>();
    }

    @Override
    public void add(final MutableTreeNode _newChild) {
      allChildren.add(_newChild);
      if (filtered && filter != null) {
        if (filter.include(((DefaultMutableTreeNode)_newChild).getUserObject())) {
          filteredChildren.add(_newChild);
          super.add(_newChild);
        }
      }
      else {
        super.add(_newChild);
      }
    }

    /**
     * Counts hidden children too; buildNewTree uses it to attach a category even when its filter
     * hides every group, so show-all can reveal them later.
     */
    public int getRealChildCount() {
      return allChildren.size();
    }

    /**
     * @return Returns the filtered.
     */
    public boolean isFiltered() {
      return filtered;
    }

    /**
     * @param _filtered The filtered to set.
     */
    public void setFiltered(final boolean _filtered) {
      // Rebuilds the visible list from scratch through super.add, because this class's own add
      // would append each node to allChildren a second time.
      filtered = _filtered;
      removeAllChildren();
      for (final MutableTreeNode node : filtered && filter != null ?
          filteredChildren :
            allChildren) {
        super.add(node);
      }
    }
  }

  /**
   * toString yields the group's display name, which the renderer shows via convertValueToText.
   */
  private static class GroupTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = -5925593121741541014L;

    GroupTreeNode(final Group _group) {
      super(_group);
    }

    @Override
    public Group getUserObject() {
      return (Group)super.getUserObject();
    }

    @Override
    public String toString() {
      return GroupConverter.DISPLAY_NAME.convert(getUserObject());
    }
  }

  /**
   * Pointer handling for the tree: presses on a row toggle that row's users, and moves update the
   * rollover row.
   */
  private class MouseAdapter implements MouseListener, MouseMotionListener {
    MouseAdapter() {
      super();
    }

    public void mouseClicked(final MouseEvent _e) {
    }

    public void mouseDragged(final MouseEvent _e) {
    }

    public void mouseEntered(final MouseEvent _e) {
    }

    public void mouseExited(final MouseEvent _e) {
    }

    /**
     * Outside any row this stores -1; repaint is needed because only the renderer reads the
     * rollover row.
     */
    public void mouseMoved(final MouseEvent _me) {
      getTree().setRolloverRow(getTree().getRowForLocation(_me.getX(), _me.getY()));
      getTree().repaint();
    }

    /**
     * Toggles the selection of the clicked path.
     */
    public void mousePressed(final MouseEvent _me) {
      // Presses outside a row's bounds, such as on an expand handle, return without consuming the
      // event, so the tree can still handle them.
      final TreePath path = getTree().getPathForLocation(_me.getX(), _me.getY());
      final Rectangle pathBounds = getTree().getPathBounds(path);
      if (path == null || pathBounds == null) {
        return;
      }
      _me.consume();
      final ExtTreeSelectionModel selectionModel = (ExtTreeSelectionModel)getTree().getSelectionModel();
      // An inner node counts as selected only when all its users are, so pressing a partly ticked
      // class adds its remaining users rather than removing any.
      if (selectionModel.isPathSelected(path)) {
        getTree().removeSelectionPath(path);
      }
      else {
        getTree().addSelectionPath(path);
      }
    }

    public void mouseReleased(final MouseEvent _e) {
    }
  }

  /**
   * Result of buildNewTree: the root node plus the room nodes to preselect; currentRooms stays
   * null when no such room exists.
   */
  private static class Nodes {
    private List<DefaultMutableTreeNode> currentRooms;
    private DefaultMutableTreeNode root;

    Nodes() {
      super();
    }

    public void addCurrentRoom(final DefaultMutableTreeNode _currentRoom) {
      if (currentRooms == null) {
        currentRooms = new ArrayList<DefaultMutableTreeNode>();
      }
      currentRooms.add(_currentRoom);
    }

    /**
     * @return Returns the currentRooms.
     */
    public List<DefaultMutableTreeNode> getCurrentRooms() {
      return currentRooms;
    }

    /**
     * @return Returns the root.
     */
    public DefaultMutableTreeNode getRoot() {
      return root;
    }

    /**
     * @param _root
     *          The root to set.
     */
    public void setRoot(final DefaultMutableTreeNode _root) {
      root = _root;
    }
  }

  private static class RoomTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = -1708513264770254954L;

    RoomTreeNode(final Room _room) {
      super(_room);
    }

    @Override
    public Room getUserObject() {
      return (Room)super.getUserObject();
    }

    @Override
    public String toString() {
      return RoomConverter.DISPLAY_NAME.convert(getUserObject());
    }
  }

  /**
   * Handles the show-all checkbox: ticked shows every child, unticked applies the filters again.
   */
  private class ShowAllListener implements ActionListener {
    ShowAllListener() {
      super();
    }

    public void actionPerformed(final ActionEvent _e) {
      // The selection is cleared first, since users under groups that are about to be hidden would
      // otherwise stay selected without being visible.
      getTree().getSelectionModel().clearSelection();
      final JCheckBox check = (JCheckBox)_e.getSource();
      for (final Object child : Collections.list(((TreeNode)getTree().getModel().getRoot()).children())) {
        filter(child, !check.isSelected());
      }
      ((ExtTreeModel)getTree().getModel()).fireFilterableTreeNodeStructureChanged();
    }

    /**
     * setFiltered runs before the recursion, so the walk continues through the node's newly
     * visible children.
     */
    public void filter(final Object _obj, final boolean _filtered) {
      if (_obj instanceof FilterableTreeNode) {
        ((FilterableTreeNode)_obj).setFiltered(_filtered);
      }
      if (((TreeNode)_obj).getChildCount() > 0) {
        for (final Object child : Collections.list(((TreeNode)_obj).children())) {
          filter(child, _filtered);
        }
      }
    }
  }

  /**
   * getSelectedUsers picks users from paths that end at nodes of this type; toString supplies the
   * display name.
   */
  private static class UserTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = -5866166190454441236L;

    UserTreeNode(final User _user) {
      super(_user);
    }

    @Override
    public User getUserObject() {
      return (User)super.getUserObject();
    }

    @Override
    public String toString() {
      return UserConverter.DISPLAY_NAME.convert(getUserObject());
    }
  }

  /**
   * Key of the hidden root node; the renderer does not translate this string.
   */
  public static final String PROPERTY_ROOT_NODE = "root";
  private static final long serialVersionUID = -9185605817566967046L;

  private JCheckBox checkShowAll;
  private MouseAdapter mouseAdapter;
  private ExtTree tree;

  public AbstractTreeUserChooserDialog(final Dialog _owner) {
    super(_owner);
  }

  public AbstractTreeUserChooserDialog(final Frame _owner) {
    super(_owner);
  }

  /**
   * Needs the tree and checkShowAll created by initialize, which build runs first.
   */
  protected void bind() {
    mouseAdapter = new MouseAdapter();
    UiUtils.addFirstMouseListener(getTree(), mouseAdapter);
    UiUtils.addFirstMouseMotionListener(getTree(), mouseAdapter);
    getTree().getSelectionModel().addTreeSelectionListener(
        new TreeSelectionListener() {
          @Override
          public void valueChanged(final TreeSelectionEvent _e) {
            getTree().repaint();
          }
        });
    checkShowAll.addActionListener(new ShowAllListener());
  }

  @Override
  protected void build() {
    initialize();
    bind();
    super.build();
  }

  /**
   * Builds and returns the button bar.
   *
   * @return the built button bar
   */
  protected abstract JComponent buildButtonBar();

  /**
   * One column: the tree fills the growing first row, then come a gap, the show-all checkbox, the
   * optional content, a paragraph gap and the button bar.
   */
  @Override
  protected JComponent buildContent() {
    final String columns = "f:m:g";
    final String rows = "f:200dlu:g, $lg, p, p, $pg, p";

    final FormLayout layout = new FormLayout(
        columns,
        rows,
        UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();

    final CellConstraints cc = new CellConstraints();

    builder.add(new JScrollPane(getTree()), cc.rc(1, 1));
    builder.add(checkShowAll, cc.rc(3, 1));
    builder.add(buildOptionalContent(), cc.rc(4, 1));
    builder.add(buildButtonBar(), cc.rc(6, 1));

    return builder.getPanel();
  }

  /**
   * Builds and returns this dialog's header panel.
   *
   * @return the built header panel
   */
  @Override
  protected abstract JComponent buildHeader();

  /**
   * @return the nodes of a new user tree, without the current user
   */
  private Nodes buildNewTree() {
    // Tree shape: root, then students (classes and projects groups with their students), teachers,
    // and rooms with their logged-in users; empty branches are not attached.
    final Nodes nodes = new Nodes();

    final User login = Session.getInstance().getThisUser();

    final DefaultMutableTreeNode nodeRoot = new DefaultMutableTreeNode(PROPERTY_ROOT_NODE);
    nodes.setRoot(nodeRoot);

    final DefaultMutableTreeNode nodeStudents = new DefaultMutableTreeNode("group.type.students");
    DefaultMutableTreeNode nodeX;
    FilterableTreeNode nodeClasses = null;
    // With a logged-in user who has classes, the classes category is filtered by those classes;
    // otherwise it has no filter and shows every class.
    if (login != null && !CollectionUtils.isEmptyCollection(login.getClasses())) {
      nodeClasses = new FilterableTreeNode("group.type.classes", new ObjectFilter(login.getClasses()));
    }
    else {
      nodeClasses = new FilterableTreeNode("group.type.classes", null);
    }
    for (final Group group : Filters.filterAsList(
        RepositoryContext.getDefaultGroups().getBeans(GroupComparator.DISPLAY_NAME),
        GroupFilter.CLASSES)) {
      final List<User> member = group.getMember();
      if (member == null || member.isEmpty()) {
        continue;
      }
      // Sorts the group's own member list in place, so student nodes appear by display name.
      Collections.sort(member, UserComparator.DISPLAYNAME);
      nodeX = new GroupTreeNode(group);
      for (final User user : Filters.filterAsList(member, UserFilter.STUDENT)) {
        if (login != null && login.equals(user)) {
          continue;
        }

        nodeX.add(new UserTreeNode(user));
      }
      // A class without any student other than the session user gets no node.
      if (nodeX.getChildCount() > 0) {
        nodeClasses.add(nodeX);
      }
    }
    // Uses the real count so the category is kept even when the filter currently hides all its
    // groups.
    if (nodeClasses.getRealChildCount() > 0) {
      nodeStudents.add(nodeClasses);
    }
    FilterableTreeNode nodeProjects = null;
    if (login == null) {
      nodeProjects = new FilterableTreeNode("group.type.projects", null);
    }
    else {
      // With a logged-in user the projects filter is always built from that user's projects, even
      // when the user has none.
      nodeProjects = new FilterableTreeNode("group.type.projects", new ObjectFilter(login.getProjects()));
    }
    for (final Group group : Filters.filterAsList(
        RepositoryContext.getDefaultGroups().getBeans(GroupComparator.DISPLAY_NAME),
        GroupFilter.PROJECTS)) {
      final List<User> member = group.getMember();
      if (member == null || member.isEmpty()) {
        continue;
      }
      Collections.sort(member, UserComparator.DISPLAYNAME);
      nodeX = new GroupTreeNode(group);
      for (final User user : Filters.filterAsList(member, UserFilter.STUDENT)) {
        if (login != null && login.equals(user)) {
          continue;
        }

        nodeX.add(new UserTreeNode(user));
      }
      if (nodeX.getChildCount() > 0) {
        nodeProjects.add(nodeX);
      }
    }
    if (nodeProjects.getRealChildCount() > 0) {
      nodeStudents.add(nodeProjects);
    }
    if (nodeStudents.getChildCount() > 0) {
      nodeRoot.add(nodeStudents);
    }

    final DefaultMutableTreeNode nodeTeachers = new DefaultMutableTreeNode("group.type.teachers");
    for (final User user : Filters.filterAsList(
        RepositoryContext.getDefaultUsers().getBeans(UserComparator.DISPLAYNAME),
        UserFilter.TEACHER)) {
      if (login != null && login.equals(user)) {
        continue;
      }

      nodeTeachers.add(new UserTreeNode(user));
    }
    if (nodeTeachers.getChildCount() > 0) {
      nodeRoot.add(nodeTeachers);
    }

    final DefaultMutableTreeNode nodeRooms = new DefaultMutableTreeNode("rooms");
    for (final Room room : RepositoryContext.getDefaultRooms().getBeans(RoomComparator.DISPLAY_NAME)) {
      final List<Host> member = room.getMember();
      if (member == null || member.isEmpty()) {
        continue;
      }
      nodeX = new RoomTreeNode(room);
      // The UID comparator merges duplicates: a user logged in on two hosts of the room is listed
      // once.
      final Set<User> logins = new TreeSet<User>(UserComparator.UID);
      for (final Host host : member) {
        final List<User> users = host.getHostInfo().getUsers();
        if (users == null || users.isEmpty()) {
          continue;
        }
        logins.addAll(users);
      }
      final List<User> users = Collections.list(Collections.enumeration(logins));
      Collections.sort(users, UserComparator.DISPLAYNAME);
      // Users matched by UserFilter.LOCAL are left out of the room lists.
      for (final User user : Filters.filterAsList(users, new NotFilter<>(new UserFilter[] {UserFilter.LOCAL}))) {
        if (login != null && login.equals(user)) {
          continue;
        }

        nodeX.add(new UserTreeNode(user));
      }
      if (nodeX.getChildCount() > 0) {
        nodeRooms.add(nodeX);
        // Rooms the session has selected are recorded so initialize can preselect and expand them.
        final List<Room> selectedRooms = Session.getInstance().getSelectedRooms();
        if (selectedRooms != null && selectedRooms.contains(room)) {
          nodes.addCurrentRoom(nodeX);
        }
      }
    }
    if (nodeRooms.getChildCount() > 0) {
      nodeRoot.add(nodeRooms);
    }

    return nodes;
  }

  /**
   * Default optional content is a zero-sized label, which keeps the layout row empty; subclasses
   * may return their own component.
   */
  protected Component buildOptionalContent() {
    final JLabel optional = new JLabel();
    optional.setPreferredSize(new Dimension(0, 0));
    return optional;
  }

  /**
   * Return the selected users from the tree.
   *
   * @return a list of users, or null if nothing is selected.
   */
  public final List<User> getSelectedUsers() {
    // Returns null rather than an empty list when nothing is selected; the list follows the order
    // of the selection paths.
    final TreePath[] selectionPaths = getTree().getSelectionModel().getSelectionPaths();
    if (selectionPaths == null || selectionPaths.length == 0) {
      return null;
    }
    final List<User> users = new ArrayList<User>();
    for (final TreePath path : selectionPaths) {
      if (path.getLastPathComponent() instanceof UserTreeNode) {
        users.add(((UserTreeNode)path.getLastPathComponent()).getUserObject());
      }
    }
    return users;
  }

  ExtTree getTree() {
    return tree;
  }

  /**
   * The custom selection model is installed before the rooms are preselected, so each room path
   * expands into its user paths rather than being stored itself.
   */
  protected void initialize() {
    getCancelAction().putValue("SmallIcon", IconUtils.getPNG("cancel{16}"));
    checkShowAll = new JCheckBox(I18N.getLocalizedString("view.userChooser.showAll"));
    final Nodes nodes = buildNewTree();
    tree = new ExtTree(nodes.getRoot());
    tree.setEditable(false);
    // Selecting users does not expand their parents, and a toggle click count of -1 matches no
    // click count, so clicks never expand or collapse nodes.
    tree.setExpandsSelectedPaths(false);
    tree.setCellRenderer(new ExtTreeRenderer());
    tree.setRolloverEnabled(true);
    tree.setRootVisible(false);
    tree.setScrollsOnExpand(true);
    tree.setShowsRootHandles(true);
    tree.setSelectionModel(new ExtTreeSelectionModel());
    tree.setToggleClickCount(-1);
    if (nodes.getCurrentRooms() != null) {
      for (final DefaultMutableTreeNode node : nodes.getCurrentRooms()) {
        // Selecting the room selects all users listed under it, and expanding it makes them
        // visible.
        final TreePath path = new TreePath(node.getPath());
        getTree().getSelectionModel().addSelectionPath(path);
        getTree().expandPath(path);
      }
    }
  }

  @Override
  protected void resizeHook(final JComponent _jcomponent) {
    Resizer.DEFAULT.resize(_jcomponent);
  }
}
