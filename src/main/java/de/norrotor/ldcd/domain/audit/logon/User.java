/*
 * Jackson-bound bean for a logged-on user: display name, uid, uuid and the set of directory groups
 * that Groups can classify.
 */
package de.norrotor.ldcd.domain.audit.logon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

	/**
	 * Constants equal to the names of the bean properties below.
	 */
	public static final String PROPERTY_DISPLAY_NAME = "displayName";
	public static final String PROPERTY_GROUPS = "groups";
	public static final String PROPERTY_UID = "uid";
	public static final String PROPERTY_UUID = "uuid";

	private static final long serialVersionUID = -5524663790161663624L;

	/**
	 * No field or getter matches this name, so any role value must be derived, for example from
	 * groups through Groups.
	 */
	public static final String VPROPERTY_ROLE = "role";

	private String displayName;
	private Set<Group> groups;
	private String uid;
	private String uuid;

	public String getDisplayName() {
		return displayName;
	}

	public Set<Group> getGroups() {
		return groups;
	}

	public String getUid() {
		return uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public void setGroups(final Set<Group> groups) {
		this.groups = groups;
	}

	public void setUid(final String uid) {
		this.uid = uid;
	}

	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}

}
