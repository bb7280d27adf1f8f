package de.norrotor.ldc.ui;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A state action based on boolean-, {@link Switch}, and Object properties. Knows two actions. If
 * the object of the observed {@link JavaBean}'s property is <code>true</code>, {@link Switch#ON} or
 * any other non-<code>null</code> object, the given action1 is chosen. Otherwise the given action2
 * is chosen.
 * 
 * <p>
 * Every change to the defined property will force this action to assume the state derived from the
 * property's value.
 * 
 */
public class StateAction extends AbstractAction {

	private static final long serialVersionUID = -5827056165333155945L;

	/**
	 * These two are fixed; currentAction always points to one of them.
	 */
	protected final Action action1;
	protected final Action action2;
	protected Action currentAction;

	private final JavaBean bean;
	private PropertyChangeListener listener;

	private final String property;

	/**
	 * Registers the listener before reading the initial value, so later changes are tracked. If
	 * reading fails, the failure surfaces as IllegalArgumentException while the listener stays
	 * registered.
	 */
	public StateAction(final JavaBean _bean, final String _property, final Action _action1, final Action _action2)
			throws IllegalArgumentException, NullPointerException {
		action1 = _action1;
		action2 = _action2;
		// default action
		currentAction = action1;
		bean = _bean;
		listener = new StateChangeListener(this, _bean, _property);
		property = _property;
		bean.addPropertyChangeListener(property, listener);
		try {
			change(PropertyUtils.getProperty(bean, property));
		} catch (IllegalAccessException _iae) {
			throw new IllegalArgumentException(_iae);
		} catch (InvocationTargetException _ite) {
			throw new IllegalArgumentException(_ite);
		} catch (NoSuchMethodException _nsme) {
			throw new IllegalArgumentException(_nsme);
		}
		revalidate();
	}

	@Override
	public void actionPerformed(final ActionEvent _ae) {
		currentAction.actionPerformed(_ae);
	}

	/**
	 * Boolean true, Switch.ON, or any other non-null value selects action1. false, any other
	 * Switch value, or null selects action2.
	 */
	void change(final Object _value) {
		if (_value instanceof Boolean) {
			if ((Boolean) _value) {
				currentAction = action1;
			} else {
				currentAction = action2;
			}
		} else if (_value instanceof Switch) {
			if (Switch.ON.equals(_value)) {
				currentAction = action1;
			} else {
				currentAction = action2;
			}
		} else {
			if (null != _value) {
				currentAction = action1;
			} else {
				currentAction = action2;
			}
		}
	}

	/**
	 * Unregisters from the bean when this action is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		bean.removePropertyChangeListener(property, listener);
		super.finalize();
	}

	/**
	 * Enablement and values are copied only on state changes. Later changes to the selected action
	 * itself are not picked up.
	 */
	void revalidate() {
		setEnabled(currentAction.isEnabled());
		UiUtils.copyValues(currentAction, this);
	}

	private static class StateChangeListener implements PropertyChangeListener {

		private final WeakReference<StateAction> ref;
		private final JavaBean source;
		private final String name;

		StateChangeListener(final StateAction _action, final JavaBean _source, final String _name) {
			ref = new WeakReference<StateAction>(_action);
			source = _source;
			name = _name;
		}

		@Override
		public void propertyChange(final PropertyChangeEvent _evt) {
			final StateAction action = ref.get();
			if (null == action) {
				source.removePropertyChangeListener(name, this);
				return;
			}
			action.change(_evt.getNewValue());
			action.revalidate();
		}
	}
}
