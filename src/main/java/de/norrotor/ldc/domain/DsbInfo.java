/*
 * Holds a mode's id, label, users and groups, with getters only. The lists start empty rather than
 * null. The getters return the lists themselves, so callers read and add to them in place.
 */
package de.norrotor.ldc.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A login mode of the surf log analysis: the users or groups of which a second person must
 * confirm the access. Both lists empty means no second person is needed.
 */
public class DsbInfo extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    private List<User> users = new ArrayList<>();
    private List<Group> groups = new ArrayList<>();

    /**
     * @return the id of the mode
     */
    public String getId() {
        return id;
    }

    /**
     * @return the label of the mode
     */
    public String getText() {
        return text;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
