/*
 * Stand-in for JIDE's com.jidesoft.wizard.CompletionWizardPage, written from the console's callers.
 * The page that completes a wizard: "next" is off and "finish" on.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;

public class CompletionWizardPage extends DefaultWizardPage {

	private static final long serialVersionUID = -5110958424290745567L;

	/**
	 * Creates a page.
	 *
	 * @param _title the title
	 */
	public CompletionWizardPage(final String _title) {
		super(_title);
	}

	/**
	 * Sets the buttons by place, then turns "next" off and "finish" on.
	 */
	@Override
	public void setupWizardButtons() {
		super.setupWizardButtons();
		fireButtonEvent(ButtonEvent.DISABLE_BUTTON, ButtonNames.NEXT);
		fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.FINISH);
	}

}
