/*
 * Holds the application's fixed RGB colours as shared constants and hands them out through static
 * getters, while classes in this package, such as the look and feel and the theme, read the fields
 * directly. Each value is created once when the class loads, and every call returns that same
 * instance.
 */
package de.norrotor.ldc.ui.themes;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

public class Colors {
	/**
	 * Being a ColorUIResource rather than a plain Color marks this as a look-and-feel default, so
	 * Swing may replace it when a component's UI is reinstalled, whereas a plain Color set on a
	 * component stays.
	 */
	static final ColorUIResource BAR_RENDERER = new ColorUIResource(67, 166, 221);
	static final Color BLUE = new Color(28, 157, 217);
	static final Color BLUE_DARK = new Color(31, 91, 158);
	/**
	 * Alpha 60 out of 255 lets roughly three quarters of the background show through; the look and
	 * feel uses it for the scroll bar thumb.
	 */
	static final Color BLUE_TRANSPARENT = new Color(25, 157, 217, 60);
	static final Color BORDER_BLUE = new Color(62, 98, 172);
	static final Color BORDER_BLUE_LIGHT = new Color(49, 149, 211);
	static final Color BORDER_GREEN = new Color(7, 153, 57);
	static final Color BORDER_RED = new Color(205, 24, 27);
	static final Color BORDER_VIOLET = new Color(160, 19, 226);
	static final Color BORDER_YELLOW = new Color(247, 186, 24);
	static final Color FONT_DARK = new Color(115, 115, 115);
	static final Color FONT_LIGHT = new Color(150, 150, 150);
	static final Color GREEN = new Color(138, 199, 106);
	static final Color GREY_DARK = new Color(197, 195, 195);
	/**
	 * Same RGB as GREY_DARK, wrapped as a UI resource so theme methods that must return
	 * ColorUIResource can use it.
	 */
	static final ColorUIResource GREY_DARK_UI = new ColorUIResource(197, 195, 195);
	static final Color GREY_LIGHT = new Color(235, 235, 235);
	static final ColorUIResource GREY_LIGHT_UI = new ColorUIResource(235, 235, 235);
	static final Color ORANGE = new Color(238, 190, 98);
	static final Color ORANGE_SUPPORT = new Color(255, 147, 59);
	static final Color POPUP_MENU_BACKGROUND = new Color(255, 255, 255);
	static final Color RED = new Color(231, 76, 76);
	/**
	 * WHITE has no getter and is read only through package access, as the look and feel does for
	 * its white backgrounds.
	 */
	static final Color WHITE = new Color(255, 255, 255);
	/**
	 * Alpha 0 makes this colour fully invisible, whatever its RGB values.
	 */
	static final Color WHITE_TRANSPARENT = new Color(255, 255, 255, 0);

	public static ColorUIResource getBarRendererColor() {
		return BAR_RENDERER;
	}

	public static Color getBlue() {
		return BLUE;
	}

	public static Color getBlueDark() {
		return BLUE_DARK;
	}

	public static Color getBlueTransparent() {
		return BLUE_TRANSPARENT;
	}

	public static Color getBorderBlue() {
		return BORDER_BLUE;
	}

	public static Color getBorderBlueLight() {
		return BORDER_BLUE_LIGHT;
	}

	public static Color getBorderGreen() {
		return BORDER_GREEN;
	}

	public static Color getBorderRed() {
		return BORDER_RED;
	}

	public static Color getBorderViolet() {
		return BORDER_VIOLET;
	}

	public static Color getBorderYellow() {
		return BORDER_YELLOW;
	}

	public static Color getFontDark() {
		return FONT_DARK;
	}

	public static Color getFontLight() {
		return FONT_LIGHT;
	}

	public static Color getGreen() {
		return GREEN;
	}

	public static Color getGreyDark() {
		return GREY_DARK;
	}

	public static ColorUIResource getGreyDarkUI() {
		return GREY_DARK_UI;
	}

	public static Color getGreyLight() {
		return GREY_LIGHT;
	}

	public static ColorUIResource getGreyLightUI() {
		return GREY_LIGHT_UI;
	}

	public static Color getOrange() {
		return ORANGE;
	}

	public static Color getOrangeSupport() {
		return ORANGE_SUPPORT;
	}

	public static Color getPopUpMenuBackground() {
		return POPUP_MENU_BACKGROUND;
	}

	public static Color getRed() {
		return RED;
	}

	public static Color getWhiteTransparent() {
		return WHITE_TRANSPARENT;
	}

}
