/*
 * Runs the request worker against a bare ServerSocket on loopback. Its accept thread acknowledges
 * an AUTH line and then plays back the lines in the static script field on each connection. A
 * Recorder processor logs every callback, marked with @edt when it ran on the event thread. Tests
 * can therefore assert the exact order of setUp, lines, actions, child actions, states and
 * tearDown, and which thread each came on. Each test then checks the Response, the Request status
 * and info, and WorkerValidator's verdict, including for a reply without an end line and for a
 * wait made on the event thread.
 */
package de.norrotor.ldc.persistence.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.persistence.protocol.ActionStatusProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.ldc.persistence.protocol.ResponseAction;
import de.norrotor.ldc.persistence.protocol.ResponseStatus;
import de.norrotor.ldc.security.Auth;
import de.norrotor.utils.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Response framing and status handling of the Worker against a scripted server: each connection answers AUTH
 * session=... with ok, then the next request with the lines given to {@link #script(String...)}, and closes.
 */
class WorkerTest
{
    private static ServerSocket server;

    /**
     * Volatile because a test thread writes it and the accept thread reads it; each connection
     * plays the list current when it is read.
     */
    private static volatile List<String> script = Collections.emptyList();

    @BeforeAll
    static void startServer() throws Exception
    {
        // Settings go to a temporary file before the host and port are written below.
        System.setProperty(Settings.USER_FILE_PROPERTY, File.createTempFile("ldc-settings", ".properties").getPath());
        // Backlog 10, bound to loopback only, on a free port that the settings are then pointed
        // at.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final Thread accept = new Thread(() -> {
            while (!server.isClosed())
            {
                try (Socket socket = server.accept())
                {
                    final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    final PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                    // On an AUTH line, ok is sent as the end line, and the next line, the actual
                    // request, is read and dropped before the script plays. A connection closed
                    // before its first line throws here and ends in the catch.
                    if (in.readLine().startsWith("AUTH"))
                    {
                        out.println("%e:{\"type\":\"ok\"}");
                        in.readLine();
                    }
                    // The try closes the socket after the script, so a script without a %e: end
                    // line leaves the worker with only the close.
                    script.forEach(out::println);
                }
                catch (Exception _e)
                {
                    // next connection
                }
            }
        });
        // A daemon thread, so the accept loop does not keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
        Settings.set("net.server_host", "localhost");
        Settings.set("net.server_port", server.getLocalPort());
        // A preset session makes the worker open each connection with AUTH session=..., which the
        // accept loop answers with ok.
        Auth.getInstance().setSession("scripted");
    }

    @AfterAll
    static void stopServer() throws Exception
    {
        server.close();
        // Clearing the session keeps the preset value out of other test classes that share the
        // Auth singleton.
        Auth.getInstance().setSession(null);
    }

    private static void script(String... _lines)
    {
        script = List.of(_lines);
    }

    /** Records every call with the thread kind it came on. */
    private static class Recorder extends ActionStatusProcessorAdapter
    {
        /**
         * Synchronized because callbacks come from the worker or the event thread while the test
         * reads the list afterwards.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        final Processor.ProcessorLevel level;

        Recorder(Processor.ProcessorLevel _level)
        {
            level = _level;
            // Each new action gets a listener on its children, so a child is logged when it is
            // attached to its parent, before the child's own action callback.
            addPropertyChangeListener("actions", _evt -> {
                ((ResponseAction) _evt.getNewValue()).addPropertyChangeListener("children",
                    _e -> calls.add("child " + ((ResponseAction) _e.getNewValue()).getText()));
            });
        }

        @Override
        public Processor.ProcessorLevel getLevel()
        {
            return level;
        }

        private void add(String _call)
        {
            // Appends @edt on the event dispatch thread, so the tests can tell the two processor
            // levels apart.
            calls.add(_call + (SwingUtilities.isEventDispatchThread() ? "@edt" : ""));
        }

        @Override
        protected void doSetUp()
        {
            add("setUp");
        }

        @Override
        public void processLine(String _line)
        {
            add("line " + _line);
        }

        @Override
        protected void doProcessAction(ResponseAction _action)
        {
            add("action " + _action.getText());
        }

        @Override
        protected void doProcessStatus(ResponseStatus _status)
        {
            // A state without text logs only its type, as the OK end line does.
            add("status " + _status.getType() + (_status.getText() == null ? "" : " " + _status.getText()));
        }

        @Override
        protected void doTearDown()
        {
            add("tearDown");
        }
    }

    @Test
    void feedsLinesActionsAndStatesAndEndsWithTheFinalStatus() throws Exception
    {
        // A plain JSON line, an action, a child of action 1, a warning state tied to action 2, and
        // an error end line.
        script("{\"n\":1}", "%a:{\"id\":1,\"action\":\"user_add\",\"text\":\"anna\"}",
            "%a:{\"id\":2,\"parent\":1,\"action\":\"group_modify\",\"text\":\"5a\"}",
            "%s:{\"type\":\"warning\",\"text\":\"w\",\"action\":2}", "%e:{\"type\":\"error\",\"text\":\"failed\"}");
        final Recorder recorder = new Recorder(Processor.ProcessorLevel.BACKGROUND_THREAD);
        final Request request = new Request(Command.USER_IMPORT);
        final Response response = CommunicationManager.getInstance().request(request, recorder).get();
        // The end line is also reported as a status, after the warning and before tearDown.
        assertEquals(List.of("setUp", "line {\"n\":1}", "action anna", "child 5a", "action 5a", "status WARNING w",
            "status ERROR failed", "tearDown"), recorder.calls);
        assertTrue(response.isFailed());
        assertEquals(Request.RequestStatus.FAILED, request.getStatus());
        // The end line's text becomes the request's info.
        assertEquals("failed", request.getInfo());
        // Two cumulative states: the warning and the error end line.
        assertEquals(2, recorder.getCumulativeStates().size());

        // The same Request and Recorder are reused; an ok end line moves the status to OK.
        script("%s:{\"type\":\"info\"}", "%e:{\"type\":\"ok\"}");
        assertFalse(CommunicationManager.getInstance().request(request, recorder).get().isFailed());
        assertEquals(Request.RequestStatus.OK, request.getStatus());
    }

    @Test
    void failsWithoutEndLine() throws Exception
    {
        // No %e: line: the connection just closes after one line.
        script("{\"partial\":true}");
        final Request request = new Request(Command.DISTRIBUTE_INFO);
        assertFalse(new WorkerValidator().validate(CommunicationManager.getInstance().request(request,
            new Recorder(Processor.ProcessorLevel.BACKGROUND_THREAD))));
        assertEquals(Request.RequestStatus.FAILED, request.getStatus());
    }

    @Test
    void callsEventThreadProcessorsInOrderWithoutBlocking() throws Exception
    {
        script("a", "b", "%e:{\"type\":\"ok\"}");
        final Recorder recorder = new Recorder(Processor.ProcessorLevel.EVENT_DISPATCH_THREAD);
        // An array element, so the lambda can hand the result back to this thread.
        final boolean[] valid = new boolean[1];
        // waiting for the worker on the event thread must not deadlock
        SwingUtilities.invokeAndWait(() -> valid[0] = new WorkerValidator().validate(
            CommunicationManager.getInstance().request(new Request(Command.HOST_BEAM), recorder)));
        // An empty task queued after all the callbacks already posted runs only once they have
        // run, so the list is complete before it is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(valid[0]);
        // At the event-thread level every callback, setUp and tearDown included, ran on the event
        // thread, in order.
        assertEquals(List.of("setUp@edt", "line a@edt", "line b@edt", "status OK@edt", "tearDown@edt"), recorder.calls);
    }
}
