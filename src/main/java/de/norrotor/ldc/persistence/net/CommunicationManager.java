/*
 * Runs every request on a pooled daemon thread through a Worker, which borrows a connection with
 * acquire and hands it back with release. New connections, except those for AUTH, are logged in
 * with the stored session before use. refresh and reconnect perform the login, load data through
 * DataLoader and start a ticker thread. The ticker keeps one STATE_TICKER stream open and feeds
 * its lines to a state processor, and a timer pings the server periodically. Workers, the ticker
 * and the login code share the idle pool, the generation counter and the connected flag. closeAll
 * bumps the generation so that connections from an older login are closed instead of pooled.
 */
package de.norrotor.ldc.persistence.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jgoodies.uif.application.ApplicationContext;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.persistence.morpher.Defaults;
import de.norrotor.ldc.persistence.morpher.Encoder;
import de.norrotor.ldc.persistence.protocol.ActionStatusLogger;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.ldc.persistence.protocol.ResponseStatus;
import de.norrotor.ldc.persistence.protocol.ServerOptions;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.main.AuthDialog;
import de.norrotor.utils.Settings;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Connects the console to the school server: logs in, lends pooled connections to {@link Worker}s (one request
 * per connection at a time; each new connection first authenticates with the session), keeps the state ticker
 * running and pings idle connections. Bound property "connected" (Boolean).
 */
public class CommunicationManager
{
    /** Number of failed logins after which the console exits. */
    static final int MAX_LOGIN_ATTEMPTS = 3;

    private static final Logger LOGGER = LogUtils.getLogger(CommunicationManager.class);

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final CommunicationManager INSTANCE = new CommunicationManager();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Cached pool: there is one thread per concurrent worker, reused when idle. Daemon threads
     * keep blocked requests from holding the JVM open at exit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(_r -> {
        final Thread t = new Thread(_r, "ldc-worker");
        t.setDaemon(true);
        return t;
    });

    /**
     * Guarded by synchronizing on the deque itself. push and poll both work at the head, so the
     * most recently released connection is lent first.
     */
    private final Deque<AbstractConnection> idle = new ArrayDeque<AbstractConnection>();

    /**
     * Source of processor ids; the first request gets 1.
     */
    private final AtomicLong ids = new AtomicLong();

    private volatile boolean connected;

    private volatile JsonObject login;

    /**
     * Identity of the current ticker thread. runTicker keeps looping only while this field equals
     * its own thread, so clearing the field stops the loop.
     */
    private Thread ticker;

    /**
     * Kept so that stopTicker can close the ticker's connection from another thread.
     */
    private volatile AbstractConnection tickerConnection;

    private Timer pingTimer;

    /** Counts the logins; connections of an earlier one are not pooled again. */
    private volatile int generation;

    /**
     * @return the manager of the console.
     */
    public static CommunicationManager getInstance()
    {
        return INSTANCE;
    }

    private CommunicationManager()
    {
        // singleton
    }

    /**
     * Sends a request; its actions and states are logged.
     *
     * @param _request the request.
     * @return the running worker.
     */
    public Worker request(Request _request)
    {
        return request(_request, new ActionStatusLogger());
    }

    /**
     * Sends a request in the background. Never blocks; if the server cannot be reached the worker yields a
     * failed response.
     *
     * @param _request   the request.
     * @param _processor the processor of the response.
     * @return the running worker.
     */
    public Worker request(Request _request, Processor _processor)
    {
        _processor.setId(ids.incrementAndGet());
        final Worker worker = new Worker(_request, _processor, this);
        worker.showProgress();
        executor.execute(worker);
        return worker;
    }

    /**
     * Lends a connection: a fresh one for AUTH, otherwise an idle one or a new one authenticated with the
     * session.
     */
    AbstractConnection acquire(Command _command) throws IOException
    {
        // AUTH carries its own credentials, so it gets a fresh, unauthenticated connection and
        // never a pooled one that is already logged in.
        if (_command == Command.AUTH)
        {
            return open();
        }
        synchronized (idle)
        {
            // The pool lock is held only for the poll. Opening and authenticating a new connection
            // below therefore does not block release on other threads.
            final AbstractConnection connection = idle.poll();
            if (connection != null)
            {
                // reused tells the caller that the server may have closed this connection while it
                // sat idle.
                connection.reused = true;
                return connection;
            }
        }
        final AbstractConnection connection = open();
        try
        {
            // If the session login fails, the new connection is closed before the exception
            // propagates, so it is neither leaked nor pooled.
            authenticate(connection);
        }
        catch (IOException _ioe)
        {
            connection.close();
            throw _ioe;
        }
        return connection;
    }

    /**
     * Takes a connection back after a response. It goes back to the pool if the response ended properly, it is
     * logged in and it belongs to the current login; a broken connection marks the server unreachable.
     *
     * @param _connection the connection.
     * @param _request    the request it carried.
     * @param _end        the final status or null if the response did not end.
     */
    void release(AbstractConnection _connection, Request _request, ResponseStatus _end)
    {
        // No final status means the response broke off mid-stream. The connection's state is then
        // unknown, so it is dropped and the server is reported unreachable.
        if (_end == null)
        {
            _connection.close();
            setConnected(false);
            return;
        }
        // A connection whose AUTH failed is never pooled, because it is not logged in.
        final boolean failedAuth = _request.getCommand() == Command.AUTH && (ResponseStatus.isError(_end)
            || ResponseStatus.isFatal(_end));
        synchronized (idle)
        {
            // The pool cap is net.connection_number minus one, but at least one: with the default
            // of 3, up to 2 connections stay idle, and with a setting of 1 or 0, one still does. A
            // connection stamped with an older generation, or one no longer connected, falls
            // through and is closed.
            if (!failedAuth && _connection.generation == generation && _connection.isConnected()
                && idle.size() < Math.max(1, Settings.getInt("net.connection_number", 3) - 1))
            {
                idle.push(_connection);
                return;
            }
        }
        _connection.close();
    }

    private AbstractConnection open() throws IOException
    {
        // When the settings are absent, the defaults are localhost, port 4711 and a 5000 ms
        // timeout.
        final SocketConnection connection = new SocketConnection(Settings.getString("net.server_host", "localhost"),
            Settings.getInt("net.server_port", 4711), Settings.getInt("net.connection_timeout", 5000));
        try
        {
            connection.connect();
        }
        catch (IOException _ioe)
        {
            // A failed connect marks the server unreachable before the exception reaches the
            // caller.
            setConnected(false);
            throw _ioe;
        }
        // Stamped with the generation that is current at open time; release compares it later.
        connection.generation = generation;
        setConnected(true);
        return connection;
    }

    /**
     * Logs a new connection in with the current session.
     */
    private void authenticate(AbstractConnection _connection) throws IOException
    {
        // Without a session there is nothing to log in with, so the connection is refused before
        // anything is sent.
        final String session = Auth.getInstance().getSession();
        if (session == null)
        {
            throw new IOException(I18N.getLocalizedString("logging.auth.session.failure"));
        }
        final Request request = new Request(Command.AUTH);
        request.putPlainData("session", session);
        _connection.send(request);
        String line;
        // Lines before the end line are ignored; only the final status decides the outcome.
        while ((line = _connection.readLine()) != null)
        {
            if (line.startsWith(Worker.END_PREFIX))
            {
                // The text after the end prefix is a JSON object holding the status.
                final ResponseStatus status = ResponseStatus.fromJson(JsonParser.parseString(
                    line.substring(Worker.END_PREFIX.length())).getAsJsonObject());
                if (ResponseStatus.isError(status) || ResponseStatus.isFatal(status))
                {
                    throw new IOException(I18N.getLocalizedString("logging.auth.session.failure"));
                }
                return;
            }
        }
        // The stream ended before any end line arrived.
        throw new IOException("connection lost");
    }

    /**
     * Closes all idle connections and stops the ticker.
     */
    private void closeAll()
    {
        // Stopping the ticker also closes its own connection, which is never in the pool.
        stopTicker();
        synchronized (idle)
        {
            // Incremented under the pool lock, so no release can push an old-generation connection
            // after the pool is cleared. Connections that are lent out at this moment are closed
            // when they come back.
            generation++;
            for (AbstractConnection connection : idle)
            {
                connection.close();
            }
            idle.clear();
        }
    }

    /**
     * Connects and logs in, asking for credentials through the AuthDialog when none are given or they fail;
     * after {@link #MAX_LOGIN_ATTEMPTS} failures the console exits. Then loads the data and starts the state
     * ticker. Blocks; call it off the event dispatch thread.
     */
    public synchronized void refresh()
    {
        closeAll();
        final Auth auth = Auth.getInstance();
        int failures = 0;
        while (true)
        {
            // The dialog is shown up front only when there is no session and the user or password
            // is missing. With a session, the first attempt reuses it.
            if (auth.getSession() == null && (StringUtils.isEmptyString(auth.getUser()) || auth.getPassword() == null
                || auth.getPassword().length == 0))
            {
                showAuthDialog();
            }
            final Boolean ok = login();
            // null means the server was unreachable rather than that it refused, so it neither
            // counts as a failure nor asks for credentials again.
            if (ok == null)
            {
                // server unreachable: the status bar shows it, a double click reconnects
                return;
            }
            if (ok.booleanValue())
            {
                break;
            }
            // Clearing the session makes the next attempt log in with user and password instead.
            auth.setSession(null);
            // Example: the first and second refusals reopen the dialog. The third leaves failures
            // at 3, ends the loop and exits the application if one is running.
            if (++failures >= MAX_LOGIN_ATTEMPTS)
            {
                LOGGER.severe(I18N.getLocalizedString("logging.auth.login.failure.exceeded"));
                if (ApplicationContext.getInstance().getApplication() != null)
                {
                    ApplicationContext.getInstance().getApplication().exit();
                }
                return;
            }
            showAuthDialog();
        }
        // Reached only after a successful login; the data is loaded before the ticker starts.
        DataLoader.getInstance().loadNeededContext();
        startTicker();
    }

    /**
     * Fetches the privileges of the current session again, e.g. after a DSB_AUTH.
     */
    public void refreshSession()
    {
        // Runs only when a session exists. A refusal and an unreachable server are both logged as
        // a session failure.
        if (Auth.getInstance().getSession() != null && !Boolean.TRUE.equals(login()))
        {
            LOGGER.severe(I18N.getLocalizedString("logging.auth.session.failure"));
        }
    }

    /**
     * Drops all connections and, after {@code net.reconnect_delay} ms, logs in again with the session and restarts
     * the ticker; without a valid session it falls back to {@link #refresh()}. Runs in the background.
     */
    public void reconnect()
    {
        executor.execute(() -> {
            // Holding the instance lock serializes this with refresh and with other reconnects.
            synchronized (this)
            {
                LOGGER.info(I18N.getLocalizedString("logging.persistence.net.reconnect"));
                closeAll();
                try
                {
                    // Waits net.reconnect_delay ms (default 1000) before logging in again.
                    Thread.sleep(Settings.getInt("net.reconnect_delay", 1000));
                }
                catch (InterruptedException _ie)
                {
                    // Restores the interrupt flag and gives up without logging in.
                    Thread.currentThread().interrupt();
                    return;
                }
                // A missing session is treated like a refused login, which leads to a full refresh
                // below.
                final Boolean ok = Auth.getInstance().getSession() != null ? login() : Boolean.FALSE;
                if (Boolean.TRUE.equals(ok))
                {
                    // Only the states are reloaded here, not the full data set that refresh loads.
                    DataLoader.getInstance().loadStates();
                    startTicker();
                }
                else if (ok != null)
                {
                    // A refused session is cleared so that refresh asks for user and password.
                    // When the server is unreachable (null), nothing more happens.
                    Auth.getInstance().setSession(null);
                    refresh();
                }
            }
        });
    }

    /**
     * Sends AUTH with the session or with user and password and takes over session, privileges and options.
     *
     * @return true on success, false if the server refused, null if it could not be reached.
     */
    private Boolean login()
    {
        final Auth auth = Auth.getInstance();
        // A stored session takes precedence over user and password.
        final Request request = new Request(Command.AUTH);
        if (auth.getSession() != null)
        {
            request.putPlainData("session", auth.getSession());
        }
        else
        {
            LOGGER.info(I18N.getLocalizedString("logging.auth.start"));
            request.putPlainData("user", auth.getUser());
            // A null password is sent as an empty one. The password goes out as base64 of its
            // UTF-8 bytes, behind Defaults.BASE64_PREFIX.
            final char[] password = auth.getPassword() == null ? new char[0] : auth.getPassword();
            request.putPlainData("password", Defaults.BASE64_PREFIX + new Encoder().toBase64String(
                new String(password).getBytes(StandardCharsets.UTF_8)));
            try
            {
                // The host name is optional. A lookup failure is only logged at FINE, and the
                // request goes out without it.
                request.putPlainData("hostname", InetAddress.getLocalHost().getHostName());
            }
            catch (IOException _ioe)
            {
                LOGGER.log(Level.FINE, "", _ioe);
            }
        }
        // The one-element array lets the anonymous processor hand the JSON object back to this
        // method.
        final JsonObject[] reply = new JsonObject[1];
        final Response response;
        try
        {
            // get waits for the worker's result. Any exception from it counts as unreachable.
            response = request(request, new JsonProcessorAdapter()
            {
                @Override
                public void processJson(JsonObject _object)
                {
                    reply[0] = _object;
                }
            }).get();
        }
        catch (Exception _e)
        {
            LOGGER.log(Level.SEVERE, "", _e);
            return null;
        }
        // A missing status means the response never ended, which counts as unreachable rather than
        // refused.
        if (response.getStatus() == null)
        {
            return null;
        }
        // A reply without a data object counts as refused, even when the status is fine.
        if (response.isFailed() || reply[0] == null)
        {
            LOGGER.severe(I18N.getLocalizedString("logging.auth.authentication.failure"));
            return Boolean.FALSE;
        }
        final JsonObject json = reply[0];
        // Stored before the privilege check, so getLogin returns this reply even when the user
        // lacks the run privilege.
        login = json;
        if (json.has("session") && json.get("session").isJsonPrimitive())
        {
            // The session and uid from the reply replace what was entered, so later logins use the
            // session.
            auth.setSession(json.get("session").getAsString());
        }
        if (json.has("uid") && json.get("uid").isJsonPrimitive())
        {
            auth.setUser(json.get("uid").getAsString());
        }
        final JsonElement options = json.get("options");
        if (options != null && options.isJsonObject())
        {
            final JsonObject o = options.getAsJsonObject();
            final ServerOptions serverOptions = new ServerOptions();
            // A missing serverProfilesAllowed means allowed: options {} gives true, and
            // {"serverProfilesAllowed":false} gives false.
            serverOptions.setServerProfilesAllowed(!o.has("serverProfilesAllowed") || o.get("serverProfilesAllowed").getAsBoolean());
            Session.getInstance().setServerProfilesAllowed(serverOptions.isServerProfilesAllowed());
        }
        final JsonElement privs = json.get("privs");
        // the security manager listens to the privileges from its creation on
        final SecurityManager securityManager = SecurityManager.getInstance();
        // A missing or non-object privs value clears the privileges.
        auth.setPrivs(privs != null && privs.isJsonObject() ? privs.getAsJsonObject() : null);
        // Lacking PRIV_LDC_RUN turns a successful AUTH into a refusal, which refresh counts as a
        // failed attempt.
        if (!securityManager.isAuthorized(Privilege.PRIV_LDC_RUN))
        {
            LOGGER.severe(I18N.getLocalizedString("logging.auth.insufficient_user_privileges"));
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Opens the AuthDialog on the event dispatch thread and waits for it; its cancel ends the console.
     */
    private void showAuthDialog()
    {
        final Runnable open = () -> new AuthDialog(Auth.getInstance()).open();
        // On the event dispatch thread the dialog is run directly, because invokeAndWait throws
        // when called from that thread.
        if (SwingUtilities.isEventDispatchThread())
        {
            open.run();
            return;
        }
        try
        {
            // Failures while waiting are only logged. The loop in refresh then tries to log in
            // with whatever Auth holds.
            SwingUtilities.invokeAndWait(open);
        }
        catch (Exception _e)
        {
            LOGGER.log(Level.SEVERE, "", _e);
        }
    }

    /**
     * @return the data object of the last successful AUTH: session, uid, host, privs, options.
     */
    public JsonObject getLogin()
    {
        return login;
    }

    /**
     * Starts the STATE_TICKER connection (and the ping timer); it reconnects on loss.
     */
    private synchronized void startTicker()
    {
        // Any earlier ticker and timer are stopped first, so at most one of each runs.
        stopTicker();
        final Thread thread = new Thread(this::runTicker, "ldc-state-ticker");
        thread.setDaemon(true);
        ticker = thread;
        thread.start();
        final int period = Settings.getInt("net.ping_period", 30000);
        pingTimer = new Timer("ldc-ping", true);
        // The first ping comes after one period, then one every net.ping_period ms (default
        // 30000). Each ping goes through request like any other call, and none is sent without a
        // session.
        pingTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (Auth.getInstance().getSession() != null)
                {
                    request(new Request(Command.PING), new ActionStatusLogger());
                }
            }
        }, period, period);
    }

    private synchronized void stopTicker()
    {
        if (pingTimer != null)
        {
            pingTimer.cancel();
            pingTimer = null;
        }
        // ticker is cleared before the interrupt, so the old thread sees that it is no longer
        // current when it wakes.
        final Thread thread = ticker;
        ticker = null;
        if (thread != null)
        {
            thread.interrupt();
        }
        // Closing the connection from this thread ends the ticker's blocking read.
        final AbstractConnection connection = tickerConnection;
        if (connection != null)
        {
            connection.close();
        }
    }

    private void runTicker()
    {
        // One processor serves every ticker connection across reconnects.
        final Processor processor = DataLoader.getInstance().createStateProcessor();
        boolean first = true;
        while (ticker == Thread.currentThread())
        {
            AbstractConnection connection = null;
            try
            {
                // acquire may hand out an idle pooled connection or open and log in a new one.
                // Either way, this connection is closed in finally and never returned to the pool.
                connection = acquire(Command.STATE_TICKER);
                tickerConnection = connection;
                // stopTicker may have run during acquire, before tickerConnection was set. This
                // check ends the loop instead of starting a stream that stopTicker could not
                // close.
                if (ticker != Thread.currentThread())
                {
                    break;
                }
                connection.send(new Request(Command.STATE_TICKER));
                if (!first)
                {
                    // states changed while the ticker was away
                    executor.execute(DataLoader.getInstance()::loadStates);
                }
                first = false;
                String line;
                // Reads until the stream ends or an end line arrives. Action and status lines are
                // skipped, and all other lines go to the state processor.
                while ((line = connection.readLine()) != null && !line.startsWith(Worker.END_PREFIX))
                {
                    if (!line.startsWith(Worker.ACTION_PREFIX) && !line.startsWith(Worker.STATUS_PREFIX))
                    {
                        processor.processLine(line);
                    }
                }
            }
            catch (IOException | RuntimeException _e)
            {
                LOGGER.log(Level.FINE, "", _e);
            }
            finally
            {
                if (connection != null)
                {
                    connection.close();
                }
            }
            // A stop during the read ends the loop without marking the server unreachable.
            if (ticker != Thread.currentThread())
            {
                break;
            }
            // Losing the ticker stream marks the server unreachable until the next successful
            // open.
            setConnected(false);
            try
            {
                Thread.sleep(Settings.getInt("net.reconnect_delay", 1000));
            }
            catch (InterruptedException _ie)
            {
                // An interrupt while waiting means stopTicker ran, so the loop ends.
                break;
            }
            LOGGER.info(I18N.getLocalizedString("logging.persistence.net.reconnect"));
        }
    }

    /**
     * @return true while the server is reachable.
     */
    public boolean isConnected()
    {
        return connected;
    }

    private void setConnected(boolean _connected)
    {
        final boolean old = connected;
        connected = _connected;
        // PropertyChangeSupport fires only when the value actually changes, so repeated calls with
        // the same state reach no listener.
        support.firePropertyChange("connected", Boolean.valueOf(old), Boolean.valueOf(_connected));
    }

    /**
     * @param _name     "connected".
     * @param _listener the listener.
     */
    public void addPropertyChangeListener(String _name, PropertyChangeListener _listener)
    {
        support.addPropertyChangeListener(_name, _listener);
    }
}
