/*
 * Stand-in for JIDE's com.jidesoft.grid.EditorContext, written from the console's callers.
 * A named context that selects a renderer registered for it in CellRendererManager.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext {

	private static final long serialVersionUID = 5052318021658826347L;

	/**
	 * Creates a context with the given name.
	 *
	 * @param _name the name of the context
	 */
	public EditorContext(final String _name) {
		super(_name);
	}

}
