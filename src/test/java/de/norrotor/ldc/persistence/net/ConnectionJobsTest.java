/*
 * Runs the client's connection and login paths against a SchoolServer that StandIn starts once for
 * the class. Each test logs in again, through StandIn.login or through Auth plus
 * CommunicationManager.refresh. This is needed because the Auth, Session, CommunicationManager,
 * SecurityManager and repository singletons are shared and keep whatever the previous test left.
 * Dialog-driven tests run the login off the event thread and answer the AuthDialog on it with
 * answerLoginDialog. Results are read from the default repositories, Session and SecurityManager
 * once the refresh has loaded them.
 */
package de.norrotor.ldc.persistence.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.persistence.StandIn;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.Gui;
import de.norrotor.ldc.ui.main.AuthDialog;
import de.norrotor.utils.Settings;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connecting and logging in against the stand-in server: host/port, user/password, the login dialog after wrong
 * credentials, switching the user, reload and reconnect.
 */
class ConnectionJobsTest
{
    /**
     * Shared by all tests; started before the first and stopped after the last.
     */
    private static SchoolServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandIn.start();
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    @Test
    void connectsToTheConfiguredHostAndPort() throws Exception
    {
        // The working port is kept so it can be restored after the failed attempt.
        final int port = Settings.getInt("net.server_port");
        // Binding port 0 and closing the socket gives a port that was just free and, once closed,
        // has no listener.
        try (ServerSocket unused = new ServerSocket(0))
        {
            Settings.set("net.server_port", unused.getLocalPort());
        }
        // no server there: the login gives up without asking, requests fail
        StandIn.login("admin", "admin");
        assertFalse(CommunicationManager.getInstance().isConnected());
        // The request future still completes, with a failed response, rather than throwing.
        assertTrue(CommunicationManager.getInstance().request(new Request(Command.PING)).get().isFailed());

        // Restoring the real port and logging in again brings the connection back.
        Settings.set("net.server_port", port);
        StandIn.login("admin", "admin");
        assertTrue(CommunicationManager.getInstance().isConnected());
        // WorkerValidator judges the whole request future and is expected to accept a successful
        // PING.
        assertTrue(new WorkerValidator().validate(CommunicationManager.getInstance().request(new Request(Command.PING))));
    }

    @Test
    void logsInWithGivenCredentialsAndLoadsTheData()
    {
        StandIn.login("t.lehmann", "lehrer");
        // The session user and its privileges come from the refreshed login: this user may wake
        // hosts but not add users.
        assertEquals("t.lehmann", Session.getInstance().getThisUser().getUid());
        assertTrue(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_WAKE));
        assertFalse(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_ADD));
        final User pupil = RepositoryContext.getDefaultUsers().getById("s.mueller");
        assertNotNull(pupil);
        // Group, room and logged-in-user links are checked against objects fetched from the
        // default repositories.
        assertTrue(pupil.getGroups().contains(RepositoryContext.getDefaultGroups().getById("5a")));
        final Host pc = RepositoryContext.getDefaultHosts().getById("lehrer-pc");
        assertTrue(RepositoryContext.getDefaultRooms().getById("r101").containsMember(pc));
        assertEquals(List.of(RepositoryContext.getDefaultUsers().getById("t.lehmann")), pc.getHostInfo().getUsers());
        assertTrue(RepositoryContext.getDefaultUsers().isLoaded());
    }

    @Test
    void asksForCredentialsAfterAWrongPassword() throws Exception
    {
        Auth.getInstance().setSession(null);
        Auth.getInstance().setUser("a.berger");
        Auth.getInstance().setPassword("wrong".toCharArray());
        // The refresh does not return until the login succeeds. It therefore runs on a pool thread
        // while this thread answers the dialog that the wrong password brings up.
        final CompletableFuture<Void> login = CompletableFuture.runAsync(CommunicationManager.getInstance()::refresh);
        answerLoginDialog("a.berger", "berger");
        // The 30-second bound keeps a refresh that never returns from hanging the test.
        login.get(30, TimeUnit.SECONDS);
        assertEquals("a.berger", Session.getInstance().getThisUser().getUid());
        assertNotNull(Auth.getInstance().getSession());
    }

    /** Waits for the login dialog, types the credentials and presses OK. */
    private static void answerLoginDialog(String _user, String _password) throws Exception
    {
        final AuthDialog dialog = Gui.window(AuthDialog.class);
        // Swing components are touched only on the event thread, and invokeAndWait returns once OK
        // has been pressed.
        SwingUtilities.invokeAndWait(() -> {
            Gui.find(dialog, JPasswordField.class).get(0).setText(_password);
            // A JPasswordField is itself a JTextField, so it is excluded in order to find the user
            // name field.
            Gui.find(dialog, JTextField.class, _f -> !(_f instanceof JPasswordField)).setText(_user);
            dialog.doAccept();
        });
    }

    @Test
    void switchesTheUser() throws Exception
    {
        StandIn.login("t.lehmann", "lehrer");
        // as File > switch user: the login dialog, then the refresh in the background
        SwingUtilities.invokeLater(() -> Actions.getInstance().actionOpenUserSelection(null));
        answerLoginDialog("admin", "admin");
        // The refresh runs in the background, so the test polls until both the user and the admin
        // privilege show up.
        Gui.poll(() -> "admin".equals(Session.getInstance().getThisUser().getUid())
            && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_ADD));
    }

    @Test
    void reloadsAndReconnects() throws Exception
    {
        StandIn.login("admin", "admin");
        // Removing a user locally and then reloading shows that the load restores it from the
        // server.
        final User weber = RepositoryContext.getDefaultUsers().getById("s.weber");
        RepositoryContext.getDefaultUsers().remove(weber);
        final List<Object> loaded = new ArrayList<>();
        // Records each new value of loaded; a load is expected to report false at its start and
        // true at its end.
        DataLoader.getInstance().addPropertyChangeListener("loaded", _evt -> loaded.add(_evt.getNewValue()));
        DataLoader.getInstance().loadNeededContext();
        assertEquals(List.of(Boolean.FALSE, Boolean.TRUE), loaded);
        assertTrue(RepositoryContext.getDefaultUsers().contains(weber));

        // The session is kept to show afterwards that the reconnect reuses it instead of logging
        // in anew.
        final String session = Auth.getInstance().getSession();
        CommunicationManager.getInstance().reconnect();
        final Request off = new Request(Command.USB_OFF);
        off.putPlainData("host", List.of("pc102-01"));
        off.putPlainData("expires", "0");
        assertTrue(new WorkerValidator().validate(CommunicationManager.getInstance().request(off)));
        // the state arrives through the (new) ticker or the snapshot loaded after the reconnect
        final Host pc = RepositoryContext.getDefaultHosts().getById("pc102-01");
        // Polls up to 100 times at 100 ms, about 10 seconds, because the USB state arrives
        // asynchronously.
        for (int i = 0; i < 100 && pc.getHostInfo().getUsb() != Switch.OFF; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(Switch.OFF, pc.getHostInfo().getUsb());
        assertEquals(session, Auth.getInstance().getSession());
        assertTrue(CommunicationManager.getInstance().isConnected());
    }
}
