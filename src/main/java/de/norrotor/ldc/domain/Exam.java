/*
 * Describes an exam as a bean with change events: name and id, the pre-start action, creation
 * time, duration, the covered hosts and rooms, and their HostFlags. The fields carry Gson's Expose
 * mark. The inherited listener supports are transient, which Gson leaves out by default.
 */
package de.norrotor.ldc.domain;

import com.google.gson.annotations.Expose;

import de.norrotor.ldc.resources.ResourceIDs;
import de.norrotor.utils.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An exam: hosts and rooms switched to restricted states for a time. Sent as data object, so the
 * fields carry {@link Expose}.
 */
public class Exam extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * What is done to the hosts before the exam starts.
     */
    public enum Before {
        NONE,
        LOGOFF,
        REBOOT
    }

    @Expose
    private String id;
    @Expose
    private String name;
    /**
     * A new exam does nothing to its hosts beforehand until setBefore says otherwise.
     */
    @Expose
    private Before before = Before.NONE;
    /**
     * Stamped with the construction time until setCreated replaces it.
     */
    @Expose
    private Date created = new Date();
    /** A new exam starts with the settings' default duration. */
    @Expose
    private Long expires = Long.valueOf(Settings.getInt(ResourceIDs.PROPERTY_EXAM_DEFAULT_EXPIRES_VALUE, 0));
    @Expose
    private List<Host> hosts = new ArrayList<>();
    @Expose
    private List<Room> rooms = new ArrayList<>();
    @Expose
    private HostFlags flags = new HostFlags();

    /**
     * @return the id; for a new exam its name
     */
    public String getId() {
        // Falls back to the name while no id is set, so an unsaved exam named Math reports Math.
        // The id event still reports the field, so a first setId fires with old null, not the
        // name.
        return id == null ? name : id;
    }

    public void setId(final String _id) {
        final String old = id;
        id = _id;
        firePropertyChange("id", old, id);
    }

    public String getName() {
        return name;
    }

    public void setName(final String _name) {
        final String old = name;
        name = _name;
        firePropertyChange("name", old, name);
    }

    public Before getBefore() {
        return before;
    }

    public void setBefore(final Before _before) {
        final Before old = before;
        before = _before;
        firePropertyChange("before", old, before);
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(final Date _created) {
        final Date old = created;
        created = _created;
        firePropertyChange("created", old, created);
    }

    /**
     * @return the duration in seconds (0: never expires), or null
     */
    public Long getExpires() {
        return expires;
    }

    public void setExpires(final Long _expires) {
        final Long old = expires;
        expires = _expires;
        firePropertyChange("expires", old, expires);
    }

    public List<Host> getHosts() {
        return hosts;
    }

    public void setHosts(final List<Host> _hosts) {
        final List<Host> old = hosts;
        // The list is copied and null becomes empty, which keeps getHosts non-null and separate
        // from the caller's list. A list with equal elements in the same order fires nothing,
        // because ArrayList equality compares elements.
        hosts = _hosts == null ? new ArrayList<>() : new ArrayList<>(_hosts);
        firePropertyChange("hosts", old, hosts);
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(final List<Room> _rooms) {
        final List<Room> old = rooms;
        // getRooms returns this copy, so edits made through it change the exam but not the list
        // that was passed in.
        rooms = _rooms == null ? new ArrayList<>() : new ArrayList<>(_rooms);
        firePropertyChange("rooms", old, rooms);
    }

    /**
     * @return the host states of the exam, never null
     */
    public HostFlags getFlags() {
        return flags;
    }

    public void setFlags(final HostFlags _flags) {
        final HostFlags old = flags;
        // Replacing null with a fresh HostFlags is what keeps getFlags non-null.
        flags = _flags == null ? new HostFlags() : _flags;
        firePropertyChange("flags", old, flags);
    }

    /**
     * @return the id
     */
    @Override
    public String toString() {
        // Returns the id, the name for an unsaved exam, or null when both are missing.
        return getId();
    }
}
