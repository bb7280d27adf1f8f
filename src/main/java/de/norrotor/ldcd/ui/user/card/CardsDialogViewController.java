/*
 * Builds a three-page modal wizard that turns a list of users into a PDF file, with one table cell
 * per user and sections grouped by role and, for students, by class. A single lazily built
 * CardModel holds every setting. The filter and layout pages edit that model through bindings, and
 * the finish page shows it in read-only fields and labels that property-change listeners refresh.
 * Finishing runs the wrapped finish action and then asks for a target file. A SwingWorker then
 * builds an HTML document from the model and the current user list off the event thread and
 * renders it to PDF, optionally opening the result afterwards.
 */
package de.norrotor.ldcd.ui.user.card;

import com.lowagie.text.DocumentException;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.combobox.DateExComboBox;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.dialog.PageList;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.wizard.CompletionWizardPage;
import com.jidesoft.wizard.DefaultWizardPage;
import com.jidesoft.wizard.WizardDialog;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.comparator.RoleComparator;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.utils.Frames;
import de.norrotor.ldcd.ui.common.ActionWrapper;
import de.norrotor.ldcd.ui.common.DefaultInfiniteProgressDialog;
import de.norrotor.ldcd.ui.common.DialogViewController;
import de.norrotor.ldcd.ui.common.Icons;
import de.norrotor.ldcd.ui.common.TextFields;
import de.norrotor.ldcd.ui.common.converter.CalendarConverter;
import de.norrotor.ldcd.ui.common.converter.IntegerConverter;
import de.norrotor.ldcd.ui.common.converter.user.card.FontFamilyConverter;
import de.norrotor.ldcd.utils.Dates;
import de.norrotor.ldcd.utils.Dialogs;
import de.norrotor.ldcd.utils.Objects;
import de.norrotor.utils.StringUtils;

import fork.com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import fork.com.jgoodies.binding.beans.PropertyAdapter;
import fork.com.jgoodies.binding.beans.PropertyConnector;
import fork.com.jgoodies.binding.binder.Binders;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * The controller owns two pieces of state that every page and the HTML builder share: the user
 * list (input) and the card settings (model). Pages reach both through
 * CardsDialogViewController.this, so a page changing either one affects what later pages show and
 * what the worker exports.
 */
public final class CardsDialogViewController extends DialogViewController {

	/**
	 * Wizard window holding the filter, layout and finish pages in that order. It replaces the
	 * finish action so that a file chooser and the background export follow the original finish
	 * behaviour.
	 */
	@SuppressWarnings("deprecation")
	private final class Dialog extends WizardDialog {

		/**
		 * First page: picks a creation-date cutoff, which user properties go into each cell, and
		 * whether to use all users or the preselected ones. Its button state depends on how many
		 * input users pass the cutoff.
		 */
		private final class FilterPage extends DefaultWizardPage {

			private static final long serialVersionUID = -8589127926920096207L;

			/**
			 * Built lazily like every other control on this page. The listeners of the two radio
			 * buttons refer to each other's fields, so both getters must have run before a user
			 * can click either button; initContentPane calls both.
			 */
			private JRadioButton allUsersRadioBtn;

			private JCheckBox birthdayCheckBox;

			private DateExComboBox calendarComboBox;

			private JCheckBox displayNameCheckBox;

			private JCheckBox initialPasswordCheckBox;

			private JCheckBox mailCheckBox;

			/**
			 * Snapshot of the controller's input taken when the selected-users button is first
			 * built and only when isAllUser is false. Choosing that button again restores this
			 * list after "all users" has replaced the input.
			 */
			private List<User> selectedUsers;

			private JRadioButton selectedUsersRadioBtn;

			private JCheckBox uidCheckBox;

			FilterPage() {
				super(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_title"));
			}

			/**
			 * The two radio buttons are not in a ButtonGroup, so each listener clears the other by
			 * hand. When isAllUser is set this button starts selected and cannot be changed, which
			 * makes the input stay the full repository list.
			 */
			public JRadioButton getAllUsersRadioButton() {
				if (this.allUsersRadioBtn == null) {
					this.allUsersRadioBtn = new JRadioButton(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_radio_allUsers"));

					if (isAllUser) {
						this.allUsersRadioBtn.setSelected(true);
						this.allUsersRadioBtn.setEnabled(false);
					}

					// On selection the controller input is swapped for every default user, so the
					// export, the cutoff count in setupWizardButtons and the finish page all work
					// on the whole repository from then on.
					this.allUsersRadioBtn.addItemListener(e -> {
						if (this.allUsersRadioBtn.isSelected()) {
							CardsDialogViewController.this.setInput(RepositoryContext.getDefaultUsers().getBeans());
							this.selectedUsersRadioBtn.setSelected(false);
						}
					});
				}

				return this.allUsersRadioBtn;
			}

			/**
			 * Like the other property check boxes, this one writes straight into the shared model
			 * through a binder. The PropertiesUpdater on the finish page and userBirthdayToHtml
			 * read the same property, so no copy step is needed.
			 */
			public JCheckBox getBirthdayCheckBox() {
				if (this.birthdayCheckBox == null) {
					this.birthdayCheckBox = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_birthday"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("exportBirthday").to(this.birthdayCheckBox);
				}

				return this.birthdayCheckBox;
			}

			/**
			 * The cutoff date filters users by creation time both here and in inputToHtml. None
			 * clears it (no filtering), Today sets it, and time is hidden, so only the calendar
			 * day is chosen.
			 */
			public DateExComboBox getCalendarComboBox() {
				if (this.calendarComboBox == null) {
					this.calendarComboBox = new DateExComboBox();
					// Every change of the date re-runs setupWizardButtons so that NEXT and FINISH
					// follow the new user count at once.
					this.calendarComboBox.addItemListener(le -> this.setupWizardButtons());

					this.calendarComboBox.setFormat(DateFormat.getDateInstance(DateFormat.FULL));
					// Rejecting invalid text keeps the model's calendar either null or a real
					// date, the two cases the filter code handles.
					this.calendarComboBox.setInvalidValueAllowed(false);
					this.calendarComboBox.setShowNoneButton(true);
					this.calendarComboBox.setShowOKButton(false);
					this.calendarComboBox.setShowTodayButton(true);
					this.calendarComboBox.setShowWeekNumbers(true);
					this.calendarComboBox.setTimeDisplayed(false);

					// Two-way link between the model's calendar property and the combo's selected
					// item. The finish page's calendar field, bound to the same property,
					// therefore updates as the date changes.
					PropertyConnector.connect(CardsDialogViewController.this.getModel(), "calendar", this.calendarComboBox, "selectedItem");
				}

				return this.calendarComboBox;
			}

			public JCheckBox getDisplayNameCheckBox() {
				if (this.displayNameCheckBox == null) {
					this.displayNameCheckBox = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_displayName"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("exportDisplayName").to(this.displayNameCheckBox);
				}

				return this.displayNameCheckBox;
			}

			/**
			 * The model default for this property is true, so the box starts checked.
			 */
			public JCheckBox getInitialPasswordCheckBox() {
				if (this.initialPasswordCheckBox == null) {
					this.initialPasswordCheckBox = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_initialPazzword"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("exportInitialPazzword").to(this.initialPasswordCheckBox);
				}

				return this.initialPasswordCheckBox;
			}

			public JCheckBox getMailCheckBox() {
				if (this.mailCheckBox == null) {
					this.mailCheckBox = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_mail"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("exportMail").to(this.mailCheckBox);
				}

				return this.mailCheckBox;
			}

			/**
			 * When isAllUser is false this button starts selected and stores the current input as
			 * the list to return to. Otherwise it is disabled, leaving the "all users" choice as
			 * the only one.
			 */
			public JRadioButton getSelectedUsersRadioButton() {
				if (this.selectedUsersRadioBtn == null) {
					this.selectedUsersRadioBtn = new JRadioButton(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_radio_selectedUsers"));

					if (!isAllUser) {
						this.selectedUsersRadioBtn.setSelected(true);
						this.selectedUsers = CardsDialogViewController.this.getInput();
					} else {
						this.selectedUsersRadioBtn.setEnabled(false);
					}

					// Restores the saved list as the controller input. The list is null when the
					// button was built with isAllUser set, but in that case the button is disabled
					// and cannot be clicked.
					this.selectedUsersRadioBtn.addItemListener(e -> {
						if (this.selectedUsersRadioBtn.isSelected()) {
							CardsDialogViewController.this.setInput(this.selectedUsers);
							this.allUsersRadioBtn.setSelected(false);
						}
					});
				}

				return this.selectedUsersRadioBtn;
			}

			/**
			 * Disabled, so the page shows the uid setting but cannot change it; with the model
			 * default of true, uids are always exported unless other code changes the model.
			 */
			public JCheckBox getUidCheckBox() {
				if (this.uidCheckBox == null) {
					this.uidCheckBox = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_uid"));
					this.uidCheckBox.setEnabled(false);
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("exportUid").to(this.uidCheckBox);
				}

				return this.uidCheckBox;
			}

			/**
			 * Lays out one column of eleven components. The separators open three sections: date,
			 * properties and user choice.
			 */
			@SuppressWarnings("resource")
			@Override
			protected void initContentPane() {
				super.initContentPane();

				// A single filled column that grows, so every component spans the full width of
				// the page.
				final String columns = "f:p:g";
				// Content rows (p) alternate with gap rows. The two paragraph gaps sit just before
				// the properties and user separators, giving each section extra space above it.
				final String rows = "p, $lg, p, $pg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $pg, p, $lg, p, $lg, p";

				final FormLayout layout = new FormLayout(columns, rows);
				final PanelBuilder builder = new PanelBuilder(layout);
				final CellConstraints cc = new CellConstraints();

				// Starting at -1 and stepping by 2 places components on rows 1, 3, 5 and so on up
				// to 21, the eleven content rows, and skips every gap row between them.
				int row = -1;
				row += 2;
				builder.addSeparator(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_separator_calendar"), cc.rc(row, 1));
				row += 2;
				builder.add(this.getCalendarComboBox(), cc.rc(row, 1));
				row += 2;
				builder.addSeparator(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_separator_properties"), cc.rc(row, 1));
				row += 2;
				builder.add(this.getDisplayNameCheckBox(), cc.rc(row, 1));
				row += 2;
				builder.add(this.getUidCheckBox(), cc.rc(row, 1));
				row += 2;
				builder.add(this.getInitialPasswordCheckBox(), cc.rc(row, 1));
				row += 2;
				builder.add(this.getBirthdayCheckBox(), cc.rc(row, 1));
				row += 2;
				builder.add(this.getMailCheckBox(), cc.rc(row, 1));
				row += 2;
				builder.addSeparator(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_separator_user"), cc.rc(row, 1));
				row += 2;
				builder.add(this.getAllUsersRadioButton(), cc.rc(row, 1));
				row += 2;
				builder.add(this.getSelectedUsersRadioButton(), cc.rc(row, 1));

				// Makes the panel and its children transparent so the wizard page background shows
				// through.
				JideSwingUtilities.setOpaqueRecursively(builder.getPanel(), false);
				this.addComponent(builder.getPanel());
			}

			/**
			 * Runs whenever the page becomes active and, through the combo listener, whenever the
			 * date changes. It keeps BACK in one fixed state because this is the first page, then
			 * sets NEXT, FINISH and steps-pane navigation according to the cutoff.
			 */
			@Override
			public void setupWizardButtons() {
				super.setupWizardButtons();

				this.fireButtonEvent(3302, "BACK");

				// A null calendar means no cutoff. NEXT and FINISH then get the same handling as
				// when users are left, because every input user will be exported.
				final Calendar calendar = this.getCalendarComboBox().getCalendar();

				if (calendar == null) {
					this.fireButtonEvent(3301, "NEXT");
					this.fireButtonEvent(3301, "FINISH");
					this.fireButtonEvent(3303, "FINISH", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_button_finish"));
					Dialog.this.setStepsPaneNavigable(true);
				} else {
					// A user counts only when it has a creation time and that time is strictly
					// after the cutoff. Example: a cutoff of 1 March 00:00 counts a user created
					// at 1 March 08:00 and skips one created at exactly 1 March 00:00 or with no
					// creation time at all.
					final LocalDateTime ldt = Dates.toLocalDateTime(calendar);

					// This uses the same predicate as inputToHtml, so the count here matches the
					// number of users that the export would keep.
					final long amount = CardsDialogViewController.this.getInput().parallelStream()
							.filter(u -> u.getCreated() == null ? false : ldt.isBefore(Dates.toLocalDateTime(u.getCreated()))).count();

					// nothing to export for the chosen date: block navigation
					if (amount == 0) {
						// The FINISH text is set again in each branch, so the localized label
						// survives whatever the superclass set up.
						this.fireButtonEvent(3302, "NEXT");
						this.fireButtonEvent(3302, "FINISH");
						this.fireButtonEvent(3303, "FINISH", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_button_finish"));
						Dialog.this.setStepsPaneNavigable(false);
					} else {
						this.fireButtonEvent(3301, "NEXT");
						this.fireButtonEvent(3301, "FINISH");
						this.fireButtonEvent(3303, "FINISH", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_button_finish"));
						Dialog.this.setStepsPaneNavigable(true);
					}
				}
			}

		}

		/**
		 * Last page: a read-only summary of the model with an open-file option. Text fields are
		 * bound through converters; the multi-value rows are plain labels rebuilt by listener
		 * classes, each registered on the model properties it summarises.
		 */
		private final class FinishPage extends CompletionWizardPage {

			/**
			 * One instance of this listener serves each of the three styled elements (key, value,
			 * not-available value). It reads two boolean model properties by name through
			 * reflection, so a single class covers all three pairs.
			 */
			private final class KeyValueUpdater implements PropertyChangeListener {

				private final JLabel label;
				private final String propertyBold;
				private final String propertyItalic;

				KeyValueUpdater(final JLabel label, final String propertyBold, final String propertyItalic) {
					this.label = label;
					this.propertyBold = propertyBold;
					this.propertyItalic = propertyItalic;
				}

				/**
				 * The event source is cast to CardModel. This holds because the instance is only
				 * registered on the controller's CardModel.
				 */
				@Override
				public void propertyChange(final PropertyChangeEvent evt) {
					this.updateLabel((CardModel) evt.getSource());
				}

				/**
				 * Builds the style summary. Example: bold true and italic false gives just the
				 * bold label. Both true gives "bold, italic" in that order. Both false falls back
				 * to the normal label, so the text is never empty.
				 */
				void updateLabel(final CardModel cm) {
					final List<String> list = new ArrayList<>();

					try {
						// A failed reflective lookup is logged and treated like false, so a wrong
						// property name yields the normal label instead of an exception.
						if ((Boolean) PropertyUtils.getProperty(cm, this.propertyBold)) {
							list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_bold"));
						}
					} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
						CardsDialogViewController.LOGGER.error(e.getLocalizedMessage(), e);
					}

					try {
						if ((Boolean) PropertyUtils.getProperty(cm, this.propertyItalic)) {
							list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_italic"));
						}
					} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
						CardsDialogViewController.LOGGER.error(e.getLocalizedMessage(), e);
					}

					if (list.isEmpty()) {
						list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_normal"));
					}

					this.label.setText(list.stream().collect(Collectors.joining(", ")));
				}

			}

			/**
			 * Shows all four margins in one label and is registered on each of the four margin
			 * properties, so a change to any one of them redraws the whole line.
			 */
			private final class MarginsUpdater implements PropertyChangeListener {

				/**
				 * Label text, then the integer margin. With the model defaults each part ends in
				 * "= 20".
				 */
				private static final String TEMPLATE = "%s = %d";

				private final JLabel label;

				MarginsUpdater(final JLabel label) {
					this.label = label;
				}

				@Override
				public void propertyChange(final PropertyChangeEvent evt) {
					this.updateLabel((CardModel) evt.getSource());
				}

				void updateLabel(final CardModel cm) {
					final List<String> list = new ArrayList<>();

					list.add(String.format(MarginsUpdater.TEMPLATE,
							CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginTop"),
							cm.getMarginTop()));
					list.add(String.format(MarginsUpdater.TEMPLATE,
							CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginRight"),
							cm.getMarginRight()));
					list.add(String.format(MarginsUpdater.TEMPLATE,
							CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginBottom"),
							cm.getMarginBottom()));
					list.add(String.format(MarginsUpdater.TEMPLATE,
							CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginLeft"),
							cm.getMarginLeft()));

					this.label.setText(list.stream().collect(Collectors.joining(", ")));
				}

			}

			/**
			 * Summarises paper size and orientation, each turned into text by the JIDE
			 * ObjectConverterManager.
			 */
			private final class PaperUpdater implements PropertyChangeListener {

				private final JLabel label;

				PaperUpdater(final JLabel label) {
					this.label = label;
				}

				@Override
				public void propertyChange(final PropertyChangeEvent evt) {
					this.updateLabel((CardModel) evt.getSource());
				}

				/**
				 * Null values are skipped rather than shown. Size A4 with no orientation gives
				 * just the A4 text, and when both are null the label becomes empty.
				 */
				void updateLabel(final CardModel cm) {
					final List<String> list = new ArrayList<>();

					if (cm.getPaperSize() != null) {
						list.add(ObjectConverterManager.toString(cm.getPaperSize()));
					}
					if (cm.getPaperOrientation() != null) {
						list.add(ObjectConverterManager.toString(cm.getPaperOrientation()));
					}

					this.label.setText(list.stream().collect(Collectors.joining(", ")));
				}

			}

			/**
			 * Lists the labels of the exported user properties, in the same order in which
			 * usersToHtmlTable writes them into a cell.
			 */
			private final class PropertiesUpdater implements PropertyChangeListener {

				private final JLabel label;

				PropertiesUpdater(final JLabel label) {
					this.label = label;
				}

				@Override
				public void propertyChange(final PropertyChangeEvent evt) {
					this.updateLabel((CardModel) evt.getSource());
				}

				/**
				 * With the model defaults (display name, uid and initial password on) three labels
				 * appear. When every flag is off the label is empty.
				 */
				void updateLabel(final CardModel cm) {
					final List<String> list = new ArrayList<>();

					if (cm.isExportDisplayName()) {
						list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_displayName"));
					}
					if (cm.isExportUid()) {
						list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_uid"));
					}
					if (cm.isExportInitialPazzword()) {
						list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_initialPazzword"));
					}
					if (cm.isExportBirthday()) {
						list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_birthday"));
					}
					if (cm.isExportMail()) {
						list.add(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_mail"));
					}

					this.label.setText(list.stream().collect(Collectors.joining(", ")));
				}

			}

			private static final long serialVersionUID = 4462375141063327984L;

			private JTextField baseFontSizeText;

			private JTextField calendarText;

			private JTextField cellsInRowText;

			private JTextField fontFamilyText;
			private JLabel keyLabel;
			private JLabel marginsLabel;
			private JCheckBox openFileCheckBox;
			private JLabel paperLabel;
			private JLabel propertiesLabel;
			private JLabel valueLabel;
			private JLabel valueNaLabel;

			FinishPage() {
				super(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_finishPage_title"));
			}

			/**
			 * Read-only field bound to the model through a converter, so it follows the layout
			 * page's spinner without any listener of its own.
			 */
			public JTextField getBaseFontSizeText() {
				if (this.baseFontSizeText == null) {
					this.baseFontSizeText = TextFields.buildAsLabel();
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("baseFontSize").converted(new IntegerConverter()).to(this.baseFontSizeText);
				}

				return this.baseFontSizeText;
			}

			/**
			 * Shows the cutoff date through the calendar converter. It shares the "calendar"
			 * property with the filter page's combo box.
			 */
			public JTextField getCalendarText() {
				if (this.calendarText == null) {
					this.calendarText = TextFields.buildAsLabel();
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("calendar").converted(new CalendarConverter()).to(this.calendarText);
				}

				return this.calendarText;
			}

			public JTextField getCellsInRowText() {
				if (this.cellsInRowText == null) {
					this.cellsInRowText = TextFields.buildAsLabel();
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("cellsInRow").converted(new IntegerConverter()).to(this.cellsInRowText);
				}

				return this.cellsInRowText;
			}

			public JTextField getFontFamilyText() {
				if (this.fontFamilyText == null) {
					this.fontFamilyText = TextFields.buildAsLabel();
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("fontFamily").converted(new FontFamilyConverter()).to(this.fontFamilyText);
				}

				return this.fontFamilyText;
			}

			/**
			 * The listener is registered for both key style properties and then called once
			 * directly, so the label is correct before any change event arrives. The value and
			 * not-available labels below follow the same pattern.
			 */
			public JLabel getKeyLabel() {
				if (this.keyLabel == null) {
					this.keyLabel = new JLabel();
					final KeyValueUpdater kvu = new KeyValueUpdater(this.keyLabel, "keyBold", "keyItalic");
					CardsDialogViewController.this.getModel().addPropertyChangeListener("keyBold", kvu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("keyItalic", kvu);

					kvu.updateLabel(CardsDialogViewController.this.getModel());
				}

				return this.keyLabel;
			}

			public JLabel getMarginsLabel() {
				if (this.marginsLabel == null) {
					this.marginsLabel = new JLabel();
					final MarginsUpdater mu = new MarginsUpdater(this.marginsLabel);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("marginBottom", mu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("marginLeft", mu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("marginRight", mu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("marginTop", mu);

					mu.updateLabel(CardsDialogViewController.this.getModel());
				}

				return this.marginsLabel;
			}

			/**
			 * Disabled when the desktop cannot open files. That is the same condition getModel
			 * uses for the default, so such a platform starts unchecked and stays that way.
			 */
			public JCheckBox getOpenFileCheckBox() {
				if (this.openFileCheckBox == null) {
					this.openFileCheckBox = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_finishPage_check_openFile"));
					// Desktop.getDesktop() is only reached when isDesktopSupported() is true,
					// thanks to the short-circuit &&.
					this.openFileCheckBox.setEnabled(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("openFile").to(this.openFileCheckBox);
				}

				return this.openFileCheckBox;
			}

			public JLabel getPaperLabel() {
				if (this.paperLabel == null) {
					this.paperLabel = new JLabel();
					final PaperUpdater pu = new PaperUpdater(this.paperLabel);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("paperSize", pu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("paperOrientation", pu);

					pu.updateLabel(CardsDialogViewController.this.getModel());
				}

				return this.paperLabel;
			}

			/**
			 * The listener is registered once for each of the five export flags, so toggling any
			 * check box on the filter page rewrites this label.
			 */
			public JLabel getPropertiesLabel() {
				if (this.propertiesLabel == null) {
					this.propertiesLabel = new JLabel();
					final PropertiesUpdater pu = new PropertiesUpdater(this.propertiesLabel);

					CardsDialogViewController.this.getModel().addPropertyChangeListener("exportBirthday", pu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("exportDisplayName", pu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("exportInitialPazzword", pu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("exportMail", pu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("exportUid", pu);

					pu.updateLabel(CardsDialogViewController.this.getModel());
				}

				return this.propertiesLabel;
			}

			public JLabel getValueLabel() {
				if (this.valueLabel == null) {
					this.valueLabel = new JLabel();
					final KeyValueUpdater kvu = new KeyValueUpdater(this.valueLabel, "valueBold", "valueItalic");
					CardsDialogViewController.this.getModel().addPropertyChangeListener("valueBold", kvu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("valueItalic", kvu);

					kvu.updateLabel(CardsDialogViewController.this.getModel());
				}

				return this.valueLabel;
			}

			public JLabel getValueNaLabel() {
				if (this.valueNaLabel == null) {
					this.valueNaLabel = new JLabel();
					final KeyValueUpdater kvu = new KeyValueUpdater(this.valueNaLabel, "valueNaBold", "valueNaItalic");
					CardsDialogViewController.this.getModel().addPropertyChangeListener("valueNaBold", kvu);
					CardsDialogViewController.this.getModel().addPropertyChangeListener("valueNaItalic", kvu);

					kvu.updateLabel(CardsDialogViewController.this.getModel());
				}

				return this.valueNaLabel;
			}

			/**
			 * Two-column summary: a bold caption in column 1 and its value in column 3, one row
			 * per setting, with the open-file box at the bottom.
			 */
			@Override
			@SuppressWarnings("resource")
			protected void initContentPane() {
				super.initContentPane();

				// Captions take their preferred width. The value column fills and grows to take
				// the remaining space.
				final String columns = "p, $rg, f:p:g";
				// Eleven content rows. A paragraph gap before the last row separates the open-file
				// check box from the summary.
				final String rows = "p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $pg, p";

				final FormLayout layout = new FormLayout(columns, rows);
				final PanelBuilder builder = new PanelBuilder(layout);
				final CellConstraints cc = new CellConstraints();

				// Same odd-row stepping as the filter page: captions land on rows 1 to 19 and the
				// check box on row 21.
				int row = -1;
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(String.format("%s:",
								CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_separator_calendar"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getCalendarText(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(String.format("%s:",
								CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_filterPage_separator_properties"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getPropertiesLabel(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(String.format("%s:",
								CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_separator_paper"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getPaperLabel(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(String.format("%s:",
								CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_cellsInRow"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getCellsInRowText(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(String.format("%s:",
								CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_separator_margin"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getMarginsLabel(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(String.format("%s:",
								CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_combo_fontFamily"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getFontFamilyText(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(String.format("%s:",
								CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_baseFontSize"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getBaseFontSizeText(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(
								String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_key"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getKeyLabel(), cc.rc(row, 3));
				row += 2;
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(
								String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_value"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getValueLabel(), cc.rc(row, 3));
				row += 2;	
				((StyledLabel) builder.add(
						StyledLabelBuilder.createStyledLabel(
								String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_valueNa"))),
						cc.rc(row, 1))).addStyleRange(new StyleRange(Font.BOLD));
				builder.add(this.getValueNaLabel(), cc.rc(row, 3));
				row += 2;
				// Spans columns 1 to 3 because this row has no caption.
				builder.add(this.getOpenFileCheckBox(), cc.rcw(row, 1, 3));

				JideSwingUtilities.setOpaqueRecursively(builder.getPanel(), false);
				this.addComponent(builder.getPanel());
			}

		}

		/**
		 * Middle page: edits paper, grid, margins and font styling of the output. Every control
		 * writes into the shared model, which inputToHtml reads when it builds the CSS.
		 */
		private final class LayoutPage extends DefaultWizardPage {

			private static final long serialVersionUID = 5098911020858618443L;

			private JSpinner baseFontSizeSpinner;
			private JSpinner cellsInRowSpinner;
			private ExComboBox fontFamilyComboBox;
			private JCheckBox keyBoldCheck;
			private JCheckBox keyItalicCheck;
			private JSpinner marginBottomSpinner;
			private JSpinner marginLeftSpinner;
			private JSpinner marginRightSpinner;
			private JSpinner marginTopSpinner;
			private JRadioButton paperOrientationLadscapeRadioButton;
			private JRadioButton paperOrientationPortraitRadioButton;
			private ExComboBox paperSizeComboBox;
			private JCheckBox valueBoldCheck;
			private JCheckBox valueItalicCheck;
			private JCheckBox valueNaBoldCheck;
			private JCheckBox valueNaItalicCheck;

			public LayoutPage() {
				super(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_title"));
			}

			/**
			 * Lays out the four margin spinners in a cross that mirrors the sides of a page: top
			 * in the middle, left and right on one row, bottom in the middle.
			 */
			private JPanel buildMarginPanel() {
				// Thirteen columns: the outer two grow equally to centre the cross. Columns 2, 6
				// and 10 hold labels, 4, 8 and 12 hold spinners, with unrelated gaps between the
				// pairs.
				final String columns = "0px:g, p, $rg, f:10px:g, $ug, p, $rg, f:10px:g, $ug, p, $rg, f:10px:g, 0px:g";
				final String rows = "p, $lg, p, $lg, p, $lg, p";

				final FormLayout layout = new FormLayout(columns, rows);

				// Grouping makes the two outer fillers, the three label columns and the three
				// spinner columns each share one width, so the cross stays symmetric.
				layout.setColumnGroups(new int[][] { { 1, 13 }, { 2, 6, 10 }, { 4, 8, 12 } });

				final PanelBuilder builder = new PanelBuilder(layout);
				final CellConstraints cc = new CellConstraints();

				// Rows 1, 3, 5 and 7 receive the separator, the top spinner, the left and right
				// spinners, and the bottom spinner.
				int row = -1;
				row += 2;
				builder.addSeparator(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_separator_margin"), cc.rcw(row, 1, 13));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginTop")),
						cc.rc(row, 6, CellConstraints.DEFAULT, CellConstraints.RIGHT));
				builder.add(this.getMarginTopSpinner(), cc.rc(row, 8));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginLeft")),
						cc.rc(row, 2, CellConstraints.DEFAULT, CellConstraints.RIGHT));
				builder.add(this.getMarginLeftSpinner(), cc.rc(row, 4));
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginRight")),
						cc.rc(row, 10, CellConstraints.DEFAULT, CellConstraints.RIGHT));
				builder.add(this.getMarginRightSpinner(), cc.rc(row, 12));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_marginBottom")),
						cc.rc(row, 6, CellConstraints.DEFAULT, CellConstraints.RIGHT));
				builder.add(this.getMarginBottomSpinner(), cc.rc(row, 8));

				return builder.getPanel();
			}

			/**
			 * The spinner starts at the model's current value and is clamped between CardModel's
			 * base-font-size bounds with step 1. The adapter writes changes back to
			 * "baseFontSize".
			 */
			public JSpinner getBaseFontSizeSpinner() {
				if (this.baseFontSizeSpinner == null) {
					// Each numeric spinner on this page is built the same way: a PropertyAdapter
					// on the model property, the current value as default, and CardModel's bounds
					// as the range.
					this.baseFontSizeSpinner = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
							new PropertyAdapter(CardsDialogViewController.this.getModel(), "baseFontSize"), CardsDialogViewController.this.getModel().getBaseFontSize(), CardModel.MIN_BASE_FONT_SIZE, CardModel.MAX_BASE_FONT_SIZE, 1));
				}

				return this.baseFontSizeSpinner;
			}

			public JSpinner getCellsInRowSpinner() {
				if (this.cellsInRowSpinner == null) {
					this.cellsInRowSpinner = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
							new PropertyAdapter(CardsDialogViewController.this.getModel(), "cellsInRow"),
							CardsDialogViewController.this.getModel().getCellsInRow(), CardModel.MIN_CELLS_IN_ROW, CardModel.MAX_CELLS_IN_ROW, 1));
				}

				return this.cellsInRowSpinner;
			}

			/**
			 * The choices are every FontFamily constant. The selection is bound to "fontFamily",
			 * whose text ends up in the html font-family rule of the CSS.
			 */
			public ExComboBox getFontFamilyComboBox() {
				if (this.fontFamilyComboBox == null) {
					this.fontFamilyComboBox = new ListExComboBox();
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("fontFamily").asSelectionIn(FontFamily.values()).to(this.fontFamilyComboBox);
				}

				return this.fontFamilyComboBox;
			}

			public JCheckBox getKeyBoldCheck() {
				if (this.keyBoldCheck == null) {
					this.keyBoldCheck = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_bold"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("keyBold").to(this.keyBoldCheck);
				}

				return this.keyBoldCheck;
			}

			public JCheckBox getKeyItalicCheck() {
				if (this.keyItalicCheck == null) {
					this.keyItalicCheck = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_italic"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("keyItalic").to(this.keyItalicCheck);
				}

				return this.keyItalicCheck;
			}

			public JSpinner getMarginBottomSpinner() {
				if (this.marginBottomSpinner == null) {
					this.marginBottomSpinner = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
							new PropertyAdapter(CardsDialogViewController.this.getModel(), "marginBottom"), CardsDialogViewController.this.getModel().getMarginBottom(), CardModel.MIN_MARGIN, CardModel.MAX_MARGIN, 1));
				}

				return this.marginBottomSpinner;
			}

			public JSpinner getMarginLeftSpinner() {
				if (this.marginLeftSpinner == null) {
					this.marginLeftSpinner = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
							new PropertyAdapter(CardsDialogViewController.this.getModel(), "marginLeft"), CardsDialogViewController.this.getModel().getMarginLeft(), CardModel.MIN_MARGIN, CardModel.MAX_MARGIN, 1));
				}

				return this.marginLeftSpinner;
			}

			public JSpinner getMarginRightSpinner() {
				if (this.marginRightSpinner == null) {
					this.marginRightSpinner = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
							new PropertyAdapter(CardsDialogViewController.this.getModel(), "marginRight"), CardsDialogViewController.this.getModel().getMarginRight(), CardModel.MIN_MARGIN, CardModel.MAX_MARGIN, 1));
				}

				return this.marginRightSpinner;
			}

			public JSpinner getMarginTopSpinner() {
				if (this.marginTopSpinner == null) {
					this.marginTopSpinner = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
							new PropertyAdapter(CardsDialogViewController.this.getModel(), "marginTop"), CardsDialogViewController.this.getModel().getMarginTop(), CardModel.MIN_MARGIN, CardModel.MAX_MARGIN, 1));
				}

				return this.marginTopSpinner;
			}

			/**
			 * Both orientation buttons bind to the same "paperOrientation" property, each with its
			 * own constant, so selecting one sets the model and deselects the other through the
			 * binding.
			 */
			public JRadioButton getPaperOrientationLadscapeRadioButton() {
				if (this.paperOrientationLadscapeRadioButton == null) {
					this.paperOrientationLadscapeRadioButton = new JRadioButton(
							CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_radio_landscape"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("paperOrientation").to(this.paperOrientationLadscapeRadioButton,
							PaperOrientation.LANDSCAPE);
				}

				return this.paperOrientationLadscapeRadioButton;
			}

			public JRadioButton getPaperOrientationPortraitRadioButton() {
				if (this.paperOrientationPortraitRadioButton == null) {
					this.paperOrientationPortraitRadioButton = new JRadioButton(
							CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_radio_portrait"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("paperOrientation").to(this.paperOrientationPortraitRadioButton,
							PaperOrientation.PORTRAIT);
				}

				return this.paperOrientationPortraitRadioButton;
			}

			public ExComboBox getPaperSizeComboBox() {
				if (this.paperSizeComboBox == null) {
					this.paperSizeComboBox = new ListExComboBox();
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("paperSize").asSelectionIn(PaperSize.values()).to(this.paperSizeComboBox);
				}

				return this.paperSizeComboBox;
			}

			public JCheckBox getValueBoldCheck() {
				if (this.valueBoldCheck == null) {
					this.valueBoldCheck = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_bold"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("valueBold").to(this.valueBoldCheck);
				}

				return this.valueBoldCheck;
			}

			public JCheckBox getValueItalicCheck() {
				if (this.valueItalicCheck == null) {
					this.valueItalicCheck = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_italic"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("valueItalic").to(this.valueItalicCheck);
				}

				return this.valueItalicCheck;
			}

			public JCheckBox getValueNaBoldCheck() {
				if (this.valueNaBoldCheck == null) {
					this.valueNaBoldCheck = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_bold"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("valueNaBold").to(this.valueNaBoldCheck);
				}

				return this.valueNaBoldCheck;
			}

			public JCheckBox getValueNaItalicCheck() {
				if (this.valueNaItalicCheck == null) {
					this.valueNaItalicCheck = new JCheckBox(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_italic"));
					Binders.binderFor(CardsDialogViewController.this.getModel()).bindProperty("valueNaItalic").to(this.valueNaItalicCheck);
				}

				return this.valueNaItalicCheck;
			}

			/**
			 * Grid of labels in column 1 and controls in columns 3 to 6. The bold and italic pairs
			 * use columns 3 and 5.
			 */
			@Override
			protected void initContentPane() {
				super.initContentPane();

				// The last column grows from zero width and absorbs extra space, so the controls
				// keep their preferred size.
				final String columns = "p, $rg, f:p, $rg, f:p, 0px:g";
				// Twelve content rows with paragraph gaps around the margin panel.
				final String rows = "p, $lg, p, $lg, p, $lg, p, $lg, p, $pg, p, $pg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p";

				final FormLayout layout = new FormLayout(columns, rows);
				final PanelBuilder builder = new PanelBuilder(layout);
				final CellConstraints cc = new CellConstraints();

				int row = -1;
				row += 2;
				builder.addSeparator(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_separator_paper"),
						cc.rcw(row, 1, 6));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_combo_paperFormat")),
						cc.rc(row, 1));
				builder.add(this.getPaperSizeComboBox(), cc.rcw(row, 3, 4));
				row += 2;
				builder.addLabel(String.format("%s:",
						CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_radio_paperOrientation")), cc.rc(row, 1));
				builder.add(this.getPaperOrientationPortraitRadioButton(), cc.rcw(row, 3, 4));
				row += 2;
				builder.add(this.getPaperOrientationLadscapeRadioButton(), cc.rcw(row, 3, 4));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_cellsInRow")),
						cc.rc(row, 1));
				builder.add(this.getCellsInRowSpinner(), cc.rcw(row, 3, 4));
				row += 2;
				// The margin panel is nested as one component spanning all six columns.
				builder.add(this.buildMarginPanel(), cc.rcw(row, 1, 6));
				row += 2;
				builder.addSeparator(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_separator_font"), cc.rcw(row, 1, 6));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_combo_fontFamily")),
						cc.rc(row, 1));
				builder.add(this.getFontFamilyComboBox(), cc.rcw(row, 3, 4));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_spinner_baseFontSize")),
						cc.rc(row, 1));
				builder.add(this.getBaseFontSizeSpinner(), cc.rcw(row, 3, 4));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_key")),
						cc.rc(row, 1));
				builder.add(this.getKeyBoldCheck(), cc.rc(row, 3));
				builder.add(this.getKeyItalicCheck(), cc.rc(row, 5));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_value")),
						cc.rc(row, 1));
				builder.add(this.getValueBoldCheck(), cc.rc(row, 3));
				builder.add(this.getValueItalicCheck(), cc.rc(row, 5));
				row += 2;
				builder.addLabel(String.format("%s:", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_layoutPage_check_valueNa")),
						cc.rc(row, 1));
				builder.add(this.getValueNaBoldCheck(), cc.rc(row, 3));
				builder.add(this.getValueNaItalicCheck(), cc.rc(row, 5));

				JideSwingUtilities.setOpaqueRecursively(builder.getPanel(), false);
				this.addComponent(builder.getPanel());
			}

			/**
			 * Unlike the filter page, this page places no condition on its buttons: BACK, NEXT and
			 * FINISH all get the same code and FINISH gets its localized text.
			 */
			@Override
			public void setupWizardButtons() {
				super.setupWizardButtons();

				this.fireButtonEvent(3301, "BACK");
				this.fireButtonEvent(3301, "NEXT");
				this.fireButtonEvent(3301, "FINISH");
				this.fireButtonEvent(3303, "FINISH", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_button_finish"));
			}

		}

		/**
		 * Runs the PDF export off the event dispatch thread and shows an indeterminate progress
		 * dialog while it works.
		 */
		private final class Worker extends SwingWorker<Boolean, Void> {

			/**
			 * Created lazily by getDialog, from whichever thread calls it first.
			 */
			private DefaultInfiniteProgressDialog dialog;

			Worker() {
				super();
			}

			/**
			 * Runs on a worker thread. An exception from inputToPdf is not caught here; it
			 * propagates so that get() in done reports it.
			 */
			@Override
			protected Boolean doInBackground() throws Exception {
				// The dialog is opened through invokeLater because Swing components must be used
				// on the event dispatch thread, and this method does not run there.
				SwingUtilities.invokeLater(() -> this.getDialog().open());

				CardsDialogViewController.this.inputToPdf();

				return Boolean.TRUE;
			}

			/**
			 * Runs on the event dispatch thread after doInBackground returns or throws.
			 */
			@Override
			protected void done() {
				boolean success = false;

				try {
					// get() rethrows any failure from doInBackground wrapped in an exception,
					// which is logged; success then stays false, so no file is opened.
					success = this.get();
				} catch (final Exception e) {
					CardsDialogViewController.LOGGER.error(e.getLocalizedMessage(), e);
				}

				// The file is opened only when the export succeeded and the user left the
				// open-file option on.
				if (success && CardsDialogViewController.this.getModel().isOpenFile()) {
					try {
						Desktop.getDesktop().open(new File(CardsDialogViewController.this.getModel().getFile()));
					} catch (final Exception e) {
						CardsDialogViewController.LOGGER.error(e.getLocalizedMessage(), e);
					}
				}

				// The progress dialog is closed whether or not the export succeeded.
				this.getDialog().close();
				Objects.setToNull(CardsDialogViewController.this);
			}

			public DefaultInfiniteProgressDialog getDialog() {
				if (this.dialog == null) {
					this.dialog = new DefaultInfiniteProgressDialog(Frames.findFrame(RootFrame.getInstance()));
				}

				return this.dialog;
			}

		}

		private static final String EXTENSION_PDF = "pdf";

		private static final long serialVersionUID = 3396459590103444293L;

		private FilterPage filterPage;

		private FinishPage finishPage;

		private LayoutPage layoutPage;

		/**
		 * Modal dialog owned by the controller's owner window. The page list is set in the
		 * constructor, so the three pages and their model bindings all exist once construction
		 * finishes.
		 */
		Dialog() {
			super(CardsDialogViewController.super.getOwner(), CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_dialog_title"), true);
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			this.setPageList(this.buildPageList());
			this.setStepsPaneNavigable(true);

			// Makes the steps pane transparent, matching the transparent pages.
			JideSwingUtilities.setOpaqueRecursively(this.getStepsPane(), false);
		}

		private PageList buildPageList() {
			final PageList pageList = new PageList();
			pageList.append(this.getFilterPage());
			pageList.append(this.getLayoutPage());
			pageList.append(this.getFinishPage());

			return pageList;
		}

		/**
		 * Shows a save dialog limited to PDF files and, when approved, stores the chosen path in
		 * the model. It returns the chooser's option so the caller can tell approval from cancel.
		 */
		int chooseFile() {
			final JFileChooser jfc = new JFileChooser();
			jfc.setAcceptAllFileFilterUsed(false);
			jfc.setFileFilter(new FileNameExtensionFilter(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_dialog_extensionPdf"), Dialog.EXTENSION_PDF));
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setMultiSelectionEnabled(false);

			// Suggests the previous file when the model already has one. Otherwise it formats a
			// default name from the resource bundle with the current date-time and the "pdf"
			// extension.
			jfc.setSelectedFile(CardsDialogViewController.this.getModel().getFile() == null
					? new File(String.format(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_dialog_filename"), LocalDateTime.now(),
							Dialog.EXTENSION_PDF))
							: new File(CardsDialogViewController.this.getModel().getFile()));

			int option;
			// The model is updated only on approval. A cancelled dialog leaves any earlier file
			// path untouched.
			if ((option = jfc.showSaveDialog(this)) == JFileChooser.APPROVE_OPTION) {
				String path = jfc.getSelectedFile().getPath();

				// Adds the extension when it is missing. Example: "cards" becomes "cards.pdf",
				// while "cards.pdf" is kept as it is.
				if (!path.endsWith(String.format(".%s", Dialog.EXTENSION_PDF))) {
					path = String.format("%s.%s", path, Dialog.EXTENSION_PDF);
				}

				CardsDialogViewController.this.getModel().setFile(path);
			}

			return option;
		}

		/**
		 * Wraps the finish action created by the superclass, so createActions must run through
		 * super first to have an action to wrap.
		 */
		@Override
		protected void createActions() {
			super.createActions();

			this.setFinishAction(new ActionWrapper(this.getFinishAction()) {

				private static final long serialVersionUID = -7908874338345007344L;

				@Override
				public void actionPerformed(final ActionEvent ae) {
					// The original finish action runs before the file chooser.
					super.getOriginalAction().actionPerformed(ae);

					// The export starts only after a file was approved; cancelling the chooser
					// skips it entirely.
					if (Dialog.this.chooseFile() == JFileChooser.APPROVE_OPTION) {
						final Worker worker = new Worker();
						worker.execute();
					}
				}

			});
		}

		/**
		 * Declared to return DefaultWizardPage, so callers cannot see FilterPage-specific members
		 * through this getter.
		 */
		public DefaultWizardPage getFilterPage() {
			if (this.filterPage == null) {
				this.filterPage = new FilterPage();
			}

			return this.filterPage;
		}

		public FinishPage getFinishPage() {
			if (this.finishPage == null) {
				this.finishPage = new FinishPage();
			}

			return this.finishPage;
		}

		public LayoutPage getLayoutPage() {
			if (this.layoutPage == null) {
				this.layoutPage = new LayoutPage();
			}

			return this.layoutPage;
		}

		/**
		 * Keeps the steps pane's own navigable flag in step with the dialog's.
		 * FilterPage.setupWizardButtons relies on this to enable or disable jumping between steps.
		 */
		@Override
		public void setStepsPaneNavigable(final boolean stepsPaneNavigable) {
			super.setStepsPaneNavigable(stepsPaneNavigable);

			// The steps pane can be absent, for example before it has been created, so the call is
			// guarded.
			if (this.getStepsPane() != null) {
				this.getStepsPane().setNavigable(stepsPaneNavigable);
			}
		}

	}

	/**
	 * Global switch read by the filter page's radio buttons when they are built. When set, "all
	 * users" is forced and the selected-users choice is disabled.
	 */
	public static boolean isAllUser = false;

	public static boolean isNoGroupSelection = false;

	public static boolean isNoUserSelection = false;

	/**
	 * Shared formatter for birthdays, built from the pattern in Dates.DATE_FORMAT.
	 */
	private static final SimpleDateFormat DATE_FORMAT;

	/**
	 * The three CSS keywords below fill the font-style and font-weight values in the generated
	 * style rules.
	 */
	private static final String FONT_BOLD;

	private static final String FONT_ITALIC;

	private static final String FONT_NORMAL;

	static final Logger LOGGER;

	static {
		LOGGER = LoggerFactory.getLogger(CardsDialogViewController.class);

		DATE_FORMAT = new SimpleDateFormat(Dates.DATE_FORMAT);

		FONT_BOLD = "bold";
		FONT_ITALIC = "italic";
		FONT_NORMAL = "normal";
	}

	/**
	 * Adds a PDF outline entry whose href points at the anchor "#header". Tables get id="header"
	 * in usersToHtmlTable, so each entry jumps to its section table.
	 */
	private static void appendBookmark(final StringBuilder head, final String header) {
		head.append(String.format("<bookmark name=\"%s\" href=\"#%s\" />", header, header));
	}

	/**
	 * Adds a table-of-contents item linking to the same anchor. The ul.toc CSS adds a dotted
	 * leader and the target's page number after the link.
	 */
	private static void appendToc(final StringBuilder toc, final String header) {
		toc.append(String.format("<li><a href=\"#%s\">%s</a></li>", header, header));
	}

	/**
	 * The key text goes in unescaped, followed by a colon, and gets the div.key style.
	 */
	private static String keyToHtml(final String key) {
		return String.format("<div class=\"key\">%s:</div>", key);
	}

	/**
	 * The value is XML 1.1 escaped before being placed in the markup, so characters like < and &
	 * in user data come out as text.
	 */
	private static String wrapValue(final String value) {
		return String.format("<div class=\"value\">%s</div>", StringEscapeUtils.escapeXml11(value));
	}

	/**
	 * Users to export. It is set from outside and replaced by the filter page's radio buttons;
	 * getInput hands out this same list, not a copy.
	 */
	private List<User> input;

	/**
	 * Created on first use by getModel and then shared by all pages, listeners and the HTML
	 * builder.
	 */
	private CardModel model;

	/**
	 * Builds the wizard, sizes it with the Dialogs helpers, fixes its size and centres it on
	 * screen.
	 */
	@Override
	protected StandardDialog createView() {
		final Dialog d = new Dialog();
		Dialogs.setPreferredSize(d);
		Dialogs.FOUR2THREE.resize(d);
		d.setResizable(false);

		JideSwingUtilities.globalCenterWindow(d);

		return d;
	}

	List<User> getInput() {
		return this.input;
	}

	/**
	 * Creates the model on first access with the starting settings. Because pages read the model
	 * as they are built, these defaults are what the controls first show.
	 */
	public CardModel getModel() {
		if (this.model == null) {
			this.model = new CardModel();
			this.model.setBaseFontSize(12);
			this.model.setCellsInRow(4);
			this.model.setExportDisplayName(true);
			this.model.setExportInitialPazzword(true);
			this.model.setExportUid(true);
			this.model.setFontFamily(FontFamily.SANS_SERIF);
			this.model.setKeyBold(true);
			this.model.setMarginTop(20);
			this.model.setMarginRight(20);
			this.model.setMarginBottom(20);
			this.model.setMarginLeft(20);
			// Opening the file defaults to true only when the platform supports the desktop OPEN
			// action.
			this.model.setOpenFile(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN));
			this.model.setPaperOrientation(PaperOrientation.LANDSCAPE);
			this.model.setPaperSize(PaperSize.A4);
			this.model.setValueNaItalic(true);
		}

		return this.model;
	}

	/**
	 * Produces a complete HTML document for the PDF renderer. The head holds the CSS built from
	 * the model plus one bookmark per section, and the body holds the logo, title, note, table of
	 * contents and the section tables. The toc and the content are filled in the same loop but
	 * kept in separate builders, so the contents list can come before the tables.
	 */
	private String inputToHtml() {
		final StringBuilder html = new StringBuilder();
		final StringBuilder head = new StringBuilder();
		final StringBuilder body = new StringBuilder();

		final StringBuilder toc = new StringBuilder();
		final StringBuilder content = new StringBuilder();

		html.append("<html>");

		head.append("<head>");

		/*
		 * Style
		 */

		head.append("<style type=\"text/css\">");

		// A plain text block: no format call, so its literal characters are written as given.
		head.append("body { height: auto; }");
		head.append("a { color: inherit; text-decoration: none; }");
		head.append("h1, h2 { text-align: center; }");

		head.append(
				".important { background: #FBE9E9; border-color: #E05252; border-left-style: solid; border-left-width: .5em; font-size: x-large; font-style: normal; font-weight: bold; padding: .5em; }");

		// The 110%% becomes a literal "110%" after formatting. With base font size 12 the keys
		// render at about 13.2pt.
		head.append(String.format("div.key { font-size: 110%%; font-style: %s; font-weight: %s; }", this.getModel().isKeyItalic() ? CardsDialogViewController.FONT_ITALIC : CardsDialogViewController.FONT_NORMAL,
				this.getModel().isKeyBold() ? CardsDialogViewController.FONT_BOLD : CardsDialogViewController.FONT_NORMAL));
		// The running(logo) position takes the logo div out of the flow so the @page rule can
		// place it in each page's bottom-left margin box.
		head.append("div.logo { display: block; position: running(logo); }");

		// Each cell's content stays on one line per entry and overflow is cut off with an
		// ellipsis, so a long mail address cannot widen the fixed-layout table.
		head.append("td div { overflow: hidden; text-overflow: ellipsis; white-space: nowrap; width: 100% }");

		head.append(String.format("div.value { font-style: %s; font-weight: %s; }",
				this.getModel().isValueItalic() ? CardsDialogViewController.FONT_ITALIC : CardsDialogViewController.FONT_NORMAL,
						this.getModel().isValueBold() ? CardsDialogViewController.FONT_BOLD : CardsDialogViewController.FONT_NORMAL));

		head.append(String.format("div.valueNa { font-style: %s; font-weight: %s; }",
				this.getModel().isValueNaItalic() ? CardsDialogViewController.FONT_ITALIC : CardsDialogViewController.FONT_NORMAL,
						this.getModel().isValueNaBold() ? CardsDialogViewController.FONT_BOLD : CardsDialogViewController.FONT_NORMAL));

		// The font family is the FontFamily value's text. Embedding is requested so the PDF
		// carries the font with it.
		head.append(String.format("html { font-family: \"%s\"; font-size: %dpt; -fs-pdf-font-embed: embed; height: auto; }", this.getModel().getFontFamily(), this.getModel().getBaseFontSize()));
		
		// Footer text is the localized page pattern filled with the CSS counters counter(page) and
		// counter(pages), which the renderer resolves per page. Margins go in top, right, bottom,
		// left order in millimetres; the defaults give "20mm 20mm 20mm 20mm". The size uses the
		// text of the paper size and orientation values.
		head.append(String.format("@page { @bottom-left { content: element(logo); } @bottom-right { content: %s; } margin: %dmm %dmm %dmm %dmm; size: %s %s; }",
				String.format(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_pageXofX"), "counter(page)", "counter(pages)"),
				this.getModel().getMarginTop(), this.getModel().getMarginRight(), this.getModel().getMarginBottom(), this.getModel().getMarginLeft(), this.getModel().getPaperSize(),
				this.getModel().getPaperOrientation()));

		head.append("ul.toc { list-style: none; }");
		head.append("ul.toc a::after { content: leader('.') target-counter(attr(href), page); }");

		// Every table starts on a new page, so each role or class section begins its own page.
		// Pagination lets long tables continue over several pages.
		head.append("table { border-collapse: collapse; border-spacing: 0px; -fs-table-paginate: paginate; page-break-before: always; table-layout: fixed; width: 100%; }");
		head.append("tr { page-break-inside: avoid; page-break-after:auto; }");
		head.append("td { border: 1px solid black; padding: 2mm; page-break-inside: avoid; page-break-before: auto; text-align: left; vertical-align: middle; }");
		head.append("th { font-size: larger; padding: 3mm; page-break-inside: avoid; page-break-before: auto; text-align: center; vertical-align: middle; }");

		// Shown as a header group, the section title row repeats at the top of each page a table
		// spans.
		head.append("thead { display:table-header-group; }");
		head.append("tfoot { display:table-footer-group; }");

		head.append("</style>");

		/*
		 * Bookmarks
		 */
		head.append("<bookmarks>");

		body.append("<body>");

		// The logo is embedded inline as base64 PNG data, so the renderer needs no file or network
		// access for it.
		body.append(String.format("<div class=\"logo\"><img height=\"30\" src=\"data:image/png;base64,%s\" /></div>",
				Icons.getBase64(this.getClass(), CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_logo"))));
		body.append(String.format("<h1>%s</h1>", String.format(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_title"), LocalDateTime.now())));
		body.append(String.format("<p class=\"important\">%s</p>", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_note")));

		// The contents list opens here and is closed only after the section loop has added its
		// entries.
		toc.append(String.format("<h2>%s</h2>", CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_toc")));
		toc.append("<ul class =\"toc\">");

		// Starts with every input user. Applying the optional cutoff below produces a new list, so
		// the controller input itself is left untouched.
		Collection<User> users = this.getInput();

		// Same predicate as the filter page: with a cutoff, only users created strictly after it
		// remain, and users with no creation time drop out.
		if (this.getModel().getCalendar() != null) {
			final LocalDateTime ldt = Dates.toLocalDateTime(this.getModel().getCalendar());
			users = this.getInput().parallelStream().filter(u -> u.getCreated() == null ? false : ldt.isBefore(Dates.toLocalDateTime(u.getCreated()))).collect(Collectors.toList());
		}

		// One section per distinct role, in RoleComparator.ID order. The role decides which branch
		// builds the section, and each branch then filters the whole user list by its role test.
		for (final Role role : users.parallelStream().map(u -> u.getRole()).distinct().sorted(RoleComparator.ID).collect(Collectors.toList())) {
			if (RoleFilter.isAdmin(role)) {
				final String header = CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_admin");
				CardsDialogViewController.appendBookmark(head, header);
				CardsDialogViewController.appendToc(toc, header);

				content.append(this.usersToHtmlTable(
						users.parallelStream().filter(u -> RoleFilter.isAdmin(u.getRole())).sorted(UserComparator.SN_GIVENNAME).collect(Collectors.toList()), header));
			} else if (RoleFilter.isCourse(role)) {
				final String header = CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_course");
				CardsDialogViewController.appendBookmark(head, header);
				CardsDialogViewController.appendToc(toc, header);

				content.append(this.usersToHtmlTable(
						users.parallelStream().filter(u -> RoleFilter.isCourse(u.getRole())).sorted(UserComparator.SN_GIVENNAME).collect(Collectors.toList()), header));
			} else if (RoleFilter.isStudent(role)) {
				// Heading of the alphabetically first class. It serves as the link target of the
				// parent "student" entry, so that entry jumps to the first class table.
				final String firstCn = String.format(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_class"), StringEscapeUtils.escapeXml11(users.parallelStream()
						.map(u -> u.getClasses()).flatMap(l -> l.stream()).distinct().sorted(GroupComparator.DISPLAY_NAME).findFirst().get().getDisplayName()));

				// The student entry opens a nested list that holds one item per class and is
				// closed after the class loop.
				toc.append(String.format("<li><a href=\"#%s\">%s</a><ul class =\"toc\">", firstCn, CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_student")));

				// Classes come from every remaining user's class list, deduplicated and sorted by
				// display name. Each class gets its own bookmark, contents item and table.
				for (final Group group : users.parallelStream().map(u -> u.getClasses()).flatMap(l -> l.stream()).distinct().sorted(GroupComparator.DISPLAY_NAME)
						.collect(Collectors.toList())) {
					final String header = String.format(CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_class"), StringEscapeUtils.escapeXml11(group.getDisplayName()));
					CardsDialogViewController.appendBookmark(head, header);
					CardsDialogViewController.appendToc(toc, header);

					// A student goes into every class table it belongs to, so a user in two
					// classes appears in both sections.
					content.append(this.usersToHtmlTable(users.parallelStream().filter(u -> RoleFilter.isStudent(u.getRole()) && u.getClasses().contains(group))
							.sorted(UserComparator.SN_GIVENNAME).collect(Collectors.toList()), header));
				}

				toc.append("</ul></li>");
			} else if (RoleFilter.isTeacher(role)) {
				final String header = CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_teacher");
				CardsDialogViewController.appendBookmark(head, header);
				CardsDialogViewController.appendToc(toc, header);

				content.append(this.usersToHtmlTable(
						users.parallelStream().filter(u -> RoleFilter.isTeacher(u.getRole())).sorted(UserComparator.SN_GIVENNAME).collect(Collectors.toList()), header));
			} else {
				// This branch collects every user whose role is none of admin, course, student or
				// teacher, not only the users of the current role, and sorts them by display name
				// instead of surname and given name.
				final String header = CardsDialogViewController.super.getResourceBundle().getString("CardsDialogViewController_output_misc");
				CardsDialogViewController.appendBookmark(head, header);
				CardsDialogViewController.appendToc(toc, header);

				content.append(this.usersToHtmlTable(users.parallelStream()
						.filter(u -> !RoleFilter.isAdmin(u.getRole()) && !RoleFilter.isCourse(u.getRole()) && !RoleFilter.isStudent(u.getRole()) && !RoleFilter.isTeacher(u.getRole()))
						.sorted(UserComparator.DISPLAYNAME).collect(Collectors.toList()), header));
			}

		}

		/*
		 * Bookmarks
		 */
		head.append("</bookmarks>");

		// The head can only be closed after the loop, because the loop appends bookmarks inside
		// the open bookmarks element.
		head.append("</head>");

		toc.append("</ul>");

		body.append(toc.toString());
		body.append(content.toString());

		body.append("</body>");

		// The builders are joined in document order: head, then body (contents list before section
		// tables), then the closing tag.
		html.append(head.toString());
		html.append(body.toString());

		html.append("</html>");

		return html.toString();
	}

	/**
	 * Renders the HTML from inputToHtml to the path stored in the model. It is called by the
	 * worker off the event thread and passes rendering and I/O failures on to the caller.
	 */
	@SuppressWarnings("resource")
	void inputToPdf()
			throws DocumentException, IOException {
		final ITextRenderer renderer = new ITextRenderer();
		renderer.setDocumentFromString(this.inputToHtml());
		renderer.layout();

		// Try-with-resources closes the file stream even when createPDF throws.
		try (OutputStream os = new FileOutputStream(this.getModel().getFile())) {
			renderer.createPDF(os);
		}
	}

	/**
	 * Replaces the list used for both counting and export. The filter page calls this when its
	 * radio buttons change.
	 */
	public void setInput(final List<User> input) {
		this.input = input;
	}

	/**
	 * Returns an empty string when birthdays are not exported. Otherwise it writes a key followed
	 * by the formatted date, or the not-available placeholder when no birthday is set.
	 */
	private String userBirthdayToHtml(final User user) {
		if (!this.getModel().isExportBirthday()) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();

		// The key markup is passed through String.format as the pattern with no arguments, so the
		// text comes out as built unless it holds format specifiers.
		builder.append(String.format(CardsDialogViewController.keyToHtml(
				super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_birthday"))));

		if (user.getBirthday() == null) {
			builder.append(this.valueNaToHtml());
		} else {
			builder.append(CardsDialogViewController.wrapValue(CardsDialogViewController.DATE_FORMAT.format(user.getBirthday())));
		}

		return builder.toString();
	}

	/**
	 * The display name has no key label. It is centred and followed by a line break, which sets it
	 * apart as the cell's heading.
	 */
	private String userDisplayNameToHtml(final User user) {
		if (!this.getModel().isExportDisplayName()) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();

		// Null and empty names are treated the same by StringUtils.isEmptyString and both show the
		// placeholder.
		if (StringUtils.isEmptyString(user.getDisplayName())) {
			builder.append(this.valueNaToHtml());
		} else {
			builder.append(String.format("<div style=\"text-align: center\">%s</div><br />", CardsDialogViewController.wrapValue(user.getDisplayName())));
		}

		return builder.toString();
	}

	/**
	 * Same shape as the uid and mail blocks: a key label, then either the escaped value or the
	 * placeholder.
	 */
	private String userInitialPasswordToHtml(final User user) {
		if (!this.getModel().isExportInitialPazzword()) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();

		builder.append(String.format(CardsDialogViewController.keyToHtml(
				super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_initialPazzword"))));

		if (StringUtils.isEmptyString(user.getInitialPassword())) {
			builder.append(this.valueNaToHtml());
		} else {
			builder.append(CardsDialogViewController.wrapValue(user.getInitialPassword()));
		}

		return builder.toString();
	}

	/**
	 * A null or empty mail collection gives the placeholder. Otherwise every address is shown on
	 * its own, in sorted order.
	 */
	private String userMailToHtml(final User user) {
		if (!this.getModel().isExportMail()) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();

		builder.append(String.format(CardsDialogViewController
				.keyToHtml(super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_mail"))));

		if (user.getMail() == null || user.getMail().isEmpty()) {
			builder.append(this.valueNaToHtml());
		} else {
			// Each address is escaped and wrapped separately, so the cell's nowrap style keeps
			// each address on its own line.
			builder.append(user.getMail().stream().sorted().map(m -> CardsDialogViewController.wrapValue(m)).collect(Collectors.joining("")));
		}

		return builder.toString();
	}

	/**
	 * Lays users out left to right, cellsInRow per table row, under a header row spanning the full
	 * width. The table id equals the header, which is the anchor that bookmarks and contents items
	 * point to.
	 */
	private String usersToHtmlTable(final List<User> users, final String header) {
		// An empty list gives no table at all.
		if (users.isEmpty()) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();

		builder.append(String.format("<table id=\"%s\">", header));

		// The header cell spans cellsInRow columns through the renderer's colspan property.
		builder.append(String.format("<thead><tr><th style=\"-fs-table-cell-colspan: %d\">%s</th></tr></thead>", this.getModel().getCellsInRow(), header));
		builder.append("<tbody>");

		// Holds how many cells the open row already contains, so a value of 0 means a new row must
		// be started.
		int cellCounter = 0;

		for (int i = 0; i < users.size(); i++) {
			if (cellCounter == 0) {
				builder.append("<tr>");
			}

			final User user = users.get(i);

			builder.append("<td><div>");

			builder.append(this.userDisplayNameToHtml(user));
			builder.append(this.userUidToHtml(user));
			builder.append(this.userInitialPasswordToHtml(user));
			builder.append(this.userBirthdayToHtml(user));
			builder.append(this.userMailToHtml(user));

			builder.append("</div></td>");

			// Closes the row once it holds cellsInRow cells. Setting the counter to -1 lets the
			// increment below bring it back to 0. Example with 4 per row and 6 users: users 1 to 4
			// fill and close row one, users 5 and 6 leave the counter at 2, and the check after
			// the loop closes the row.
			if (this.getModel().getCellsInRow() == cellCounter + 1) {
				builder.append("</tr>");
				cellCounter = -1;
			}

			cellCounter++;
		}

		// A count of 0 means the last row was already closed inside the loop, as when 8 users fill
		// exactly two rows of 4.
		if (cellCounter > 0) {
			builder.append("</tr>");
		}

		builder.append("</tbody>");

		builder.append("</table>");

		return builder.toString();
	}

	/**
	 * Shows the uid under its key, or the placeholder when the uid is null or empty.
	 */
	private String userUidToHtml(final User user) {
		if (!this.getModel().isExportUid()) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();

		builder.append(CardsDialogViewController.keyToHtml(super.getResourceBundle().getString("CardsDialogViewController_filterPage_check_uid")));

		if (StringUtils.isEmptyString(user.getUid())) {
			builder.append(this.valueNaToHtml());
		} else {
			builder.append(CardsDialogViewController.wrapValue(user.getUid()));
		}

		return builder.toString();
	}

	/**
	 * Placeholder for missing values, styled by the div.valueNa rule, whose style comes from the
	 * valueNa flags (italic by default).
	 */
	private String valueNaToHtml() {
		return String.format(
				"<div class=\"valueNa\">%s</div>",
				super.getResourceBundle().getString("CardsDialogViewController_output_notAvailable"));
	}
}
