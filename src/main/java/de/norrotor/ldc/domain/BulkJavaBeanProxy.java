/*
 * Builds a dynamic proxy that stands in for a list of beans sharing one interface. Every call
 * arrives in Handler.invoke, which sorts it. Object methods are answered from the proxy's
 * identity, and JavaBean listener methods go to support objects the proxy owns. Getters return the
 * value all beans agree on. Setters are applied to every bean and then fire one event from the
 * proxy. Any other call runs on each bean in turn. Listeners on the proxy hear only the proxy's
 * events, not those the beans fire themselves.
 */
package de.norrotor.ldc.domain;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.beans.Introspector;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Makes one bean out of many, so one dialog edits several beans at once: a setter sets the value
 * on every bean, a getter returns the value the beans share (null, false or 0 if they differ).
 * Listeners are kept on the proxy, which fires a change after each setter.
 */
public final class BulkJavaBeanProxy {
    private BulkJavaBeanProxy() {
    }

    /**
     * @param <T> the bean interface
     * @param _iface the bean interface
     * @param _beans the beans to edit
     * @return a proxy implementing {@code _iface} and {@link JavaBean}
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProxy(final Class<T> _iface, final List<? extends T> _beans) {
        // JavaBean is added only when the interface does not already provide it. Listing JavaBean
        // twice, as when the interface is JavaBean itself, would make Proxy.newProxyInstance
        // reject the array.
        final Class<?>[] ifaces = JavaBean.class.isAssignableFrom(_iface)
            ? new Class<?>[] {_iface} : new Class<?>[] {_iface, JavaBean.class};
        // The list is copied, so later changes to the caller's list do not alter which beans the
        // proxy edits.
        final Handler handler = new Handler(new ArrayList<>(_beans));
        final T proxy = (T) Proxy.newProxyInstance(_iface.getClassLoader(), ifaces, handler);
        // The supports need the proxy as their event source, so they can only be made after it
        // exists. Any setter or listener call made before these two lines run would find them
        // null.
        handler.changes = new PropertyChangeSupport(proxy);
        handler.vetos = new VetoableChangeSupport(proxy);
        return proxy;
    }

    private static final class Handler implements InvocationHandler {
        private final List<Object> beans;
        private PropertyChangeSupport changes;
        private VetoableChangeSupport vetos;

        Handler(final List<Object> _beans) {
            beans = _beans;
        }

        @Override
        public Object invoke(final Object _proxy, final Method _method, final Object[] _args) throws Throwable {
            final String name = _method.getName();
            final int count = _args == null ? 0 : _args.length;
            // Equality and hashing use proxy identity; toString lists the beans.
            if (_method.getDeclaringClass() == Object.class) {
                switch (name) {
                    case "equals":
                        return _proxy == _args[0];
                    case "hashCode":
                        return System.identityHashCode(_proxy);
                    default:
                        return "BulkJavaBeanProxy" + beans;
                }
            }
            // JavaBean methods only register or remove listeners, so they never reach the beans.
            if (_method.getDeclaringClass() == JavaBean.class) {
                return listen(name, _args);
            }
            // For an int getter, beans returning 3 and 5 give 0, while beans all returning 3 give
            // 3.
            if (count == 0 && (name.startsWith("get") || name.startsWith("is"))) {
                return common(_method);
            }
            if (count == 1 && name.startsWith("set")) {
                // For setCommonTitle, the event is named commonTitle and the lookup tries
                // getCommonTitle, then isCommonTitle.
                final String property = Introspector.decapitalize(name.substring(3));
                final Method getter = findGetter(_method.getDeclaringClass(), name.substring(3));
                // The old value is read before any bean changes; it is null when no getter
                // matches.
                final Object old = getter == null ? null : common(getter);
                // If one bean's setter throws, earlier beans keep the new value, later beans keep
                // the old one, and no event fires.
                for (final Object bean : beans) {
                    call(_method, bean, _args);
                }
                // PropertyChangeSupport drops the event when old and new are equal and non-null.
                // So setting a value every bean already shares is silent.
                changes.firePropertyChange(property, old, _args[0]);
                return null;
            }
            // The result is whatever the last bean returned, or null when there are no beans.
            Object result = null;
            for (final Object bean : beans) {
                result = call(_method, bean, _args);
            }
            return result;
        }

        private static Method findGetter(final Class<?> _type, final String _suffix) {
            for (final String prefix : new String[] {"get", "is"}) {
                try {
                    return _type.getMethod(prefix + _suffix);
                } catch (final NoSuchMethodException _nsme) {
                    // try the next prefix
                }
            }
            return null;
        }

        /**
         * Keeps the first bean's value while each later value equals it. At the first difference
         * it stops calling beans and yields null. With no beans the result is null.
         */
        private Object common(final Method _getter) throws Throwable {
            Object value = null;
            boolean first = true;
            for (final Object bean : beans) {
                final Object v = call(_getter, bean, null);
                if (first) {
                    value = v;
                    first = false;
                } else if (!Objects.equals(value, v)) {
                    value = null;
                    break;
                }
            }
            // A primitive return type cannot carry null, so a mixed or empty result becomes that
            // type's zero. To the caller, a shared false looks the same as a mixed result.
            if (value == null && _getter.getReturnType().isPrimitive()) {
                return defaultOf(_getter.getReturnType());
            }
            return value;
        }

        private static Object defaultOf(final Class<?> _type) {
            if (_type == boolean.class) {
                return Boolean.FALSE;
            }
            if (_type == char.class) {
                return (char) 0;
            }
            if (_type == double.class) {
                return 0d;
            }
            if (_type == float.class) {
                return 0f;
            }
            if (_type == long.class) {
                return 0L;
            }
            if (_type == int.class) {
                return 0;
            }
            if (_type == short.class) {
                return (short) 0;
            }
            return (byte) 0;
        }

        /**
         * Rethrows the bean's own exception instead of the reflection wrapper.
         */
        private static Object call(final Method _method, final Object _bean, final Object[] _args) throws Throwable {
            try {
                return _method.invoke(_bean, _args);
            } catch (final InvocationTargetException _ite) {
                throw _ite.getCause();
            }
        }

        private Object listen(final String _name, final Object[] _args) {
            // Two arguments mean the named form, with the property name first; the listener is
            // always last.
            final boolean named = _args.length == 2;
            final String property = named ? (String) _args[0] : null;
            final Object listener = _args[_args.length - 1];
            switch (_name) {
                case "addPropertyChangeListener":
                    if (named) {
                        changes.addPropertyChangeListener(property, (PropertyChangeListener) listener);
                    } else {
                        changes.addPropertyChangeListener((PropertyChangeListener) listener);
                    }
                    break;
                case "removePropertyChangeListener":
                    if (named) {
                        changes.removePropertyChangeListener(property, (PropertyChangeListener) listener);
                    } else {
                        changes.removePropertyChangeListener((PropertyChangeListener) listener);
                    }
                    break;
                case "addVetoableChangeListener":
                    if (named) {
                        vetos.addVetoableChangeListener(property, (VetoableChangeListener) listener);
                    } else {
                        vetos.addVetoableChangeListener((VetoableChangeListener) listener);
                    }
                    break;
                // Any other name, such as removeVetoableChangeListener, is treated as a
                // vetoable-change removal.
                default:
                    if (named) {
                        vetos.removeVetoableChangeListener(property, (VetoableChangeListener) listener);
                    } else {
                        vetos.removeVetoableChangeListener((VetoableChangeListener) listener);
                    }
                    break;
            }
            return null;
        }
    }
}
