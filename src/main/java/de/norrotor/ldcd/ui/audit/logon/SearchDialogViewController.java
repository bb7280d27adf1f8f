/*
 * Edits a logon-audit Search model in a dialog. The controller holds the model, and createView
 * builds the inner Dialog. Each form control is created lazily and seeded from the model's current
 * values the first time it is accessed. The model must therefore be set before the view is built:
 * every getter reads getModel(), and a null model throws NullPointerException. Nothing flows back
 * while the dialog is open, because only onOk copies the date range, limit, offset, users and
 * hosts back into the same model object.
 */
package de.norrotor.ldcd.ui.audit.logon;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.combobox.DateExComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import de.norrotor.ldcd.domain.audit.logon.Search;
import de.norrotor.ldcd.ui.common.Borders;
import de.norrotor.ldcd.ui.common.DialogViewController;
import de.norrotor.ldcd.ui.common.ExtTextFieldList;
import de.norrotor.ldcd.ui.common.Icons;
import de.norrotor.ldcd.ui.common.OkCancelDialog;
import de.norrotor.ldcd.ui.common.StyledBannerPanel;
import de.norrotor.ldcd.ui.common.renderer.CalendarListCellRenderer;
import de.norrotor.ldcd.utils.Dates;
import de.norrotor.ldcd.utils.Dialogs;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SearchDialogViewController extends DialogViewController
{
	/**
	 * The inner Dialog reads and writes this object in place. setModel replaces the reference, but
	 * controls that were already built keep the values they were seeded with.
	 */
	private Search model;

	@Override
	protected StandardDialog createView() {
		final Dialog d = new Dialog();
		// Sizing and centring happen here, so the dialog is already placed relative to the owner
		// frame when getView hands it out.
		Dialogs.FIVE2FOUR.resize(d);
		d.setLocationRelativeTo(getOwner());
		return d;
	}

	public Search getModel() {
		return this.model;
	}

	public void setModel(final Search _model) {
		this.model = _model;
	}

	/**
	 * Inner class so it can reach the controller's owner, resource bundle and model directly. Its
	 * controls are created on demand by the getters below and cached in the fields.
	 */
	private class Dialog extends OkCancelDialog
	{
		/**
		 *
		 */
		private static final long serialVersionUID = -9195004673997706482L;

		private DateExComboBox comboFrom;

		private DateExComboBox comboTo;

		private ExtTextFieldList listHosts;

		private ExtTextFieldList listUsers;

		private JSpinner spinnerLimit;

		private JSpinner spinnerOffset;

		Dialog() {
			super(SearchDialogViewController.this.getOwner(), true);
		}

		public JComponent createBannerPanel()
		{
			// Title, subtitle and icon name all come from the controller's resource bundle, and a
			// missing key makes getString throw MissingResourceException.
			final String title = SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_banner_title");
			final String subtitle = SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_banner_subtitle");
			final ImageIcon icon = Icons.getIcon(getClass(), SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_banner_icon"));
			final BannerPanel panel = new StyledBannerPanel(title, subtitle, icon);
			// Margin on top and bottom only, so the banner spans the full dialog width.
			panel.setBorder(Borders.DIALOG_1_0_1_0_BORDER);
			return panel;
		}

		public ButtonPanel createButtonPanel()
		{
			final ButtonPanel bp = this.createOKCancelButtonPanel();
			// No top margin, because the content panel above already ends with a bottom dialog
			// margin.
			bp.setBorder(Borders.DIALOG_0_1_1_1_BORDER);
			return bp;
		}

		public JComponent createContentPanel()
		{
			// Two label/field pairs per row: columns 1 and 5 hold labels, and columns 3 and 7 hold
			// fields that grow. A related gap sits inside each pair and an unrelated gap between
			// the pairs.
			final String columns = "p, $rg, f:m:g, $ug, p, $rg, f:m:g"; //$NON-NLS-1$
			// Components sit in the even rows 2 to 16, and the odd rows are gaps. The growing
			// zero-height rows 1 and 17 share any spare height equally, which keeps the form
			// vertically centred.
			final String rows = "0px:g, p, $lg, p, $pg, p, $lg, p, $pg, p, $lg, p, $pg, p, $lg, p, 0px:g"; //$NON-NLS-1$
			final FormLayout formLayout = new FormLayout(columns, rows);
			// Column groups give both labels one width and both fields one width. Row groups make
			// the date row and spinner row equal in height, and likewise the users list and hosts
			// list.
			formLayout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
			formLayout.setRowGroups(new int[][] { { 4, 8 }, { 12, 16 } });

			final CellConstraints cc = new CellConstraints();
			final PanelBuilder builder = new PanelBuilder(formLayout);
			builder.setBorder(Borders.DIALOG_1_1_1_1_BORDER);

			// row starts at 0 and steps by 2, so every add lands on an even row: 2 duration
			// separator, 4 dates, 6 limit separator, 8 spinners, 10 users separator, 12 users
			// list, 14 hosts separator, 16 hosts list. Inserting a row means adding two row specs
			// and shifting the row groups.
			int row = 0;
			row += 2;
			builder.addSeparator(SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_separator_duration"), cc.rcw(row, 1, 7)); //$NON-NLS-1$

			row += 2;
			builder.addLabel(String.format("%s:", SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_combo_from")), cc.rc(row, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			builder.add(this.getComboFrom(), cc.rc(row, 3));
			builder.addLabel(String.format("%s:", SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_combo_to")), cc.rc(row, 5)); //$NON-NLS-1$ //$NON-NLS-2$
			builder.add(this.getComboTo(), cc.rc(row, 7));

			row += 2;
			builder.addSeparator(SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_separator_limit"), cc.rcw(row, 1, 7)); //$NON-NLS-1$

			row += 2;
			builder.addLabel(String.format("%s:", SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_spinner_limit")), cc.rc(row, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			builder.add(this.getSpinnerLimit(), cc.rc(row, 3));
			builder.addLabel(String.format("%s:", SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_spinner_offset")), cc.rc(row, 5)); //$NON-NLS-1$ //$NON-NLS-2$
			builder.add(this.getSpinnerOffset(), cc.rc(row, 7));

			row += 2;
			builder.addSeparator(SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_separator_users"), cc.rcw(row, 1, 7)); //$NON-NLS-1$
			row += 2;
			builder.add(this.getListUsers(), cc.rcw(row, 1, 7));

			row += 2;
			builder.addSeparator(SearchDialogViewController.this.getResourceBundle().getString("SearchDialogViewController_separator_hosts"), cc.rcw(row, 1, 7)); //$NON-NLS-1$
			row += 2;
			builder.add(this.getListHosts(), cc.rcw(row, 1, 7));

			return builder.getPanel();
		}

		@SuppressWarnings("boxing")
		public DateExComboBox getComboFrom()
		{
			if (this.comboFrom == null)
			{
				this.comboFrom = new DateExComboBox();
				this.comboFrom.setRenderer(new CalendarListCellRenderer(this.comboFrom.getRenderer(), this.comboFrom));
				// Without the none button the user cannot pick an empty date from the popup. Time
				// of day is shown so the range can be set to the minute.
				this.comboFrom.setShowNoneButton(false);
				this.comboFrom.setTimeDisplayed(true);
				this.comboFrom.setCalendar(Dates.toCalendar(SearchDialogViewController.this.getModel().getFrom()));
			}
			return this.comboFrom;
		}

		@SuppressWarnings("boxing")
		public DateExComboBox getComboTo()
		{
			if (this.comboTo == null)
			{
				this.comboTo = new DateExComboBox();
				this.comboTo.setRenderer(new CalendarListCellRenderer(this.comboTo.getRenderer(), this.comboTo));
				this.comboTo.setShowNoneButton(false);
				this.comboTo.setTimeDisplayed(true);
				this.comboTo.setCalendar(Dates.toCalendar(SearchDialogViewController.this.getModel().getTo()));
			}
			return this.comboTo;
		}

		public ExtTextFieldList getListHosts()
		{
			if (this.listHosts == null)
			{
				this.listHosts = new ExtTextFieldList();
				// Duplicates are rejected and the move buttons hidden because onOk collects the
				// entries into a Set, which keeps neither order nor repeats.
				this.listHosts.setAllowDuplicates(false);
				this.listHosts.setButtonVisible("moveDown", false); //$NON-NLS-1$
				this.listHosts.setButtonVisible("moveToBottom", false); //$NON-NLS-1$
				this.listHosts.setButtonVisible("moveToTop", false); //$NON-NLS-1$
				this.listHosts.setButtonVisible("moveUp", false); //$NON-NLS-1$
				this.listHosts.setSelectedValues(SearchDialogViewController.this.getModel().getHosts());
				this.listHosts.setVisibleRowCount(5);
			}
			return this.listHosts;
		}

		public ExtTextFieldList getListUsers()
		{
			if (this.listUsers == null)
			{
				this.listUsers = new ExtTextFieldList();
				this.listUsers.setAllowDuplicates(false);
				this.listUsers.setButtonVisible("moveDown", false); //$NON-NLS-1$
				this.listUsers.setButtonVisible("moveToBottom", false); //$NON-NLS-1$
				this.listUsers.setButtonVisible("moveToTop", false); //$NON-NLS-1$
				this.listUsers.setButtonVisible("moveUp", false); //$NON-NLS-1$
				this.listUsers.setSelectedValues(SearchDialogViewController.this.getModel().getUsers());
				this.listUsers.setVisibleRowCount(5);
			}
			return this.listUsers;
		}

		@SuppressWarnings("boxing")
		public JSpinner getSpinnerLimit()
		{
			if (this.spinnerLimit == null)
			{
				// Minimum 1, step 1. A model limit below 1 makes the SpinnerNumberModel
				// constructor throw IllegalArgumentException, since the initial value must lie
				// within the bounds.
				this.spinnerLimit = new JSpinner(new SpinnerNumberModel(SearchDialogViewController.this.getModel().getLimit(), 1, Integer.MAX_VALUE, 1));
				// Keeps the offset's step equal to the limit, so the offset arrows move by whole
				// pages: with limit 50 the offset steps 0, 50, 100. Only the step size changes,
				// not the current offset value.
				this.spinnerLimit.addChangeListener(_ce -> ((SpinnerNumberModel) this.getSpinnerOffset().getModel()).setStepSize(((SpinnerNumberModel) this.getSpinnerLimit().getModel()).getNumber()));
			}
			return this.spinnerLimit;
		}

		public JSpinner getSpinnerOffset()
		{
			if (this.spinnerOffset == null)
			{
				// Starts at 0 with minimum 0. Its initial step is the model's limit, which matches
				// the limit spinner's starting value until that spinner's listener changes it.
				this.spinnerOffset = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, SearchDialogViewController.this.getModel().getLimit()));
			}
			return this.spinnerOffset;
		}

		@Override
		@SuppressWarnings({ "boxing", "synthetic-access" })
		protected void onOk()
		{
			SearchDialogViewController.this.getModel().setFrom(Dates.toLocalDateTime(this.getComboFrom().getCalendar()));
			// Each selected entry becomes its toString, and an empty list yields an empty set
			// rather than null.
			SearchDialogViewController.this.getModel().setHosts(Arrays.stream(this.getListHosts().getSelectedValues()) //
					.map(Object::toString) //
					.collect(Collectors.toSet()));
			// These casts hold because both spinner models were built from int values and so hold
			// Integer numbers. Building them from long or double would make the casts throw
			// ClassCastException.
			SearchDialogViewController.this.getModel().setLimit((Integer) ((SpinnerNumberModel) this.getSpinnerLimit().getModel()).getNumber());
			SearchDialogViewController.this.getModel().setOffset((Integer) ((SpinnerNumberModel) this.getSpinnerOffset().getModel()).getNumber());
			SearchDialogViewController.this.getModel().setTo(Dates.toLocalDateTime(this.getComboTo().getCalendar()));
			SearchDialogViewController.this.getModel().setUsers(Arrays.stream(this.getListUsers().getSelectedValues()) //
					.map(Object::toString) //
					.collect(Collectors.toSet()));
		}

		@Override
		public void pack() {
			super.pack();
		}
	}
}
