/*
 * Jackson-bound bean for one directory group, which Groups classifies by its cn, ldObjectType and
 * ldObjectSubType.
 */
package de.norrotor.ldcd.domain.audit.logon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Fields in the incoming JSON that have no setter here are dropped, not reported as errors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements Serializable {

	private static final long serialVersionUID = -5757103621667365292L;

	private String cn;
	private String ldObjectSubType;
	private String ldObjectType;

	public String getCn() {
		return cn;
	}

	public String getLdObjectSubType() {
		return ldObjectSubType;
	}

	public String getLdObjectType() {
		return ldObjectType;
	}

	public void setCn(final String cn) {
		this.cn = cn;
	}

	public void setLdObjectSubType(final String ldObjectSubType) {
		this.ldObjectSubType = ldObjectSubType;
	}

	public void setLdObjectType(final String ldObjectType) {
		this.ldObjectType = ldObjectType;
	}

}
