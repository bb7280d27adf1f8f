/*
 * Shared empty borders for dialog panels, named DIALOG_top_left_bottom_right: a 1 puts the current
 * layout style's dialog margin on that edge, and a 0 puts zero dialog units. JGoodies
 * createEmptyBorder takes the sizes in top, left, bottom, right order. Vertical edges use
 * getDialogMarginY and horizontal edges use getDialogMarginX. Each border is built once, when the
 * class is first loaded, so it reflects the LayoutStyle current at that moment, and a later
 * look-and-feel switch does not rebuild it. The search dialog pairs 1_0_1_0 for its banner with
 * 0_1_1_1 for its button bar.
 */
package de.norrotor.ldcd.ui.common;

import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.util.LayoutStyle;

import javax.swing.border.Border;

public final class Borders
{
	/**
	 * All sides zero, giving a border that takes no space.
	 */
	public static final Border DIALOG_0_0_0_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	/**
	 * Margin on the right edge only, from getDialogMarginX.
	 */
	public static final Border DIALOG_0_0_0_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginX());
	public static final Border DIALOG_0_0_1_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	public static final Border DIALOG_0_0_1_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			LayoutStyle.getCurrent().getDialogMarginY(),
			LayoutStyle.getCurrent().getDialogMarginX());
	/**
	 * Margin on the left edge only.
	 */
	public static final Border DIALOG_0_1_0_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginX(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	public static final Border DIALOG_0_1_0_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginX(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginX());
	public static final Border DIALOG_0_1_1_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginX(),
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	/**
	 * Left, bottom and right margins with no top, for a panel that sits directly under another
	 * bordered one.
	 */
	public static final Border DIALOG_0_1_1_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginX(),
			LayoutStyle.getCurrent().getDialogMarginY(),
			LayoutStyle.getCurrent().getDialogMarginX());
	/**
	 * Margin on the top edge only, from getDialogMarginY.
	 */
	public static final Border DIALOG_1_0_0_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	public static final Border DIALOG_1_0_0_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginY());
	/**
	 * Margins on top and bottom only, so the panel keeps its full width.
	 */
	public static final Border DIALOG_1_0_1_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	public static final Border DIALOG_1_0_1_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X),
			LayoutStyle.getCurrent().getDialogMarginX(),
			LayoutStyle.getCurrent().getDialogMarginY());
	/**
	 * Top and left margins; bottom and right are zero.
	 */
	public static final Border DIALOG_1_1_0_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			LayoutStyle.getCurrent().getDialogMarginX(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	public static final Border DIALOG_1_1_0_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			LayoutStyle.getCurrent().getDialogMarginX(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_Y),
			LayoutStyle.getCurrent().getDialogMarginX());
	public static final Border DIALOG_1_1_1_0_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			LayoutStyle.getCurrent().getDialogMarginX(),
			LayoutStyle.getCurrent().getDialogMarginY(),
			new ConstantSize(0, ConstantSize.DIALOG_UNITS_X));
	/**
	 * Full dialog margin on all four sides, as used around the search dialog's form.
	 */
	public static final Border DIALOG_1_1_1_1_BORDER = com.jgoodies.forms.factories.Borders.createEmptyBorder(
			LayoutStyle.getCurrent().getDialogMarginY(),
			LayoutStyle.getCurrent().getDialogMarginX(),
			LayoutStyle.getCurrent().getDialogMarginY(),
			LayoutStyle.getCurrent().getDialogMarginX());

	/**
	 * Private so the class only serves its constants.
	 */
	private Borders() {
		/* static final access */}
}
