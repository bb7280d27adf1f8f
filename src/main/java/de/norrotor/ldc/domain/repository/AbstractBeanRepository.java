/*
 * Holds the beans of one kind in an insertion-ordered list and finds them by id through a lazily
 * rebuilt map. One lock, the list's monitor, guards both the list and the map. Events and listener
 * changes run after that lock is released. On add and remove it attaches or detaches the context's
 * relay listener on the bean and its nested beans. Subclasses supply the id function and, where
 * needed, the nested beans.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.JavaBean;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread-safe store of the beans of one kind, keyed by their id. Fires "loaded" (Boolean),
 * "added" (newValue = bean) and "removed" (oldValue = bean); the property changes of its beans and of their
 * nested beans are relayed to the mediator of its {@link RepositoryContext}.
 *
 * @param <B> the bean type.
 * @param <K> the id type.
 */
public abstract class AbstractBeanRepository<B extends JavaBean, K>
{
    /**
     * Carries only this repository's own events, "loaded", "added" and "removed"; bean changes go
     * to the context's mediator instead.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Its monitor also guards index. Every read or write of either must hold it.
     */
    private final List<B> beans = new ArrayList<B>();

    /** Cache of the ids; checked on each hit, rebuilt on a miss, since ids may change (server-assigned ids). */
    private final Map<K, B> index = new HashMap<K, B>();

    /**
     * Only stored and returned here; the repository itself never instantiates it.
     */
    private final Class<? extends B> beanClass;

    private final RepositoryContext context;

    /**
     * Volatile so isLoaded sees the last write without taking the list lock.
     */
    private volatile boolean loaded;

    /**
     * @param _beanClass the class instantiated for new beans.
     * @param _context   the context or null.
     */
    protected AbstractBeanRepository(Class<? extends B> _beanClass, RepositoryContext _context)
    {
        beanClass = _beanClass;
        context = _context;
    }

    /**
     * @param _bean a bean.
     * @return its id.
     */
    public abstract K getId(B _bean);

    /**
     * @param _bean a bean.
     * @return beans held by it whose changes are relayed too, e.g. the HostInfo of a host.
     */
    protected List<? extends JavaBean> getNestedBeans(B _bean)
    {
        // Default: no nested beans, so only the bean itself is relayed.
        return Collections.emptyList();
    }

    /**
     * @return the class instantiated for new beans.
     */
    public Class<? extends B> getBeanClass()
    {
        return beanClass;
    }

    /**
     * @return the context or null.
     */
    public RepositoryContext getContext()
    {
        return context;
    }

    /**
     * @return a copy of the beans.
     */
    public List<B> getBeans()
    {
        synchronized (beans)
        {
            // Copied under the lock, so callers can iterate or change the result without holding
            // the lock.
            return new ArrayList<B>(beans);
        }
    }

    /**
     * @param _comparator the order.
     * @return a sorted copy of the beans.
     */
    public List<B> getBeans(Comparator<? super B> _comparator)
    {
        final List<B> list = getBeans();
        // Sorts the copy only, so the stored insertion order stays unchanged.
        list.sort(_comparator);
        return list;
    }

    /**
     * @param _id an id.
     * @return the bean or null.
     */
    public B getById(K _id)
    {
        // Returns early because a HashMap lookup with null would be valid but meaningless here.
        if (_id == null)
        {
            return null;
        }
        synchronized (beans)
        {
            final B bean = index.get(_id);
            // A hit counts only if the bean still has that id. Example: a bean indexed under "tmp"
            // that now reports "42" misses for "tmp" and forces a rebuild.
            if (bean != null && _id.equals(getId(bean)))
            {
                return bean;
            }
            // The rebuild runs on every miss, including lookups of ids that don't exist, so each
            // such lookup costs one pass over all beans.
            index.clear();
            for (B b : beans)
            {
                final K id = getId(b);
                if (id != null)
                {
                    // putIfAbsent keeps the first bean in list order when two beans share an id;
                    // beans without an id are not indexed.
                    index.putIfAbsent(id, b);
                }
            }
            // Null when no held bean has the id, even after the rebuild.
            return index.get(_id);
        }
    }

    /**
     * @param _bean a bean.
     * @return true if it was added; false if it is held already.
     */
    public boolean add(B _bean)
    {
        synchronized (beans)
        {
            // contains uses equals, so a bean equal to one already held is refused just like the
            // same object; null is refused too.
            if (_bean == null || beans.contains(_bean))
            {
                return false;
            }
            beans.add(_bean);
        }
        // Relay and event run after the lock is released, so listeners that call back into the
        // repository are not made to wait on it.
        relay(_bean, true);
        // With a null old value, PropertyChangeSupport always fires, so every successful add is
        // reported.
        support.firePropertyChange("added", null, _bean);
        return true;
    }

    /**
     * @param _bean a bean.
     * @return true if it was removed.
     */
    public boolean remove(B _bean)
    {
        synchronized (beans)
        {
            if (!beans.remove(_bean))
            {
                return false;
            }
            // Each bean has at most one index entry, so this removes it. Without it, a later hit
            // check could return the removed bean, since it still reports the same id.
            index.values().remove(_bean);
        }
        relay(_bean, false);
        support.firePropertyChange("removed", _bean, null);
        return true;
    }

    /**
     * @param _bean a bean.
     * @return true if it is held.
     */
    public boolean contains(B _bean)
    {
        synchronized (beans)
        {
            return beans.contains(_bean);
        }
    }

    /**
     * @return true if no bean is held.
     */
    public boolean isEmpty()
    {
        synchronized (beans)
        {
            return beans.isEmpty();
        }
    }

    /**
     * @return true once loaded.
     */
    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * @param _loaded the load state; fires "loaded".
     */
    public void setLoaded(boolean _loaded)
    {
        loaded = _loaded;
        // The null old value makes the event fire even when the state does not change, e.g. on a
        // second setLoaded(true).
        support.firePropertyChange("loaded", null, Boolean.valueOf(_loaded));
    }

    /**
     * Attaches or detaches the context's single relay listener on the bean and its nested beans;
     * does nothing when there is no context.
     */
    private void relay(B _bean, boolean _add)
    {
        if (context == null)
        {
            return;
        }
        final PropertyChangeListener relay = context.getRelay();
        final List<JavaBean> all = new ArrayList<JavaBean>();
        all.add(_bean);
        // Nested beans follow the same rules as the bean itself; a null entry, such as a missing
        // info bean, is skipped below.
        all.addAll(getNestedBeans(_bean));
        for (JavaBean bean : all)
        {
            if (bean != null)
            {
                // Always removed first, so adding a bean that already has the relay never
                // registers it twice. On removal this is the only step.
                bean.removePropertyChangeListener(relay);
                if (_add)
                {
                    bean.addPropertyChangeListener(relay);
                }
            }
        }
    }

    /**
     * @param _listener gets "loaded", "added" and "removed".
     */
    public void addPropertyChangeListener(PropertyChangeListener _listener)
    {
        // Listeners here get only repository events, not the changes of individual beans.
        support.addPropertyChangeListener(_listener);
    }

    /**
     * @param _listener the listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener _listener)
    {
        support.removePropertyChangeListener(_listener);
    }
}
