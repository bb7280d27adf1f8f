/*
 * Starts a SchoolServer with its sample data on a free port and writes its host and port into the
 * settings. login then logs tests in through the Auth singleton and the CommunicationManager.
 * start must run before login, because login's refresh connects to whatever host and port the
 * settings hold.
 */
package de.norrotor.ldc.persistence;

import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.security.Auth;
import de.norrotor.utils.Settings;

import java.io.File;
import java.io.IOException;

import local.stubs.school.SchoolServer;

/**
 * Starts the stand-in school server on a loopback port with its sample data and points the settings at it.
 */
public final class StandIn
{
    private StandIn()
    {
    }

    /**
     * @return the started server.
     * @throws IOException if it cannot start.
     */
    public static SchoolServer start() throws IOException
    {
        // The user settings file is pointed at a new temporary file before any value is set below.
        System.setProperty(Settings.USER_FILE_PROPERTY, File.createTempFile("ldc-settings", ".properties").getPath());
        // Port 0 lets the server pick a free port; the value start returns is what the settings
        // store as the port.
        final SchoolServer server = new SchoolServer(SchoolServer.sampleData(), 0);
        Settings.set("net.server_host", "localhost");
        Settings.set("net.server_port", server.start());
        return server;
    }

    /**
     * Logs in with the given credentials and loads the data.
     *
     * @param _user     the user.
     * @param _password the password.
     */
    public static void login(String _user, String _password)
    {
        // Clearing the session first makes the refresh log in with these credentials rather than
        // with an earlier session.
        Auth.getInstance().setSession(null);
        Auth.getInstance().setUser(_user);
        Auth.getInstance().setPassword(_password.toCharArray());
        CommunicationManager.getInstance().refresh();
    }
}
