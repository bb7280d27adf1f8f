package de.norrotor.ldc.ui.shared.adapter;

import de.norrotor.ldc.domain.JavaBean;

import java.util.List;

import javax.swing.Action;

/**
 * {@link ActionQueue} describes the actions used to build tool bars and popup menus.
 *
 */
public interface ActionQueue {

    /**
     * Used to separate actions in the {@link ActionQueue}
     */
    String SEPARATOR = "separator";

    /**
     * Marks a gap in the {@link ActionQueue}
     */
    String GAP = "gap";

    /**
     * Marks a glue in the {@link ActionQueue}
     */
    String GLUE = "glue";

    /**
     * Marks the next action to be ignored in the popup menu
     */
    String IGNORE_NEXT_IN_POPUP = "ignore_next_in_popup";

    /**
     * Marks the next action to be ignored in the tool bar
     */
    String IGNORE_NEXT_IN_TOOLBAR = "ignore_next_in_toolbar";

    /**
     * Begins a group of toggle {@link Action}s.
     */
    String TOGGLE_BEGIN = "toggleBegin";

    /**
     * Ends a group of toggle {@link Action}s.
     */
    String TOGGLE_END = "toggleEnd";

    /**
     * Begins a group of state {@link Action}s.
     */
    String STATE_BEGIN = "stateBegin";

    /**
     * Ends a group of state {@link Action}s.
     */
    String STATE_END = "stateEnd";

    /**
     * Begins a group of inverse state {@link Action}s.
     */
    String INVERSE_STATE_BEGIN = "inverseStateBegin";

    /**
     * Ends a group of inverse state {@link Action}s.
     */
    String INVERSE_STATE_END = "inverseStateEnd";

    /**
     * Begins a popup nested in a popup.
     * <p>Must always be used with the {@link ActionQueue#POPUP_AND_POPUP_END} constant!</p>
     */
    String POPUP_AND_POPUP_BEGIN = "popupAndPopupBegin";

    /**
     * Ends a popup nested in a popup.
     * <p>Must always be associated with the {@link ActionQueue#POPUP_AND_POPUP_BEGIN} constant!</p>
     */
    String POPUP_AND_POPUP_END = "popupAndPopupEnd";

    /**
     * Begins an action combined with a popup.
     * <p>Must always be used with the {@link ActionQueue#ACTION_AND_POPUP_END} constant!</p>
     */
    String ACTION_AND_POPUP_BEGIN = "actionAndPopupBegin";

    /**
     * Ends an action combined with a popup.
     * <p>Must always be associated with the {@link ActionQueue#ACTION_AND_POPUP_BEGIN} constant!</p>
     */
    String ACTION_AND_POPUP_END = "actionAndPopupEnd";

    /**
     * Marks an end in the action queue
     */
    String END = "end";


    /**
     * @param _actionName the name of the {@link Action}
     * @return the searched {@link Action}
     */
    Action getAction(final String _actionName);


    /**
     * @return the names of the actions and the {@link ActionQueue} constants
     */
    List<String> getActionQueue();


    /**
     * @return the reference {@link JavaBean}
     */
    JavaBean getReferenceBean();

}
