package de.norrotor.ldc.ui.analysis.surfing;

/**
 * List of supported control types.
 *
 */
public enum Type
{
	/** Domain list. */
	DOMAINLIST,

	/** Host list. */
	HOSTLIST,

	/** URL list. */
	URLLIST,

	/** User list. */
	USERLIST;

	/**
	 * Lower-case constant name, e.g. HOSTLIST gives "hostlist".
	 */
	@Override
	public String toString()
	{
		return name().toLowerCase();
	}

}
