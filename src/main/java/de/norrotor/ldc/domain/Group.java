/*
 * Contract of a directory group: its cn and display name, an owner, a Clopen state, a member list
 * handed out only as copies, and disk quota data. The three _dq_kb_ values have getters only, so
 * the group exposes them read-only.
 */
package de.norrotor.ldc.domain;

import java.util.Comparator;
import java.util.List;

/**
 * A directory group: class, course, project or role group.
 */
public interface Group extends AbstractLdapBean, DiskQuota {
    String getCn();

    void setCn(String _cn);

    String getDisplayName();

    String getObjectSubType();

    /**
     * @return a copy of the member list
     */
    List<User> getMember();

    /**
     * @param _comparator order of the copy
     * @return a sorted copy of the member list
     */
    List<User> getMember(Comparator<? super User> _comparator);

    void setMember(List<User> _member);

    User getOwner();

    void setOwner(User _owner);

    Clopen getState();

    void setState(Clopen _state);

    int get_dq_kb_soft();

    int get_dq_kb_hard();

    int get_dq_kb_used();
}
