/*
 * Stand-in for JIDE's com.jidesoft.wizard.WizardDialog, written from the console's callers.
 * A jide-oss MultiplePageDialog that shows its pages one at a time: a banner with the page's title, the steps at
 * the left, and "back", "next", "finish" and "cancel" buttons. The pages set the buttons through jide-oss button
 * events (see AbstractWizardPage.setupWizardButtons()).
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class WizardDialog extends MultiplePageDialog {

	private static final long serialVersionUID = 4911357924420839530L;

	private static final int STANDARD_LEFT_PANE_WIDTH = 180;
	private static final int LARGER_LEFT_PANE_WIDTH = 240;

	private Action backAction;
	private Action nextAction;
	private Action finishAction;
	private Action cancelAction;
	private JButton finishButton;
	private ButtonPanel buttons;
	private BannerPanel banner;
	private JPanel pagesPanel;
	private CardLayout cardLayout;
	private StepsPane stepsPane;

	/**
	 * Creates a wizard.
	 *
	 * @param _owner the owner
	 * @param _title the title
	 * @param _modal whether the dialog is modal
	 */
	public WizardDialog(final Frame _owner, final String _title, final boolean _modal) {
		super(_owner, _title, _modal);
	}

	/**
	 * Creates the back, next, finish and cancel actions. Called once, before the buttons are made.
	 */
	protected void createActions() {
		final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.wizard.wizard", Locale.getDefault());
		this.backAction = new AbstractAction(bundle.getString("back")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent _e) {
				showPage(currentIndex() - 1);
			}
		};
		this.nextAction = new AbstractAction(bundle.getString("next")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent _e) {
				showPage(currentIndex() + 1);
			}
		};
		this.finishAction = new AbstractAction(bundle.getString("finish")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent _e) {
				close(RESULT_AFFIRMED);
			}
		};
		this.cancelAction = new AbstractAction(bundle.getString("cancel")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent _e) {
				close(RESULT_CANCELED);
			}
		};
	}

	/**
	 * @return the action of the finish button
	 */
	public Action getFinishAction() {
		return this.finishAction;
	}

	/**
	 * Sets the action of the finish button.
	 *
	 * @param _finishAction the action
	 */
	public void setFinishAction(final Action _finishAction) {
		this.finishAction = _finishAction;
		if (this.finishButton != null) {
			this.finishButton.setAction(_finishAction);
		}
	}

	/**
	 * Sets whether a click on a step shows its page.
	 *
	 * @param _stepsPaneNavigable true to allow it
	 */
	public void setStepsPaneNavigable(final boolean _stepsPaneNavigable) {
		getStepsPane().setNavigable(_stepsPaneNavigable);
	}

	/**
	 * @return the list of steps at the left
	 */
	public StepsPane getStepsPane() {
		if (this.stepsPane == null) {
			this.stepsPane = new StepsPane(getStandardLeftPaneWidth(), getLargerLeftPaneWidth());
			this.stepsPane.setOnStep(this::showPage);
		}
		return this.stepsPane;
	}

	/**
	 * @return the usual width of the steps at the left
	 */
	public int getStandardLeftPaneWidth() {
		return STANDARD_LEFT_PANE_WIDTH;
	}

	/**
	 * @return the width of the steps at the left when their titles need more
	 */
	public int getLargerLeftPaneWidth() {
		return LARGER_LEFT_PANE_WIDTH;
	}

	/**
	 * Creates the banner that shows the title and description of the shown page.
	 */
	@Override
	public JComponent createBannerPanel() {
		this.banner = new BannerPanel(" ", " ");
		this.banner.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, java.awt.Color.GRAY));
		return this.banner;
	}

	/**
	 * Creates the steps and the pages, one shown at a time.
	 */
	@Override
	public JComponent createContentPanel() {
		final JPanel content = new JPanel(new BorderLayout());
		content.add(getStepsPane(), BorderLayout.WEST);
		this.cardLayout = new CardLayout();
		this.pagesPanel = new JPanel(this.cardLayout);
		final PageList pages = getPageList();
		for (int i = 0; pages != null && i < pages.getPageCount(); i++) {
			this.pagesPanel.add(pages.getPage(i), String.valueOf(i));
			if (this.buttons != null) {
				pages.getPage(i).addButtonListener(this.buttons);
			}
		}
		content.add(this.pagesPanel, BorderLayout.CENTER);
		return content;
	}

	/**
	 * Creates the actions, then the back, next, finish and cancel buttons.
	 */
	@Override
	public ButtonPanel createButtonPanel() {
		createActions();
		this.buttons = new ButtonPanel();
		this.buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		final JButton back = button(this.backAction, ButtonNames.BACK);
		final JButton next = button(this.nextAction, ButtonNames.NEXT);
		this.finishButton = button(this.finishAction, ButtonNames.FINISH);
		this.buttons.addButton(back, ButtonPanel.AFFIRMATIVE_BUTTON);
		this.buttons.addButton(next, ButtonPanel.AFFIRMATIVE_BUTTON);
		this.buttons.addButton(this.finishButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		this.buttons.addButton(button(this.cancelAction, ButtonNames.CANCEL), ButtonPanel.CANCEL_BUTTON);
		setDefaultCancelAction(this.cancelAction);
		getRootPane().setDefaultButton(next);
		return this.buttons;
	}

	/**
	 * Builds the dialog and shows the first page.
	 */
	@Override
	protected void initComponents() {
		super.initComponents();
		if (getPageList() != null && getPageList().getPageCount() > 0) {
			final AbstractDialogPage current = getCurrentPage();
			showCurrentPage(current == null ? getPageList().getPage(0) : current);
		}
	}

	/**
	 * Shows a page: its card, its title in the banner, the steps, and its buttons.
	 */
	@Override
	protected void showCurrentPage(final AbstractDialogPage _page) {
		if (this.pagesPanel == null || _page == null) {
			return;
		}
		final PageList pages = getPageList();
		final int index = pages.getIndexOf(_page);
		_page.initialize();
		this.cardLayout.show(this.pagesPanel, String.valueOf(index));
		this.banner.setTitle(_page.getTitle());
		this.banner.setSubtitle(_page.getDescription() == null ? " " : _page.getDescription());
		final String[] titles = new String[pages.getPageCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = pages.getPage(i).getTitle();
		}
		getStepsPane().showSteps(titles, index);
		if (_page instanceof AbstractWizardPage) {
			((AbstractWizardPage) _page).setupWizardButtons();
		}
	}

	private int currentIndex() {
		return getPageList().getIndexOf(getCurrentPage());
	}

	private void showPage(final int _index) {
		if (_index >= 0 && _index < getPageList().getPageCount()) {
			setCurrentPage(getPageList().getPage(_index));
		}
	}

	private void close(final int _result) {
		setDialogResult(_result);
		setVisible(false);
		dispose();
	}

	private static JButton button(final Action _action, final String _name) {
		final JButton button = new JButton(_action);
		button.setName(_name);
		return button;
	}

}
