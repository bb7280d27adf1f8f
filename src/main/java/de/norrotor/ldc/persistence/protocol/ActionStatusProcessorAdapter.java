/*
 * Keeps the per-response state of action and status lines. setUp resets the id map and the status
 * list. processAction registers each action by id and links it to a parent that was already seen.
 * processStatus records every status and attaches it to its action. Subclasses plug in through the
 * do... hooks, each called after this bookkeeping.
 */
package de.norrotor.ldc.persistence.protocol;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of processors that receive actions and states. Actions are linked into a tree by their parent id: a
 * top-level action fires the property "actions", a child goes to its parent's "children". States are collected
 * and attached to their action.
 */
public class ActionStatusProcessorAdapter extends JsonProcessorAdapter implements ActionStatusProcessor
{
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Filled in arrival order, so a parent is only found if its line came before its child's.
     */
    private final Map<Long, ResponseAction> actions = new HashMap<Long, ResponseAction>();

    private final List<ResponseStatus> cumulativeStates = new ArrayList<ResponseStatus>();

    @Override
    public void setUp()
    {
        actions.clear();
        cumulativeStates.clear();
        doSetUp();
    }

    @Override
    public void tearDown()
    {
        doTearDown();
    }

    @Override
    public void processAction(ResponseAction _action)
    {
        // An unknown parent id makes the action top-level, so it fires "actions" instead of being
        // linked.
        final ResponseAction parent = _action.getParent() == null ? null : actions.get(_action.getParent());
        if (_action.getId() != null)
        {
            // An action without an id can never be a parent or receive a status; a repeated id
            // replaces the earlier entry.
            actions.put(_action.getId(), _action);
        }
        if (parent != null)
        {
            parent.addChild(_action);
        }
        else
        {
            // The old value is null, so PropertyChangeSupport fires for every action, even for
            // equal ones.
            support.firePropertyChange("actions", null, _action);
        }
        doProcessAction(_action);
    }

    @Override
    public void processStatus(ResponseStatus _status)
    {
        // Every status is kept, including one whose action id is missing or unknown.
        cumulativeStates.add(_status);
        final ResponseAction action = _status.getAction() == null ? null : actions.get(_status.getAction());
        if (action != null)
        {
            action.setStatus(_status);
        }
        doProcessStatus(_status);
    }

    /**
     * @return all states received since setUp, the final one included.
     */
    public List<ResponseStatus> getCumulativeStates()
    {
        // A copy, so callers can neither change the list nor see later additions.
        return new ArrayList<ResponseStatus>(cumulativeStates);
    }

    /**
     * Hook called for each action.
     *
     * @param _action the action.
     */
    protected void doProcessAction(ResponseAction _action)
    {
        // hook
    }

    /**
     * Hook called for each status.
     *
     * @param _status the status.
     */
    protected void doProcessStatus(ResponseStatus _status)
    {
        // hook
    }

    /**
     * Hook called by setUp.
     */
    protected void doSetUp()
    {
        // hook
    }

    /**
     * Hook called by tearDown.
     */
    protected void doTearDown()
    {
        // hook
    }

    /**
     * @param _name     "actions".
     * @param _listener the listener.
     */
    public void addPropertyChangeListener(String _name, PropertyChangeListener _listener)
    {
        support.addPropertyChangeListener(_name, _listener);
    }

    /**
     * @param _name     the property.
     * @param _listener the listener.
     */
    public void removePropertyChangeListener(String _name, PropertyChangeListener _listener)
    {
        support.removePropertyChangeListener(_name, _listener);
    }
}
