package de.norrotor.ldc.persistence.protocol;

/**
 * Implementation of an {@link ActionStatusProcessor} just logging received actions and status messages. Use it
 * if you don't want to handle a response action/status at all.
 */
public class ActionStatusLogger extends ActionStatusProcessorAdapter
{
   @Override
    protected void doProcessAction(ResponseAction _action)
   {
      logger.info(_action.getText());
   }


   @Override
    protected void doProcessStatus(ResponseStatus _status)
   {
      // Error and fatal share the severe level. A status that matches none of the four checks is
      // not logged at all.
      if (ResponseStatus.isError(_status) || ResponseStatus.isFatal(_status))
      {
         logger.severe(_status.getText());
      }
      else if (ResponseStatus.isInfo(_status))
      {
         logger.info(_status.getText());
      }
      else if (ResponseStatus.isWarning(_status))
      {
         logger.warning(_status.getText());
      }
   }
}
