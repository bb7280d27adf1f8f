/*
 * Stand-in for JIDE's com.jidesoft.wizard.AbstractWizardPage, written from the console's callers.
 * A page of a WizardDialog; it sets the wizard's buttons through jide-oss button events whenever it is shown.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;

import javax.swing.SwingUtilities;

public abstract class AbstractWizardPage extends AbstractDialogPage {

	private static final long serialVersionUID = -6271394082151264059L;

	/**
	 * Creates a page.
	 *
	 * @param _title the title
	 */
	protected AbstractWizardPage(final String _title) {
		super(_title);
	}

	/**
	 * Sets the wizard's buttons for this page by its place: "back" unless first, "next" unless last, "finish" on the
	 * last page. Called whenever the page is shown.
	 */
	public void setupWizardButtons() {
		final WizardDialog wizard = (WizardDialog) SwingUtilities.getAncestorOfClass(WizardDialog.class, this);
		if (wizard == null || wizard.getPageList() == null) {
			return;
		}
		final int index = wizard.getPageList().getIndexOf(this);
		final int last = wizard.getPageList().getPageCount() - 1;
		fireButtonEvent(index > 0 ? ButtonEvent.ENABLE_BUTTON : ButtonEvent.DISABLE_BUTTON, ButtonNames.BACK);
		fireButtonEvent(index < last ? ButtonEvent.ENABLE_BUTTON : ButtonEvent.DISABLE_BUTTON, ButtonNames.NEXT);
		fireButtonEvent(index == last ? ButtonEvent.ENABLE_BUTTON : ButtonEvent.DISABLE_BUTTON, ButtonNames.FINISH);
	}

}
