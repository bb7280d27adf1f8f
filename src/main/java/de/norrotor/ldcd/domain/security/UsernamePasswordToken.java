package de.norrotor.ldcd.domain.security;

import java.io.Serializable;

/**
 * Datenobjekt mit Benutzername und Passwort eines Kontos.
 */
public class UsernamePasswordToken implements Serializable {

    private static final long serialVersionUID = -2930471829380573634L;

    private String password;
    private String username;


    public String getPassword() {
        return this.password;
    }


    public String getUsername() {
        return this.username;
    }


    public void setPassword( String _password ) {
        this.password = _password;
    }


    public void setUsername( String _username ) {
        this.username = _username;
    }
}
