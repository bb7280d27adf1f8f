/*
 * Supplies a view whose whole panel is one lazily created tabbed pane; tabs that do not fit stay
 * in one scrolling row instead of wrapping.
 */
package de.norrotor.ldc.ui.webfilter;

import com.jgoodies.uif.AbstractView;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class WebfilterManagementView extends AbstractView {

	private JTabbedPane tabbedPane;

	@Override
	protected JComponent buildPanel() {
		return getTabbedPane();
	}

	public JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		}
		return tabbedPane;
	}

}
