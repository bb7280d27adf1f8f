/*
 * Stand-in for JIDE's com.jidesoft.list.DefaultListModelWrapper, written from the console's callers.
 * A list model that shows another list model unchanged and passes its events on.
 */
package com.jidesoft.list;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DefaultListModelWrapper extends AbstractListModel<Object> {

	private static final long serialVersionUID = -7436505312587787170L;

	private final ListModel<?> actualModel;

	/**
	 * Wraps a list model.
	 *
	 * @param _actualModel the wrapped model
	 */
	public DefaultListModelWrapper(final ListModel<?> _actualModel) {
		super();
		this.actualModel = _actualModel;
		this.actualModel.addListDataListener(new ListDataListener() {

			@Override
			public void intervalAdded(final ListDataEvent _e) {
				fireIntervalAdded(DefaultListModelWrapper.this, _e.getIndex0(), _e.getIndex1());
			}

			@Override
			public void intervalRemoved(final ListDataEvent _e) {
				fireIntervalRemoved(DefaultListModelWrapper.this, _e.getIndex0(), _e.getIndex1());
			}

			@Override
			public void contentsChanged(final ListDataEvent _e) {
				fireContentsChanged(DefaultListModelWrapper.this, _e.getIndex0(), _e.getIndex1());
			}
		});
	}

	/**
	 * @return the wrapped model
	 */
	public ListModel<?> getActualModel() {
		return this.actualModel;
	}

	/**
	 * @return the wrapped model's size
	 */
	@Override
	public int getSize() {
		return this.actualModel.getSize();
	}

	/**
	 * @return the wrapped model's element
	 */
	@Override
	public Object getElementAt(final int _index) {
		return this.actualModel.getElementAt(_index);
	}

}
