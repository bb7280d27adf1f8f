/*
 * Bean contract for account password data: the new password with its confirmation, an initial
 * password, and boolean flags for expiry, change rights, disabling and auto-locking.
 * Implementations may store these flags in another form; UserImpl keeps them in samba fields.
 */
package de.norrotor.ldc.domain;

/**
 * Password and password options of an account.
 */
public interface Password extends JavaBean {
    String getPassword();

    void setPassword(String _password);

    String getPasswordConfirm();

    void setPasswordConfirm(String _passwordConfirm);

    String getInitialPassword();

    void setInitialPassword(String _initialPassword);

    boolean isPwdMustChange();

    void setPwdMustChange(boolean _pwdMustChange);

    boolean isPwdCannotChange();

    void setPwdCannotChange(boolean _pwdCannotChange);

    boolean isPwdNeverExpires();

    void setPwdNeverExpires(boolean _pwdNeverExpires);

    boolean isAccountDisabled();

    void setAccountDisabled(boolean _accountDisabled);

    boolean isAccountAutoLocked();

    void setAccountAutoLocked(boolean _accountAutoLocked);
}
