/*
 * Jackson-bound record of one logon session: which user was on which host, from when until when.
 */
package de.norrotor.ldcd.domain.audit.logon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;

import java.io.Serializable;
import java.time.LocalDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Session implements Serializable {

	/**
	 * Constants equal to the names of the bean properties below.
	 */
	public static final String PROPERTY_FROM = "from";
	public static final String PROPERTY_HOST = "host";
	public static final String PROPERTY_TO = "to";
	public static final String PROPERTY_USER = "user";

	private static final long serialVersionUID = 396198046183556694L;

	/**
	 * virtual property
	 */
	public static final String VPROPERTY_DURATION = "duration";

	/**
	 * LocalDateTime needs the jsr310 deserializer, because plain Jackson has no built-in way to
	 * read java.time types.
	 */
	@JsonDeserialize(using= LocalDateTimeDeserializer.class)
	private LocalDateTime from;
	private Host host;
	@JsonDeserialize(using= LocalDateTimeDeserializer.class)
	private LocalDateTime to;
	private User user;

	public LocalDateTime getFrom() {
		return from;
	}

	public Host getHost() {
		return host;
	}

	public LocalDateTime getTo() {
		return to;
	}

	public User getUser() {
		return user;
	}

	public void setFrom(final LocalDateTime from) {
		this.from = from;
	}

	public void setHost(final Host host) {
		this.host = host;
	}

	public void setTo(final LocalDateTime to) {
		this.to = to;
	}

	public void setUser(final User user) {
		this.user = user;
	}

}
