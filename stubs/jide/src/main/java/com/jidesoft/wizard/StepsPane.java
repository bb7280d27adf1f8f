/*
 * Stand-in for JIDE's steps pane of com.jidesoft.wizard.WizardDialog, written from the console's callers.
 * The list of the wizard's pages at its left; the shown page is bold. While navigable, a click on a step shows that
 * page.
 */
package com.jidesoft.wizard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StepsPane extends JPanel {

	private static final long serialVersionUID = -4223474426225453498L;

	private final int standardWidth;
	private final int largerWidth;
	private boolean navigable = true;
	private IntConsumer onStep;

	/**
	 * Creates an empty pane.
	 *
	 * @param _standardWidth the usual width
	 * @param _largerWidth the width when the titles need more
	 */
	StepsPane(final int _standardWidth, final int _largerWidth) {
		super();
		this.standardWidth = _standardWidth;
		this.largerWidth = _largerWidth;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	/**
	 * Sets whether a click on a step shows its page.
	 *
	 * @param _navigable true to allow it
	 */
	public void setNavigable(final boolean _navigable) {
		this.navigable = _navigable;
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setCursor(_navigable ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
		}
	}

	/**
	 * Sets what a click on a step does.
	 *
	 * @param _onStep takes the index of the step
	 */
	void setOnStep(final IntConsumer _onStep) {
		this.onStep = _onStep;
	}

	/**
	 * Shows the steps.
	 *
	 * @param _titles the page titles
	 * @param _current the index of the shown page
	 */
	void showSteps(final String[] _titles, final int _current) {
		removeAll();
		for (int i = 0; i < _titles.length; i++) {
			final int index = i;
			final JLabel label = new JLabel((i + 1) + ". " + _titles[i]);
			label.setFont(label.getFont().deriveFont(i == _current ? Font.BOLD : Font.PLAIN));
			label.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
			label.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(final MouseEvent _e) {
					if (StepsPane.this.navigable && StepsPane.this.onStep != null) {
						StepsPane.this.onStep.accept(index);
					}
				}
			});
			add(label);
		}
		add(Box.createVerticalGlue());
		setNavigable(this.navigable);
		revalidate();
		repaint();
	}

	/**
	 * @return the standard width, or the larger one if the steps need more
	 */
	@Override
	public Dimension getPreferredSize() {
		final Dimension d = super.getPreferredSize();
		return new Dimension(d.width <= this.standardWidth ? this.standardWidth : this.largerWidth, d.height);
	}

}
