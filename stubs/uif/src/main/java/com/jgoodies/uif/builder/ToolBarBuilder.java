// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.builder;

import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * Fills a horizontal, non-floatable tool bar with components, gaps and glue.
 */
public class ToolBarBuilder {

	private static final int GAP = 6;

	private final JToolBar toolBar = new JToolBar();

	/**
	 * Creates a builder for a new tool bar.
	 */
	public ToolBarBuilder() {
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
	}

	/**
	 * @param _style the Plastic border style of the tool bar
	 */
	public void setBorderStyle(final BorderStyle _style) {
		toolBar.putClientProperty(PlasticLookAndFeel.BORDER_STYLE_KEY, _style);
	}

	/**
	 * @param _style the JGoodies header style of the tool bar
	 */
	public void setHeaderStyle(final HeaderStyle _style) {
		toolBar.putClientProperty(Options.HEADER_STYLE_KEY, _style);
	}

	/**
	 * @param _component the component to add
	 * @return the component
	 */
	public Component add(final Component _component) {
		return toolBar.add(_component);
	}

	/**
	 * Adds a small fixed gap.
	 */
	public void addGap() {
		toolBar.add(Box.createHorizontalStrut(GAP));
	}

	/**
	 * Adds glue, which takes up the free space.
	 */
	public void addGlue() {
		toolBar.add(Box.createHorizontalGlue());
	}

	/**
	 * @return the tool bar
	 */
	public JToolBar getToolBar() {
		return toolBar;
	}
}
