/*
 * Contract for a directory user. It combines identity, names, role, group memberships, birthday
 * and mail addresses with the password, quota, gender, print, VPN, WLAN, Zarafa and impersonation
 * contracts it extends. The group list is split by type through getClasses, getProjects and
 * getCourses.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.domain.rpc.Impersonator;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A directory user (student, teacher, admin, ...).
 */
public interface User extends AbstractLdapBean, Impersonator, Password, DiskQuota, MailQuota, Gender, Pykota, VPN, WLAN, Zarafa {
    String getUid();

    void setUid(String _uid);

    String getGivenname();

    void setGivenname(String _givenname);

    String getSn();

    void setSn(String _sn);

    /**
     * Read-only here, since the contract has no setter for it.
     */
    String getUniqueid();

    Role getRole();

    void setRole(Role _role);

    List<Group> getGroups();

    void setGroups(List<Group> _groups);

    /**
     * @return the class groups among {@link #getGroups()}
     */
    List<Group> getClasses();

    /**
     * @return the project groups among {@link #getGroups()}
     */
    Collection<Group> getProjects();

    /**
     * @return the course groups among {@link #getGroups()}
     */
    Collection<Group> getCourses();

    Date getBirthday();

    void setBirthday(Date _birthday);

    List<String> getMail();

    /**
     * Read-only numbers; the contract offers no setters for them.
     */
    int get_dq_kb_soft();

    int get_dq_kb_hard();

    int get_dq_kb_used();

    Option getServerProfile();

    void setServerProfile(Option _serverProfile);

    /**
     * @return live state of the user, never null
     */
    UserInfo getUserInfo();
}
