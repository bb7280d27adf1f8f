/*
 * Holds one directory group as a bean whose properties are marked for the persistence morpher and
 * fire change events when set. Members are kept in a private list that every getter copies, so
 * callers never edit it in place. Setting the member list passes the old and new lists to relink,
 * which calls linkGroup on each UserImpl that joined or left. linkMember is the reverse path, used
 * when the user side starts the change, so each side updates the other without calling back.
 * Equality and hash rest on cn alone.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * A directory group, equal by cn. Its member list and the users' group lists are kept in step.
 */
public class GroupImpl extends AbstractLdapBeanImpl implements Group {
    private static final long serialVersionUID = 1L;

    @SerializableProperty
    private String cn;
    /**
     * Marked writable = false and given no setter, like the three _dq_kb_ fields below;
     * getDisplayName falls back to cn while it is unset.
     */
    @SerializableProperty(writable = false)
    private String displayName;
    @SerializableProperty
    private String objectSubType;
    @SerializableProperty
    private List<User> member;
    @SerializableProperty
    private User owner;
    @SerializableProperty
    private Clopen state;
    @SerializableProperty
    private Quota diskQuota;
    @SerializableProperty(writable = false)
    private int _dq_kb_soft;
    @SerializableProperty(writable = false)
    private int _dq_kb_hard;
    @SerializableProperty(writable = false)
    private int _dq_kb_used;

    /**
     * An empty group.
     */
    public GroupImpl() {
    }

    /**
     * @param _cn the id of the group
     */
    public GroupImpl(final String _cn) {
        cn = _cn;
    }

    @Override
    public String getCn() {
        return cn;
    }

    @Override
    public void setCn(final String _cn) {
        final String old = cn;
        cn = _cn;
        firePropertyChange("cn", old, cn);
    }

    /**
     * @return the display name from the server, else the cn
     */
    @Override
    public String getDisplayName() {
        // An empty display name counts as missing, so the cn is shown instead; if both are null
        // the result is null.
        return displayName == null || displayName.isEmpty() ? cn : displayName;
    }

    @Override
    public String getObjectSubType() {
        return objectSubType;
    }

    @Override
    public List<User> getMember() {
        // A fresh list is built on each call, empty when nothing was set, so sorting or editing
        // the result never touches the group.
        return member == null ? new ArrayList<>() : new ArrayList<>(member);
    }

    @Override
    public List<User> getMember(final Comparator<? super User> _comparator) {
        final List<User> list = getMember();
        // Sorting the copy leaves the stored order untouched; a null comparator means natural
        // ordering, as List.sort defines it.
        list.sort(_comparator);
        return list;
    }

    /**
     * Sets the members and updates the group lists of the users that left or joined.
     */
    @Override
    public void setMember(final List<User> _member) {
        // The copy is taken before member is replaced, so it serves both as the relink baseline
        // and as the event's old value.
        final List<User> old = getMember();
        final List<User> now = _member == null ? new ArrayList<>() : new ArrayList<>(_member);
        // The field is assigned before relink runs, so any call a user makes back into this group
        // during relink already sees the new members.
        member = now;
        relink(old, now, (_user, _in) -> {
            // Only UserImpl instances get their group list updated; other User implementations
            // keep theirs unchanged.
            if (_user instanceof UserImpl) {
                ((UserImpl) _user).linkGroup(this, _in);
            }
        });
        // The new value sent to listeners is another copy, so they cannot change the stored list.
        firePropertyChange("member", old, getMember());
    }

    /**
     * Adds or removes a member without touching its group list (the user side keeps both in step).
     */
    void linkMember(final User _user, final boolean _in) {
        final List<User> old = getMember();
        // A null from toggled leaves the field as it is and fires no event.
        final List<User> now = toggled(old, _user, _in);
        if (now != null) {
            member = now;
            firePropertyChange("member", old, getMember());
        }
    }

    @Override
    public User getOwner() {
        return owner;
    }

    @Override
    public void setOwner(final User _owner) {
        final User old = owner;
        owner = _owner;
        firePropertyChange("owner", old, owner);
    }

    @Override
    public Clopen getState() {
        return state;
    }

    @Override
    public void setState(final Clopen _state) {
        final Clopen old = state;
        state = _state;
        firePropertyChange("state", old, state);
    }

    @Override
    public Quota getDiskQuota() {
        return diskQuota;
    }

    @Override
    public void setDiskQuota(final Quota _diskQuota) {
        final Quota old = diskQuota;
        diskQuota = _diskQuota;
        firePropertyChange("diskQuota", old, diskQuota);
    }

    @Override
    public int get_dq_kb_soft() {
        return _dq_kb_soft;
    }

    @Override
    public int get_dq_kb_hard() {
        return _dq_kb_hard;
    }

    @Override
    public int get_dq_kb_used() {
        return _dq_kb_used;
    }

    @Override
    public boolean equals(final Object _obj) {
        if (this == _obj) {
            return true;
        }
        // Any Group with the same cn is equal, whatever its class; a group whose cn is null equals
        // only itself.
        return _obj instanceof Group && cn != null && cn.equals(((Group) _obj).getCn());
    }

    @Override
    public int hashCode() {
        // The hash agrees with equals; a null cn hashes to 0.
        return Objects.hashCode(cn);
    }

    /**
     * @return the cn
     */
    @Override
    public String toString() {
        return cn;
    }
}
