/*
 * Implements a directory user as a bean whose annotated fields are exchanged with the server,
 * while passwordConfirm and the live UserInfo stay local. Most setters fire a property change. The
 * password options are derived from the samba fields, and each of their setters fires both the raw
 * samba property and the derived one. setGroups passes the old and new lists to relink with a
 * callback that updates a GroupImpl's member list, whereas linkGroup changes only this user's
 * list. Identity rests on the uid.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A directory user. The {@link SerializableProperty} fields are named as the wire keys; the password
 * options are kept in the samba fields: {@code sambaAcctFlags} holds the letters D (disabled),
 * L (auto-locked) and X (password never expires), {@code sambaPwdMustChange} and
 * {@code sambaPwdCanChange} are booleans.
 */
public class UserImpl extends AbstractLdapBeanImpl implements User {
    private static final long serialVersionUID = 1L;

    @SerializableProperty
    private String uid;
    /**
     * Fields marked writable = false have no setters in this class.
     */
    @SerializableProperty(writable = false)
    private String uniqueid;
    @SerializableProperty
    private String givenname;
    @SerializableProperty
    private String sn;
    @SerializableProperty(writable = false)
    private String displayName;
    @SerializableProperty(ldPrefix = true)
    private GenderType gender;
    @SerializableProperty
    private Date birthday;
    @SerializableProperty(writable = false)
    private List<String> mail;
    @SerializableProperty
    private Role role;
    @SerializableProperty(writable = false)
    private List<Group> groups;
    @SerializableProperty(ldPrefix = true)
    private Option allowVPN;
    @SerializableProperty(ldPrefix = true)
    private Option allowWLAN;
    @SerializableProperty
    private Quota diskQuota;
    @SerializableProperty
    private Quota mailQuota;
    @SerializableProperty
    private String initialPassword;
    @SerializableProperty
    private String password;
    @SerializableProperty
    private String sambaAcctFlags;
    @SerializableProperty
    private Boolean sambaPwdCanChange;
    @SerializableProperty(writable = false)
    private String sambaPwdLastSet;
    @SerializableProperty
    private Boolean sambaPwdMustChange;
    /**
     * A primitive, so it reads 0.0 until set.
     */
    @SerializableProperty
    private double pykotaBalance;
    @SerializableProperty
    private PykotaLimitBy pykotaLimitBy;
    @SerializableProperty
    private Option serverProfile;
    @SerializableProperty
    private ZarafaEntity zarafaEntity;
    @SerializableProperty(writable = false)
    private int _dq_kb_soft;
    @SerializableProperty(writable = false)
    private int _dq_kb_hard;
    @SerializableProperty(writable = false)
    private int _dq_kb_used;

    /**
     * Not annotated, unlike the password it confirms.
     */
    private String passwordConfirm;
    /**
     * Transient and created lazily by getUserInfo, so it is rebuilt after deserialization.
     */
    private transient UserInfo userInfo;

    /**
     * An empty user.
     */
    public UserImpl() {
    }

    /**
     * @param _uid the id of the user
     */
    public UserImpl(final String _uid) {
        uid = _uid;
    }

    /**
     * Returns the uid as the generic id.
     */
    @Override
    public Object getId() {
        return uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(final String _uid) {
        final String old = uid;
        uid = _uid;
        firePropertyChange("uid", old, uid);
    }

    @Override
    public String getGivenname() {
        return givenname;
    }

    @Override
    public void setGivenname(final String _givenname) {
        final String old = givenname;
        givenname = _givenname;
        firePropertyChange("givenname", old, givenname);
    }

    @Override
    public String getSn() {
        return sn;
    }

    @Override
    public void setSn(final String _sn) {
        final String old = sn;
        sn = _sn;
        firePropertyChange("sn", old, sn);
    }

    /**
     * @return the display name built by the server; before that "givenname sn", else the uid
     */
    @Override
    public String getDisplayName() {
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        }
        // Example: a set givenname with a null sn gives the givenname alone after trim; when both
        // are null or empty, the result is the uid.
        final String name = ((givenname == null ? "" : givenname) + " " + (sn == null ? "" : sn)).trim();
        return name.isEmpty() ? uid : name;
    }

    @Override
    public String getUniqueid() {
        return uniqueid;
    }

    @Override
    public Role getRole() {
        return role;
    }

    @Override
    public void setRole(final Role _role) {
        final Role old = role;
        role = _role;
        firePropertyChange("role", old, role);
    }

    @Override
    public List<Group> getGroups() {
        // Returns a copy; change membership through setGroups.
        return groups == null ? new ArrayList<>() : new ArrayList<>(groups);
    }

    /**
     * Sets the groups and updates the member lists of the groups left and joined.
     */
    @Override
    public void setGroups(final List<Group> _groups) {
        final List<Group> old = getGroups();
        // The list is copied, so later edits to the caller's list do not change this user.
        final List<Group> now = _groups == null ? new ArrayList<>() : new ArrayList<>(_groups);
        // Assigned before relink, so any callback that reads getGroups already sees the new list.
        groups = now;
        // For each group passed to the callback, only GroupImpl instances get linkMember with this
        // user and the in/out flag; other Group implementations keep their member lists.
        relink(old, now, (_group, _in) -> {
            if (_group instanceof GroupImpl) {
                ((GroupImpl) _group).linkMember(this, _in);
            }
        });
        // The event carries the old copy and a fresh copy of the new list.
        firePropertyChange("groups", old, getGroups());
    }

    /**
     * Adds or removes a group without touching its member list (the group side keeps both in step).
     */
    void linkGroup(final Group _group, final boolean _in) {
        final List<Group> old = getGroups();
        // A null result means the list is unchanged, so nothing is stored and no event fires; a
        // repeated link with the same group stays quiet.
        final List<Group> now = toggled(old, _group, _in);
        if (now != null) {
            groups = now;
            firePropertyChange("groups", old, getGroups());
        }
    }

    /**
     * Builds a new list on each call from the copied groups, keeping their order, so callers may
     * change it freely.
     */
    private List<Group> groupsOfType(final Predicate<String> _type) {
        final List<Group> list = new ArrayList<>();
        for (final Group group : getGroups()) {
            // Null groups are skipped, and each group's object type is tested with the GroupFilter
            // predicate.
            if (group != null && _type.test(group.getObjectType())) {
                list.add(group);
            }
        }
        return list;
    }

    @Override
    public List<Group> getClasses() {
        return groupsOfType(GroupFilter::isGroupClass);
    }

    @Override
    public Collection<Group> getProjects() {
        return groupsOfType(GroupFilter::isGroupProject);
    }

    @Override
    public Collection<Group> getCourses() {
        return groupsOfType(GroupFilter::isGroupCourse);
    }

    @Override
    public Date getBirthday() {
        return birthday;
    }

    @Override
    public void setBirthday(final Date _birthday) {
        final Date old = birthday;
        birthday = _birthday;
        firePropertyChange("birthday", old, birthday);
    }

    @Override
    public List<String> getMail() {
        // Returns a read-only view; null mail reads as an empty list.
        return mail == null ? Collections.emptyList() : Collections.unmodifiableList(mail);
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
    public Option getServerProfile() {
        return serverProfile;
    }

    @Override
    public void setServerProfile(final Option _serverProfile) {
        final Option old = serverProfile;
        serverProfile = _serverProfile;
        firePropertyChange("serverProfile", old, serverProfile);
    }

    @Override
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(final String _password) {
        final String old = password;
        password = _password;
        firePropertyChange("password", old, password);
    }

    @Override
    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    @Override
    public void setPasswordConfirm(final String _passwordConfirm) {
        final String old = passwordConfirm;
        passwordConfirm = _passwordConfirm;
        firePropertyChange("passwordConfirm", old, passwordConfirm);
    }

    @Override
    public String getInitialPassword() {
        return initialPassword;
    }

    @Override
    public void setInitialPassword(final String _initialPassword) {
        final String old = initialPassword;
        initialPassword = _initialPassword;
        firePropertyChange("initialPassword", old, initialPassword);
    }

    @Override
    public boolean isPwdMustChange() {
        // Null counts as false, so an unset flag means no change is required.
        return Boolean.TRUE.equals(sambaPwdMustChange);
    }

    @Override
    public void setPwdMustChange(final boolean _pwdMustChange) {
        final boolean old = isPwdMustChange();
        final Boolean oldSamba = sambaPwdMustChange;
        // Autoboxed into the Boolean field, replacing any null.
        sambaPwdMustChange = _pwdMustChange;
        // Fires the raw samba property first and then the derived one, so listeners of either name
        // see the change.
        firePropertyChange("sambaPwdMustChange", oldSamba, sambaPwdMustChange);
        firePropertyChange("pwdMustChange", old, _pwdMustChange);
    }

    @Override
    public boolean isPwdCannotChange() {
        // Only an explicit FALSE means the password cannot be changed; null or TRUE give false.
        return Boolean.FALSE.equals(sambaPwdCanChange);
    }

    @Override
    public void setPwdCannotChange(final boolean _pwdCannotChange) {
        final boolean old = isPwdCannotChange();
        final Boolean oldSamba = sambaPwdCanChange;
        // Stored inverted: cannot-change set to true writes sambaPwdCanChange as false.
        sambaPwdCanChange = !_pwdCannotChange;
        firePropertyChange("sambaPwdCanChange", oldSamba, sambaPwdCanChange);
        firePropertyChange("pwdCannotChange", old, _pwdCannotChange);
    }

    private boolean hasFlag(final char _flag) {
        // Any occurrence of the letter counts, wherever it sits inside the brackets.
        return sambaAcctFlags != null && sambaAcctFlags.indexOf(_flag) >= 0;
    }

    /**
     * Rebuilds the flag string from its letters. It keeps every letter except _flag, adds _flag
     * when it is being set, pads to 11 characters with spaces and wraps the result in brackets.
     * Brackets, spaces and other non-letters are dropped before rebuilding.
     */
    private void setFlag(final String _property, final char _flag, final boolean _set) {
        final boolean old = hasFlag(_flag);
        // When there is no change, nothing is rewritten and no events fire.
        if (old == _set) {
            return;
        }
        final String oldFlags = sambaAcctFlags;
        final StringBuilder letters = new StringBuilder();
        if (oldFlags != null) {
            for (final char c : oldFlags.toCharArray()) {
                if (Character.isLetter(c) && c != _flag) {
                    letters.append(c);
                }
            }
        } else {
            // Without existing flags, the string starts with U.
            letters.append('U');
        }
        if (_set) {
            letters.append(_flag);
        }
        // Example: null flags with D set give the letters UD, padded with nine spaces to [UD
        // ]; clearing X from [UX         ] gives [U          ].
        while (letters.length() < 11) {
            letters.append(' ');
        }
        sambaAcctFlags = "[" + letters + "]";
        // Fires the raw string change first, then the boolean property named by the caller.
        firePropertyChange("sambaAcctFlags", oldFlags, sambaAcctFlags);
        firePropertyChange(_property, old, _set);
    }

    @Override
    public boolean isPwdNeverExpires() {
        // Each flag letter backs one boolean option: X here, D and L below.
        return hasFlag('X');
    }

    @Override
    public void setPwdNeverExpires(final boolean _pwdNeverExpires) {
        setFlag("pwdNeverExpires", 'X', _pwdNeverExpires);
    }

    @Override
    public boolean isAccountDisabled() {
        return hasFlag('D');
    }

    @Override
    public void setAccountDisabled(final boolean _accountDisabled) {
        setFlag("accountDisabled", 'D', _accountDisabled);
    }

    @Override
    public boolean isAccountAutoLocked() {
        return hasFlag('L');
    }

    @Override
    public void setAccountAutoLocked(final boolean _accountAutoLocked) {
        setFlag("accountAutoLocked", 'L', _accountAutoLocked);
    }

    @Override
    public Quota getDiskQuota() {
        // Returns the stored instance, not a copy, so a change made through it fires events only
        // on the Quota.
        return diskQuota;
    }

    @Override
    public void setDiskQuota(final Quota _diskQuota) {
        final Quota old = diskQuota;
        // Stores the given instance without copying it.
        diskQuota = _diskQuota;
        firePropertyChange("diskQuota", old, diskQuota);
    }

    @Override
    public Quota getMailQuota() {
        return mailQuota;
    }

    @Override
    public void setMailQuota(final Quota _mailQuota) {
        final Quota old = mailQuota;
        mailQuota = _mailQuota;
        firePropertyChange("mailQuota", old, mailQuota);
    }

    @Override
    public GenderType getGender() {
        return gender;
    }

    @Override
    public void setGender(final GenderType _gender) {
        final GenderType old = gender;
        gender = _gender;
        firePropertyChange("gender", old, gender);
    }

    @Override
    public PykotaLimitBy getPykotaLimitBy() {
        return pykotaLimitBy;
    }

    @Override
    public void setPykotaLimitBy(final PykotaLimitBy _pykotaLimitBy) {
        final PykotaLimitBy old = pykotaLimitBy;
        pykotaLimitBy = _pykotaLimitBy;
        firePropertyChange("pykotaLimitBy", old, pykotaLimitBy);
    }

    @Override
    public double getPykotaBalance() {
        return pykotaBalance;
    }

    @Override
    public void setPykotaBalance(final double _pykotaBalance) {
        final double old = pykotaBalance;
        pykotaBalance = _pykotaBalance;
        firePropertyChange("pykotaBalance", old, pykotaBalance);
    }

    @Override
    public Option getAllowVPN() {
        return allowVPN;
    }

    @Override
    public void setAllowVPN(final Option _allowVPN) {
        final Option old = allowVPN;
        allowVPN = _allowVPN;
        firePropertyChange("allowVPN", old, allowVPN);
    }

    @Override
    public Option getAllowWLAN() {
        return allowWLAN;
    }

    @Override
    public void setAllowWLAN(final Option _allowWLAN) {
        final Option old = allowWLAN;
        allowWLAN = _allowWLAN;
        firePropertyChange("allowWLAN", old, allowWLAN);
    }

    @Override
    public ZarafaEntity getZarafaEntity() {
        return zarafaEntity;
    }

    @Override
    public void setZarafaEntity(final ZarafaEntity _zarafaEntity) {
        final ZarafaEntity old = zarafaEntity;
        zarafaEntity = _zarafaEntity;
        firePropertyChange("zarafaEntity", old, zarafaEntity);
    }

    /**
     * Users are equal by uid.
     */
    @Override
    public boolean equals(final Object _obj) {
        if (this == _obj) {
            return true;
        }
        // Matches any User implementation by uid; a null uid makes the user equal only to itself.
        return _obj instanceof User && uid != null && uid.equals(((User) _obj).getUid());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes only the uid, and gives 0 when it is null.
        return Objects.hashCode(uid);
    }

    /**
     * @return the uid
     */
    @Override
    public String toString() {
        // Returns null when no uid is set.
        return uid;
    }
}
