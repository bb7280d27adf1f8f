/*
 * Query parameters for a logon search: a time range from/to, host and user name sets, and paging
 * through offset and limit.
 */
package de.norrotor.ldcd.domain.audit.logon;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Set;

public class Search implements Serializable {

	private static final long serialVersionUID = 5198673780895183593L;

	/**
	 * Default page size for a new Search; setLimit can replace it.
	 */
	public static final int START_LIMIT = 1000;

	private LocalDateTime from;
	private Set<String> hosts;
	private int limit = START_LIMIT;
	/**
	 * Starts at zero, so a new Search begins at the first result.
	 */
	private int offset;
	private LocalDateTime to;
	private Set<String> users;

	public LocalDateTime getFrom() {
		return from;
	}

	public Set<String> getHosts() {
		return hosts;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	public LocalDateTime getTo() {
		return to;
	}

	public Set<String> getUsers() {
		return users;
	}

	public void setFrom(final LocalDateTime from) {
		this.from = from;
	}

	public void setHosts(final Set<String> hosts) {
		this.hosts = hosts;
	}

	public void setLimit(final int limit) {
		this.limit = limit;
	}

	public void setOffset(final int offset) {
		this.offset = offset;
	}

	public void setTo(final LocalDateTime to) {
		this.to = to;
	}

	public void setUsers(final Set<String> users) {
		this.users = users;
	}

}
