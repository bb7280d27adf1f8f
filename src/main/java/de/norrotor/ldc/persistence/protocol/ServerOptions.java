package de.norrotor.ldc.persistence.protocol;

/**
 * Bean class to treat server option settings nicely.
 *
 */
public class ServerOptions
{
    /**
     * Indicates support for server profiles.
     */
    private boolean serverProfilesAllowed = true;

    /**
     * Indicates SSL support.
     */
    private boolean sslSupported;

    /**
     * Server profiles default to allowed, but SSL counts as unsupported until set.
     */
    public boolean isServerProfilesAllowed()
    {
        return serverProfilesAllowed;
    }

    public boolean isSSLSupported()
    {
        return sslSupported;
    }

    public void setServerProfilesAllowed(boolean _serverProfilesAllowed)
    {
        serverProfilesAllowed = _serverProfilesAllowed;
    }

    public void setSSLSupported(boolean _sslSupported)
    {
        sslSupported = _sslSupported;
    }
}
