/*
 * Pairs a request with the final status the Worker read, and reduces that pair to failed or not.
 */
package de.norrotor.ldc.persistence.protocol;

/**
 * Outcome of a request: its final status, or none if the response did not end properly.
 */
public class Response
{
    private final Request request;

    private final ResponseStatus status;

    /**
     * @param _request the request answered.
     * @param _status  the final status; null if the connection broke before the end line.
     */
    public Response(Request _request, ResponseStatus _status)
    {
        request = _request;
        status = _status;
    }

    /**
     * @return the request answered.
     */
    public Request getRequest()
    {
        return request;
    }

    /**
     * @return the final status or null.
     */
    public ResponseStatus getStatus()
    {
        return status;
    }

    /**
     * @return true if the final status is missing, ERROR or FATAL.
     */
    public boolean isFailed()
    {
        // The null check comes first, so the ResponseStatus checks never see null; every other
        // status type counts as success.
        return status == null || ResponseStatus.isError(status) || ResponseStatus.isFatal(status);
    }
}
