/*
 * Blocks on a Worker's result and reduces it to a boolean, logging a failed request, an
 * interruption or an exception at SEVERE.
 */
package de.norrotor.ldc.persistence.net;

import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.utils.logging.LogUtils;

import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Waits for a worker and tells whether its request succeeded; a failure is logged as SEVERE with the request's
 * info.
 */
public class WorkerValidator
{
    private static final Logger LOGGER = LogUtils.getLogger(WorkerValidator.class);

    /**
     * Blocks until the worker is done.
     *
     * @param _worker the worker.
     * @return true if the response did not fail.
     */
    public boolean validate(Worker _worker)
    {
        try
        {
            // get() waits for doInBackground; an exception other than IOException thrown in it
            // arrives here wrapped in ExecutionException.
            final Response response = _worker.get();
            if (response.isFailed())
            {
                LOGGER.severe(response.getRequest() + ": " + response.getRequest().getInfo());
                return false;
            }
            return true;
        }
        catch (InterruptedException _ie)
        {
            // The interrupt flag is restored so that callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
            LOGGER.log(Level.SEVERE, "", _ie);
        }
        catch (ExecutionException _ee)
        {
            LOGGER.log(Level.SEVERE, "", _ee);
        }
        return false;
    }
}
