/*
 * Lists the privilege constants, and each one derives its resource template from its own name
 * once, at construction. getTemplate only returns that stored string.
 */
package de.norrotor.ldc.security;

/**
 * Collection of possible privileges.
 *
 */
public enum Privilege
{
    PRIV_ANALYSE,
    PRIV_COLLECT_INFO,
    PRIV_CONTACT_ADD,
    PRIV_CONTACT_DELETE,
    PRIV_CONTACT_MODIFY,
    PRIV_DISTRIBUTE_INFO,
    PRIV_GROUP_ADD,
    PRIV_GROUP_ADDMEMBER,
    PRIV_GROUP_DELETE,
    PRIV_GROUP_DELMEMBER,
    PRIV_GROUP_MODIFY,
    PRIV_HOST_LIST,
    PRIV_HOST_LOGOFF,
    PRIV_HOST_REBOOT,
    PRIV_HOST_RESET,
    PRIV_HOST_SHUTDOWN,
    PRIV_HOST_WAKE,
    PRIV_INTERNET_OFF,
    PRIV_INTERNET_ON,
    PRIV_INTRANET_OFF,
    PRIV_INTRANET_ON,
    PRIV_LDC_RUN,
    PRIV_LDC_USER_VIEW,
    PRIV_MYSHN_CMD,
    PRIV_OBJECT_HOST_GET_INVENTORY,
    PRIV_PRINTER_OFF,
    PRIV_PRINTER_ON,
    PRIV_ROOM_LIST,
    PRIV_ROOM_MODIFY,
    PRIV_RPC,
    PRIV_USB_OFF,
    PRIV_USB_ON,
    PRIV_USER_ADD,
    PRIV_USER_DELETE,
    PRIV_USER_IMPORT,
    PRIV_USER_LIST,
    PRIV_USER_MODIFY,
    PRIV_USERLIST_LIST,
    PRIV_WEBFILTER_LOGS_LIST,
    PRIV_WEBFILTER_OFF,
    PRIV_WEBFILTER_ON;

    /**
     * Stores privilege translation template.
     */
    private final String template;

    /**
     * Creates privilege template just use lower case representation without PRIV_ prefix.
     */
    private Privilege()
    {
        // Lowercases the name, drops the first five characters ("priv_") and turns underscores
        // into spaces. For example, PRIV_GROUP_ADDMEMBER becomes "group addmember" and
        // PRIV_OBJECT_HOST_GET_INVENTORY becomes "object host get inventory". Every constant
        // starts with PRIV_, so substring(5) is always in range here.
        template = name().toLowerCase().substring(5).replace('_', ' ');
    }

    /**
     * @return  the resource template for a privilege.
     */
    public String getTemplate()
    {
        return template;
    }
}
