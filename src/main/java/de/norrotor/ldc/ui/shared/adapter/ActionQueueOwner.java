package de.norrotor.ldc.ui.shared.adapter;

/**
 * Interface for classes which provide {@link ActionQueue}-Data.
 *
 */
public interface ActionQueueOwner {


    /**
     * @return the {@link ActionQueue} of this owner
     */
    ActionQueue getActionQueue();

}
