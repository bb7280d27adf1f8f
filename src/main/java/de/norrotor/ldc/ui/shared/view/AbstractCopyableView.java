package de.norrotor.ldc.ui.shared.view;

import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.ObservableBeanAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.Copyable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base class for views that are bound to {@link Copyable}s.
 * <p/>
 * {@link Copyable} must be copied before mutation. as the bound value may (still) be referenced by other views.
 * <p/>
 * This class listens to property changes on the {@link BeanAdapter} and updates the underlying {@link ValueModel}
 * acordingly.
 *
 */
public abstract class AbstractCopyableView extends AbstractView {

	private BeanAdapter<Copyable> adapter;

	private ValueModel model;

	/**
	 */
	public AbstractCopyableView() {
		super();
		// Runs before subclass field initializers, so fields assigned in doInitialize must not
		// also have initializers.
		doInitialize();
	}

	/**
	 * Binds the components to the adapter.
	 */
	protected abstract void doBind();

	/**
	 * Do initialize.
	 */
	protected abstract void doInitialize();

	/**
	 * @return the adapter
	 */
	public final BeanAdapter<Copyable> getAdapter() {
		return adapter;
	}

	/**
	 * @return the model
	 */
	public final ValueModel getModel() {
		return model;
	}

	/**
	 * Template method to create a new bean.
	 *
	 * @return a new bean.
	 */
	protected abstract Copyable newInstance();

	/**
	 * @param _model
	 *            the model to set
	 */
	public final void setModel(final ValueModel _model) {
		model = _model;

		// A null value is replaced by a new bean, which is written into the model.
		if (model.getValue() == null) {
			model.setValue(newInstance());
		}

		// Binding happens only for the first model. Later models only swap the adapter's bean, so
		// bindings and listeners stay.
		if (adapter == null) {
			// The adapter edits a copy, so the model's shared value is never mutated in place.
			adapter = new ObservableBeanAdapter<>(((Copyable) model.getValue()).copy(), new ChangeHandler());
			doBind();
		} else {
			adapter.setBean(((Copyable) model.getValue()).copy());
		}
	}

	/**
	 */
	private final class ChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(final PropertyChangeEvent _evt) {
			// Each property change writes a fresh copy back to the model.
			getModel().setValue(getAdapter().getBean().copy());
		}

	}

}
