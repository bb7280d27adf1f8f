package de.norrotor.ldc.persistence.protocol;

/**
 * Processors implementing this interface can be set as listener for
 * receiving actions and/or status.
 */
public interface ActionStatusProcessor extends JsonProcessor
{
   /**
    * Processes a command action.
    *
    * @param   _action  action to be processed.
    */
   void processAction(ResponseAction _action);


   /**
    * Processes a command status.
    *
    * @param   _status  status to be processed.
    */
   void processStatus(ResponseStatus _status);
}
