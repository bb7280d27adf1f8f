/*
 * Wraps a bean of type B as a tree table node's user object, and leaves the column count and the
 * value for each column index to subclasses.
 */
package de.norrotor.ldc.ui.shared.table;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public abstract class AbstractTreeTableNode<B> extends DefaultMutableTreeTableNode {

	public AbstractTreeTableNode(B _bean) {
		super(_bean);
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getColumnCount()
	 */
	public abstract int getColumnCount();

	/**
	 * @return the user object
	 */
	@Override
	@SuppressWarnings("unchecked")
	public B getUserObject() {
		// The constructor stores a B, so this cast holds only while setUserObject is passed B
		// values; any other value makes the caller fail with a ClassCastException.
		return (B) super.getUserObject();
	}

	/**
	 * @see org.jdesktop.swingx.treetable.TreeTableModel#getValueAt(java.lang.Object, int)
	 */
	public abstract Object getValueAt(int _index);
}
