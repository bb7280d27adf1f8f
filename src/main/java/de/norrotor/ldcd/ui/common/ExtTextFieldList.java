/*
 * Extends JIDE's two-list TextFieldList so both lists share the width proportionally, runs the
 * empty modelChanged hook after every move, and can add values to the selected list from an array
 * or a collection.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.list.DefaultListModelWrapper;
import com.jidesoft.list.TextFieldList;

import java.util.Collection;

import javax.swing.DefaultListModel;

/**
 * An extended text field list.
 *
 * @see TextFieldList
 */
@SuppressWarnings("WeakerAccess")
public class ExtTextFieldList extends TextFieldList
{
	/**
	 * The constant serialVersionUID.
	 */
	private static final long serialVersionUID = 4344319304909458425L;

	/**
	 * Instantiate.
	 */
	public ExtTextFieldList()
	{
		super();

		this.setProportionalLayout(true);
	}

	/**
	 * Instantiate.
	 *
	 * @param _paramDefaultListModel
	 * 		the list model
	 */
	public ExtTextFieldList(final DefaultListModel _paramDefaultListModel)
	{
		super(_paramDefaultListModel);

		this.setProportionalLayout(true);
	}

	/**
	 * React on changed model.
	 */
	protected void modelChanged()
	{
	}

	@Override
	@SuppressWarnings("unchecked")
	public void moveDown()
	{
		super.moveDown();
		// Runs after the superclass has moved the items, so an override of modelChanged sees the
		// updated lists.
		this.modelChanged();
	}

	@Override
	public void moveLeft()
	{
		// keep selected value
		this.setStartString((String) this.getSelectedList().getSelectedValue());

		// The start string is read from the selected list before the move, while that value is
		// still selected there.
		super.moveLeft();
		this.modelChanged();
		this.getOriginalField().requestFocusInWindow();
	}

	@Override
	public void moveRight()
	{
		super.moveRight();
		this.modelChanged();
		// Cleared after moving right so that text kept by an earlier moveLeft does not linger.
		this.setStartString(null);
		this.getOriginalField().requestFocusInWindow();
	}

	@Override
	public void moveToBottom()
	{
		super.moveToBottom();
		this.modelChanged();
	}

	@Override
	public void moveToTop()
	{
		super.moveToTop();
		this.modelChanged();
	}

	@Override
	public void moveUp()
	{
		super.moveUp();
		this.modelChanged();
	}

	/**
	 * Sets selected values.
	 *
	 * @param _values
	 * 		the values
	 */
	@SuppressWarnings("unused")
	public void setSelectedValues(final Collection<? extends Object> _values)
	{
		if (_values == null)
		{
			return;
		}

		// A null collection does nothing; otherwise it is copied into an array and the array
		// overload adds it.
		this.setSelectedValues(_values.toArray(new Object[_values.size()]));
	}

	/**
	 * Sets selected values.
	 *
	 * @param _values
	 * 		the values
	 */
	public void setSelectedValues(final Object[] _values)
	{
		if (_values == null)
		{
			return;
		}

		// Appends to the DefaultListModel inside the selected list's wrapper model and keeps any
		// entries already there, duplicates included; the casts require exactly that model setup.
		for (final Object value : _values)
		{
			((DefaultListModel) ((DefaultListModelWrapper) this.getSelectedList().getModel()).getActualModel())
					.addElement(value);
		}
	}
}
