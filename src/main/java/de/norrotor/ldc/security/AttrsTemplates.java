/*
 * Holds shared attribute-name constants, as single names and as arrays of names that are handled
 * as one group.
 */
package de.norrotor.ldc.security;

public interface AttrsTemplates
{
    String ATTRS_ALLOW_VPN    = "ldallowVPN";
    String ATTRS_ALLOW_WLAN   = "ldallowWLAN";
    String ATTRS_GENDER       = "ldgender";

    /**
     * Both password arrays include sambaPwdLastSet, so merging the two groups yields that name
     * twice.
     */
    String[] ATTRS_PASSWORD_MODIFY         = { "password", "sambaPwdLastSet" };
    String[] ATTRS_PASSWORD_OPTIONS_MODIFY =
    {
        "sambaAcctFlags",
        "sambaPwdCanChange",
        "sambaPwdLastSet",
        "sambaPwdMustChange"
    };
    String[] ATTRS_PYKOTA = { "pykotaBalance", "pykotaLimitBy" };
}
