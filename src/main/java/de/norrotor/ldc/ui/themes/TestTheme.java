/*
 * Defines a Plastic theme whose palette is mostly the dark grey UI colour from Colors, with black
 * as primary 1 and white as secondary 3, and adds static factories for fonts in one shared family.
 * Each font getter builds a new FontUIResource on every call from the static font name as it
 * stands at that moment, so changing the name affects only fonts created afterwards.
 */
package de.norrotor.ldc.ui.themes;

import com.jgoodies.looks.plastic.PlasticTheme;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class TestTheme extends PlasticTheme {
	/**
	 * Public and not final, so any caller may change the family; if the named font is not
	 * installed, the JDK substitutes a default font.
	 */
	public static String font = "Calibri";

	public static FontUIResource getHomescreenFont1024(){
		return new FontUIResource(new Font(font, Font.PLAIN, 12));
	}

	public static FontUIResource getHomescreenFont1440(){
		return new FontUIResource(new Font(font, Font.PLAIN, 18));
	}

	public static FontUIResource getHomescreenFont1920(){
		return new FontUIResource(new Font(font, Font.PLAIN, 24));
	}

    public static FontUIResource getMenuTitleFont() {
    	return new FontUIResource(new Font(font, Font.BOLD, 14));
    }

    public static FontUIResource getPopUpMenuFont() {
    	return new FontUIResource(new Font(font, Font.PLAIN, 14));
    }

    public static FontUIResource getTitledPanelFont() {
    	return new FontUIResource(new Font(font, Font.BOLD, 14));
    }

    public static FontUIResource getUIFont() {
    	return new FontUIResource(new Font(font, Font.PLAIN, 14));
    }
	private final ColorUIResource testColor = new ColorUIResource(244, 66,215);

    @Override
	public ColorUIResource getInactiveSystemTextColor() {
		return Colors.GREY_DARK_UI;
	}

    @Override
	public String getName() {
        return "TestTheme";
    }

    @Override
	protected ColorUIResource getPrimary1() {
        return getBlack();
    }

    @Override
	protected ColorUIResource getPrimary2() {
        // Primary 2, primary 3 and secondaries 1 and 2 all return the same grey, so every part the
        // theme draws with these slots shares one tone.
        return Colors.GREY_DARK_UI;
    }

    @Override
	protected ColorUIResource getPrimary3() {
        return Colors.GREY_DARK_UI;
    }

    @Override
	protected ColorUIResource getSecondary1() {
        return Colors.GREY_DARK_UI;
    }

    @Override
	protected ColorUIResource getSecondary2() {
        return Colors.GREY_DARK_UI;
    }

    @Override
	protected ColorUIResource getSecondary3() {
        return getWhite();
    }
}
