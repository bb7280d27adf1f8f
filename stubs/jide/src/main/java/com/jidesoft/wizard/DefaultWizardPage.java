/*
 * Stand-in for JIDE's com.jidesoft.wizard.DefaultWizardPage, written from the console's callers.
 * A wizard page whose content pane is built on first use by initContentPane() and stacks the added components from
 * the top.
 */
package com.jidesoft.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DefaultWizardPage extends AbstractWizardPage {

	private static final long serialVersionUID = 2791826366282212893L;

	private JPanel contentPane;
	private int components;

	/**
	 * Creates a page.
	 *
	 * @param _title the title
	 */
	public DefaultWizardPage(final String _title) {
		super(_title);
	}

	/**
	 * Builds the page once, by initContentPane().
	 */
	@Override
	public void lazyInitialize() {
		initContentPane();
	}

	/**
	 * Creates the content pane; subclasses add their components after calling this.
	 */
	protected void initContentPane() {
		createContentPane();
	}

	/**
	 * Adds a component below the ones added before.
	 *
	 * @param _component the component
	 */
	public void addComponent(final Component _component) {
		if (this.contentPane == null) {
			createContentPane();
		}
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = this.components++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		this.contentPane.add(_component, gbc);
	}

	private void createContentPane() {
		setLayout(new BorderLayout());
		this.contentPane = new JPanel(new GridBagLayout());
		this.contentPane.setOpaque(false);
		this.contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(this.contentPane, BorderLayout.NORTH);
	}

}
