package de.norrotor.ldc.ui.themes;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jidesoft.swing.SwingLazyValue;

import java.awt.Color;

import javax.swing.UIDefaults;

/**
 * Plastic look and feel with some UI classes and component defaults replaced; the colors come from
 * Colors.
 */
public class TestLookAndFeel extends PlasticLookAndFeel {
    private static final long serialVersionUID = 1L;

    @Override
    public String getDescription() {
        return "The TestLookAndFeel";
    }

    @Override
    public String getID() {
        return "TestLookAndFeel";
    }

    @Override
    public String getName() {
        return "TestLookAndFeel";
    }

    /**
     * Initializes the class defaults.<br>
     * In contrast to {@code super} we use basic UIs for tabbed panes, menu bars
     * and tool bars, a custom scroll bar UI and the metal file chooser.
     */
    @Override
    protected void initClassDefaults(UIDefaults table) {
        // set the PlasticLookAndFeel default UIs first
        super.initClassDefaults(table);
        final String basicPackageName = "javax.swing.plaf.basic.";
        final String plasticPrefix = "com.jgoodies.looks.plastic.Plastic";
        final String metalPackageName = "javax.swing.plaf.metal.";
        // Entries alternate key and value, so an odd count would pair keys with the wrong values.
        // Keys are UI class IDs and values are fully qualified class names that UIDefaults loads
        // when a component asks for its UI.
        final Object[] defaults = {
            "TabbedPaneUI", basicPackageName + "BasicTabbedPaneUI", "MenuBarUI",
            basicPackageName + "BasicMenuBarUI", "ToolBarUI",
            basicPackageName + "BasicToolBarUI", "ScrollBarUI", "de.norrotor.ldc.ui.themes.TestScrollBarUI", "FileChooserUI",
            metalPackageName + "MetalFileChooserUI",};
        // Runs after super, so these entries replace the Plastic ones under the same keys.
        table.putDefaults(defaults);
    }

    /**
     * Initializes the component defaults.<br>
     * In contrast to {@code super} we use the theme colors for backgrounds,
     * selections, tabbed panes, task panes and scroll bars, and the metal
     * icons for the file view.
     *
     * @param table The table to store the component defaults
     */
    @Override
    protected void initComponentDefaults(UIDefaults table) {
        // Must come first so the entries below override the Plastic defaults instead of being
        // overwritten by them.
        super.initComponentDefaults(table);
        new Color (244, 66, 215);

        final Color blueTransparent = Colors.BLUE_TRANSPARENT;
        final Color greyDark = Colors.GREY_DARK;
        final Color greyLight = Colors.GREY_LIGHT;
        final Color blue = Colors.BLUE;
        final Color white = Colors.WHITE;
        final Color blueDark = Colors.BLUE_DARK;

        // Key-value pairs, each value right after its key. Each SwingLazyValue calls its static
        // factory method only when the key is first looked up, so an icon is built only if a file
        // chooser needs it.
        final Object[] defaults = {
        		// Buttons and Checkboxes
    			"RadioButton.background", white, // auch hintergrund der RadioButtons
    			"CheckBox.background", white,
                // Menues
    			"Menu.background", white,
    			"Menu.selectionBackground", blue,
    			"MenuBar.background", blueDark,
    			"MenuItem.selectionBackground", blue,
    			"CheckBoxMenuItem.selectionBackground", blue,
    			// TabbedPane
    			"TabbedPane.selected", white, "TabbedPane.background", greyLight,
    			"TabbedPane.highlight", blue, "TabbedPane.darkShadow", blue,
    			"TabbedPane.shadow", white, "TabbedPane.light", blue,
    			"TabbedPane.tabsOverlapBorder", Boolean.TRUE,
    			// OptionPane
    			"OptionPane.background", white,
				// ToolBar
                "ToolBar.background", greyLight,
                // ToolTip
                "ToolTip.background", white, "Separator.foreground", blue,
                // Task Panes
                "TaskPane.background", greyLight, "TaskPaneContainer.background", white,
                "TaskPane.titleOver", blue, "TaskPane.foreground", Color.BLACK,
                // ScrollBar
                "ScrollBar.thumb", blueTransparent,
                // FileChooser
				"FileView.directoryIcon",
				new SwingLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFolderIcon"),
				"FileView.fileIcon",
				new SwingLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeLeafIcon"),
				"FileView.computerIcon",
				new SwingLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeComputerIcon"),
				"FileView.hardDriveIcon",
				new SwingLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeHardDriveIcon"),
				"FileView.floppyDriveIcon",
				new SwingLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFloppyDriveIcon"),
        		};

        // Replaces any entry already stored under the same key.
        table.putDefaults(defaults);
    }
}
