// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.application;

import java.util.EventObject;

/**
 * Asked by {@link Application#exit(EventObject)} before the application ends.
 */
public interface ExitListener {

	/**
	 * @param _event the event that asked for the exit, may be null
	 * @return false to keep the application running
	 */
	boolean applicationExitAllowed(EventObject _event);

	/**
	 * Called on every listener once all listeners have allowed the exit, just before it happens.
	 */
	void applicationExiting();
}
