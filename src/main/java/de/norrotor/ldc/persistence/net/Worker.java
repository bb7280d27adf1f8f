/*
 * Runs one request in the background on a connection borrowed from a CommunicationManager and
 * turns the final status line into a Response. doInBackground acquires the connection and runs the
 * processor's setUp. It then sends through sendPooled, which gives a reused connection one retry
 * on a fresh one. readResponse then routes every line through call(), which queues it to the event
 * dispatch thread or runs it inline by processor level. The connection always goes back to the
 * manager in finally; the request's info and status are set next, and tearDown comes last.
 * showProgress adds a status-bar bar that follows the progress set by progress().
 */
package de.norrotor.ldc.persistence.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.norrotor.ldc.persistence.protocol.ActionStatusProcessor;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.ldc.persistence.protocol.ResponseAction;
import de.norrotor.ldc.persistence.protocol.ResponseStatus;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootView;
import de.norrotor.utils.logging.LogUtils;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Runs one request on a pooled connection and feeds the response lines to its processor: data lines to
 * {@link Processor#processLine(String)}, {@code %a:}/{@code %s:} lines to an {@link ActionStatusProcessor}, the final
 * {@code %e:} status ends the response. Processors of level {@link Processor.ProcessorLevel#EVENT_DISPATCH_THREAD}
 * get all their calls on the event dispatch thread, in order, through invokeLater; the worker never waits for
 * them, so {@link #get()} may be called on the event dispatch thread. A processor with a description gets a
 * progress bar in the status bar, filled by the data lines when the request tells how many to expect.
 */
public class Worker extends SwingWorker<Response, String>
{
    /** Prefix of an action line. */
    public static final String ACTION_PREFIX = "%a:";

    /** Prefix of a status line. */
    public static final String STATUS_PREFIX = "%s:";

    /** Prefix of the final status line. */
    public static final String END_PREFIX = "%e:";

    private static final Logger LOGGER = LogUtils.getLogger(Worker.class);

    private final Request request;

    private final Processor processor;

    private final CommunicationManager manager;

    /** Shown while a processor with a description runs; touched on the event dispatch thread only. */
    private JProgressBar progressBar;

    /**
     * @param _request   the request.
     * @param _processor the processor of the response.
     * @param _manager   the manager lending the connection.
     */
    Worker(Request _request, Processor _processor, CommunicationManager _manager)
    {
        request = _request;
        processor = _processor;
        manager = _manager;
    }

    /**
     * @return the processor.
     */
    public Processor getProcessor()
    {
        return processor;
    }

    /**
     * Shows a progress bar in the status bar while a processor with a description runs.
     */
    void showProgress()
    {
        final String description = processor.getDescription();
        // Without a description no bar is made, so done() finds progressBar null and removes
        // nothing.
        if (description == null)
        {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            progressBar = RootView.getStatusBar().createNewProgressBar(description);
            // With no expected line count there is no percentage to show; progress() then never
            // calls setProgress either.
            progressBar.setIndeterminate(request.getDataNumber() == null);
            addPropertyChangeListener(_evt -> {
                if ("progress".equals(_evt.getPropertyName()))
                {
                    // SwingWorker's progress property lies in 0..100, the same as the bar's
                    // default range.
                    progressBar.setValue(((Integer) _evt.getNewValue()).intValue());
                }
            });
        });
    }

    @Override
    protected void done()
    {
        // done() runs on the event dispatch thread, as the runnable from showProgress does, so
        // progressBar is only ever touched there.
        if (progressBar != null)
        {
            RootView.getStatusBar().removeProgressBar(progressBar);
            progressBar = null;
        }
    }

    @Override
    protected Response doInBackground()
    {
        request.setStatus(Request.RequestStatus.RUNNING);
        // A request object can be sent again, so info from an earlier run is cleared first.
        request.setInfo(null);
        ResponseStatus end = null;
        String failure = null;
        AbstractConnection connection = null;
        // Records that setUp was already called, so the catch block calls it only when acquire
        // failed, and tearDown always follows a setUp.
        boolean setUp = false;
        try
        {
            connection = manager.acquire(request.getCommand());
            processor.setConnection(connection);
            call(processor::setUp);
            setUp = true;
            if (!sendPooled(connection))
            {
                // the pooled connection was closed by the server meanwhile: once more on a new one
                connection.close();
                // Cleared before the second acquire so that, if acquire throws, finally does not
                // hand the closed connection back.
                connection = null;
                connection = manager.acquire(request.getCommand());
                processor.setConnection(connection);
                // The retry sends without the probe; if this send fails too, the IOException goes
                // to the catch block.
                connection.send(request);
            }
            end = readResponse(connection);
            // readResponse returns null when the stream ended before an end line.
            if (end == null)
            {
                failure = "connection lost";
            }
        }
        catch (IOException _ioe)
        {
            LOGGER.log(Level.FINE, request.toString(), _ioe);
            // An IOException without a message gets the same text as a stream that ended early.
            failure = _ioe.getMessage() == null ? "connection lost" : _ioe.getMessage();
            if (!setUp)
            {
                // Even when no connection could be acquired, the processor sees setUp before the
                // tearDown below.
                call(processor::setUp);
            }
        }
        finally
        {
            if (connection != null)
            {
                // end is still null after any failure, and the manager receives it together with
                // the connection.
                manager.release(connection, request, end);
            }
        }
        final Response response = new Response(request, end);
        request.setInfo(end != null ? end.getText() : failure);
        // isFailed counts a missing end status as failure, so every IOException or early end marks
        // the request FAILED; info then holds the failure text instead of the end status text.
        request.setStatus(response.isFailed() ? Request.RequestStatus.FAILED : Request.RequestStatus.OK);
        // An ActionStatusProcessor also gets the final status, after all earlier states; the
        // warning is logged only for other processors or when no end line came.
        if (end != null && processor instanceof ActionStatusProcessor)
        {
            final ResponseStatus status = end;
            call(() -> ((ActionStatusProcessor) processor).processStatus(status));
        }
        else if (response.isFailed())
        {
            LOGGER.log(Level.WARNING, request + ": " + request.getInfo());
        }
        // For processors on the event dispatch thread, tearDown is queued after every earlier
        // call, so it runs after all lines, when the request's status is already final.
        call(processor::tearDown);
        return response;
    }

    /**
     * Sends the request; on a pooled connection (and without a stream to upload) it also waits for the first line
     * of the response, which is then read again by {@link #readResponse(AbstractConnection)}.
     *
     * @return false if a pooled connection turned out to be closed.
     */
    private boolean sendPooled(AbstractConnection _connection) throws IOException
    {
        // A fresh connection is sent to without a probe, and so is a request followed by upload
        // bytes.
        if (!_connection.reused || request.getIs() != null)
        {
            _connection.send(request);
            return true;
        }
        try
        {
            _connection.send(request);
            // Marking, reading one character and resetting checks that a response arrived without
            // consuming it; -1 means the server closed the reused connection.
            _connection.getReader().mark(1);
            if (_connection.getReader().read() < 0)
            {
                return false;
            }
            _connection.getReader().reset();
            return true;
        }
        catch (IOException _ioe)
        {
            // An IO failure on a reused connection counts as a closed one and leads to the single
            // retry.
            LOGGER.log(Level.FINE, "", _ioe);
            return false;
        }
    }

    /**
     * Reads lines up to the end line.
     *
     * @return the final status or null if the stream ended before.
     */
    private ResponseStatus readResponse(AbstractConnection _connection) throws IOException
    {
        int lines = 0;
        String line;
        while ((line = _connection.readLine()) != null)
        {
            if (line.startsWith(END_PREFIX))
            {
                // A malformed end line still ends the response, as an ERROR whose text is the raw
                // rest of the line.
                final JsonObject json = parse(line);
                return json != null ? ResponseStatus.fromJson(json) : new ResponseStatus(ResponseStatus.Type.ERROR,
                    line.substring(END_PREFIX.length()), null, null);
            }
            else if (line.startsWith(ACTION_PREFIX) || line.startsWith(STATUS_PREFIX))
            {
                final JsonObject json = parse(line);
                // Action and status lines with invalid JSON, or for a processor that is not an
                // ActionStatusProcessor, are only logged.
                if (json != null && processor instanceof ActionStatusProcessor)
                {
                    final ActionStatusProcessor asp = (ActionStatusProcessor) processor;
                    if (line.startsWith(ACTION_PREFIX))
                    {
                        final ResponseAction action = new ResponseAction(json);
                        call(() -> asp.processAction(action));
                    }
                    else
                    {
                        final ResponseStatus status = ResponseStatus.fromJson(json);
                        call(() -> asp.processStatus(status));
                    }
                }
                else
                {
                    LOGGER.fine(line);
                }
            }
            else
            {
                final String data = line;
                call(() -> processor.processLine(data));
                // Only data lines count toward progress; action and status lines do not.
                lines++;
                progress(lines);
            }
        }
        return null;
    }

    private void progress(int _lines)
    {
        final Integer expected = request.getDataNumber();
        // A null or zero expected count leaves progress unchanged, which also avoids dividing by
        // zero.
        if (expected != null && expected > 0)
        {
            // The long product avoids int overflow; for example, 37 of 150 expected lines gives
            // 3700 / 150 = 24.
            final int progress = (int) (100L * _lines / expected);
            if (progress > 100)
            {
                LOGGER.finest(I18N.getLocalizedString("logging.persistence.worker.illegal_progress"));
            }
            // setProgress rejects values above 100, so a surplus of lines is capped at 100.
            setProgress(Math.min(100, progress));
        }
    }

    private JsonObject parse(String _line)
    {
        try
        {
            // All three prefixes are three characters long, so END_PREFIX's length strips
            // whichever one the line has.
            return JsonParser.parseString(_line.substring(END_PREFIX.length())).getAsJsonObject();
        }
        catch (RuntimeException _re)
        {
            LOGGER.warning(I18N.getLocalizedString("logging.persistence.connection.invalid_response") + ": " + _line);
            return null;
        }
    }

    /**
     * Calls the processor on its level's thread; a failure of a background processor is logged and reading
     * goes on.
     */
    private void call(Runnable _call)
    {
        if (processor.getLevel() == Processor.ProcessorLevel.EVENT_DISPATCH_THREAD)
        {
            // Queued calls are never awaited, so an exception they throw is not caught here but
            // reaches the event dispatch thread.
            SwingUtilities.invokeLater(_call);
        }
        else
        {
            try
            {
                // A background processor runs inline on the worker thread, in line order.
                _call.run();
            }
            catch (RuntimeException _re)
            {
                LOGGER.log(Level.SEVERE, request.toString(), _re);
            }
        }
    }
}
