package de.norrotor.ldcd.domain.audit.logon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Objects;

/**
 * A room of a host. Unknown JSON fields are ignored. Rooms are equal if their cn is, so a set of
 * rooms holds each cn once.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Room implements Serializable {

	private static final long serialVersionUID = 3370823553185713405L;

	private String cn;

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Room && Objects.equals(cn, ((Room) obj).cn);
	}

	public String getCn() {
		return cn;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(cn);
	}

	public void setCn(final String cn) {
		this.cn = cn;
	}

}
