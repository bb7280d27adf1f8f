/*
 * Shows a transparent panel holding one admin icon label, centered in a row that grows between two
 * small gaps.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.icons.IconUtils;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class AdminView extends AbstractView {

    private JLabel label;

    @Override
    protected JComponent buildPanel() {
        String columnSpecs = "f:m:g";
        String rowSpecs = "$lg, f:m:g, $lg";
        FormLayout layout = new FormLayout(columnSpecs, rowSpecs);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(getLabel(), cc.rc(2, 1));

        // Transparent so the surrounding background shows through.
        builder.getPanel().setOpaque(false);
        return builder.getPanel();
    }

    private JLabel getLabel() {
        if (label == null) {
            label = new JLabel(IconUtils.getPNG("isAdmin{128}"));
        }

        return label;
    }
}
