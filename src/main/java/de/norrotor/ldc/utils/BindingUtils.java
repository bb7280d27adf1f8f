package de.norrotor.ldc.utils;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import de.norrotor.ldc.ui.shared.view.AbstractCopyableView;

import javax.swing.JComboBox;

/**
 * Binding methods for JGoodies Bindings.
 *
 * @see com.jgoodies.binding.adapter.Bindings
 *
 */
public abstract class BindingUtils {
    // static helper methods

	/**
	 * Binds an {@link de.norrotor.ldc.ui.shared.view.AbstractCopyableView} to a {@link com.jgoodies.binding.value.ValueModel}.
	 *
	 * @param _view The view to bind
	 * @param _model The model to bind to
	 */
	public static void extbind(final AbstractCopyableView _view, final ValueModel _model) {
        _view.setModel(_model);
	}

	/**
	 * Same as the three-argument form without a default, so the first item is selected if nothing
	 * is.
	 */
	public static <S> void extbind(final JComboBox _box, final SelectionInList<S> _selection) {
		extbind(_box, _selection, null);
	}

	/**
	 * Binds a JComboBox to a SelectionInList model. If the list has items but nothing is selected, the default item
	 * is selected, or the first item if there is no default or it could not be selected.
	 *
	 * @param _box The combo box the selection is bound to
	 * @param _selection Input: The combo box items and the selected item
	 * @param _default Default selected item if nothing is selected, eg. a blank entry.
	 */
	public static <S> void extbind(final JComboBox _box, final SelectionInList<S> _selection, final S _default) {
		// Binds first so the selection changes below show up in the combo box.
		Bindings.bind(_box, _selection);
		// only set default values if there is data
		if (_selection.isEmpty()) {
			return;
		}
		// nothing selected?
		if (_selection.isSelectionEmpty() && null != _default) {
			// If this leaves the selection empty, the next check takes over.
			_selection.setSelection(_default);
		}
		// still nothing selected: fall back to the first item
		if (_selection.isSelectionEmpty()) {
			// Index 0 exists because an empty list returned above.
			_selection.setSelectionIndex(0);
		}
	}
}
