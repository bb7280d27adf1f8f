/*
 * Infinite progress panel fixed at 40 by 40 pixels, passing a ratio of 2 to its JIDE base.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.swing.InfiniteProgressPanel;

import java.awt.Dimension;

public class DefaultInfiniteProgressPanel extends InfiniteProgressPanel
{
	public static final Dimension DEFAULT_DIMENSION = new Dimension(40, 40);

	public static final double DEFAULT_RATIO = 2D;

	/**
	 *
	 */
	private static final long serialVersionUID = 5459319206107386376L;

	/**
	 * Instantiates a new {@link DefaultInfiniteProgressPanel}.
	 */
	public DefaultInfiniteProgressPanel() {
		super(DEFAULT_RATIO);
		// Both preferred and current size are set, so the panel has this size before and after a
		// layout pass.
		this.setPreferredSize(DEFAULT_DIMENSION);
		this.setSize(DEFAULT_DIMENSION);
	}

}
