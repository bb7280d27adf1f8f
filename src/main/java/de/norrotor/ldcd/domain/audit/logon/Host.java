/*
 * Jackson-bound bean for a host, identified by its cn, together with the rooms it belongs to.
 */
package de.norrotor.ldcd.domain.audit.logon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Host implements Serializable {

	/**
	 * Constants whose values equal the bean property names cn and rooms.
	 */
	public static final String PROPERTY_CN = "cn";
	public static final String PROPERTY_ROOMS = "rooms";

	private static final long serialVersionUID = -233833759068463654L;

	private String cn;
	private Set<Room> rooms;

	public String getCn() {
		return cn;
	}

	public Set<Room> getRooms() {
		return rooms;
	}

	public void setCn(final String cn) {
		this.cn = cn;
	}

	public void setRooms(final Set<Room> rooms) {
		this.rooms = rooms;
	}

}
