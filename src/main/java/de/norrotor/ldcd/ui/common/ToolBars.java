/*
 * Factory for toolbar parts: icon-only, non-focusable buttons with pinned sizes, and a borderless
 * rollover JToolBar. Minimum, maximum, preferred and current size are all set to the same value so
 * layouts cannot stretch or shrink the buttons: 30x30 for plain buttons, 45x30 for split buttons.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ToolBars
{
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    public static final int BUTTON_HEIGHT = 30;
    public static final int BUTTON_WIDTH = 30;
    public static final int SPLIT_BUTTON_HEIGHT = 30;
    /**
     * 15 px wider than a plain button, leaving room for the split button's dropdown part.
     */
    public static final int SPLIT_BUTTON_WIDTH = 45;

    //~ Methods --------------------------------------------------------------------------------------------------------

    public static JideButton createButton(final Action _action)
    {
        final JideButton jb = new JideButton();
        // setAction comes first because it copies the action's text onto the button; setText(null)
        // further down clears it again.
        jb.setAction(_action);
        // toolbar button style
        jb.setButtonStyle(0);
        // Not focusable, so clicking a toolbar button leaves keyboard focus where it was.
        jb.setFocusable(false);
        jb.setHorizontalAlignment(SwingConstants.CENTER);
        jb.setIconTextGap(0);
        jb.setMaximumSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        jb.setMinimumSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        jb.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        jb.setSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        jb.setText(null);
        jb.setVerticalAlignment(SwingConstants.CENTER);

        return jb;
    }


    public static JideSplitButton createSplitButton(final Action _action)
    {
        final JideSplitButton jsb = new JideSplitButton();
        jsb.setAction(_action);
        // toolbar button style
        jsb.setButtonStyle(0);
        jsb.setFocusable(false);
        // Right-aligned rather than centred like the plain button.
        jsb.setHorizontalAlignment(SwingConstants.RIGHT);
        jsb.setIconTextGap(0);
        jsb.setMaximumSize(new Dimension(SPLIT_BUTTON_WIDTH, SPLIT_BUTTON_HEIGHT));
        jsb.setMinimumSize(new Dimension(SPLIT_BUTTON_WIDTH, SPLIT_BUTTON_HEIGHT));
        jsb.setPreferredSize(new Dimension(SPLIT_BUTTON_WIDTH, SPLIT_BUTTON_HEIGHT));
        jsb.setSize(new Dimension(SPLIT_BUTTON_WIDTH, SPLIT_BUTTON_HEIGHT));
        jsb.setText(null);
        jsb.setVerticalAlignment(SwingConstants.CENTER);

        return jsb;
    }


    public static JToolBar createToolBar()
    {
        final JToolBar toolBar = new JToolBar();
        toolBar.setBorderPainted(false);
        // Rollover makes buttons show their border only while the pointer is over them.
        toolBar.setRollover(true);

        return toolBar;
    }
}
