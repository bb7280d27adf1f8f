/*
 * Stand-in for JIDE's com.jidesoft.docking.DockContext, written from the console's callers.
 * Where a DockableFrame would first dock. The console uses no docking manager, so the values are only kept.
 */
package com.jidesoft.docking;

public class DockContext {

	private int initMode;
	private int initSide;

	/**
	 * Creates an empty context.
	 */
	public DockContext() {
		super();
	}

	/**
	 * Sets the initial mode of the frame (kept only).
	 *
	 * @param _initMode the mode
	 */
	public void setInitMode(final int _initMode) {
		this.initMode = _initMode;
	}

	/**
	 * Sets the initial side of the frame (kept only).
	 *
	 * @param _initSide the side
	 */
	public void setInitSide(final int _initSide) {
		this.initSide = _initSide;
	}

	/**
	 * Only this text shows the kept values here; JIDE's DockContext has getters for them.
	 */
	@Override
	public String toString() {
		return "DockContext[initMode=" + this.initMode + ", initSide=" + this.initSide + "]";
	}

}
