package de.norrotor.ldc.ui.shared.adapter;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A component validation support, that updates the icons of tab components.
 *
 */
public class DefaultValidationIconHandler extends AbstractValidationHandler {


    /**
     * Constructs a <code>ValidationIconHandler</code> for the specified
     * <code>JTabbedPane</code> and <code>ValidationResultModel</code> and
     * updates the tab's icons when the result of the model changes.
     *
     * @param _component        the component to be updated
     * @param _validationResult the model which the component listens to
     */
    public DefaultValidationIconHandler(
            final JTabbedPane _component,
            final ValidationResultModel _validationResult) {
        super(_component, _validationResult);
    }
    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */

    @Override
    public void propertyChange(final PropertyChangeEvent _event) {

        // The cast holds because the only constructor accepts a JTabbedPane.
        final JTabbedPane tabbedPane = (JTabbedPane) this.component;

        //-- update the tab icons
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {

            // Every tab component must be a JComponent, or the cast throws.
            final JComponent tab = (JComponent) tabbedPane.getComponentAt(i);
            // Each tab is judged only by the message keys attached to its own component.
            final ValidationResult result = validationResultModel
                .getResult()
                .subResult(ValidationComponentUtils.getMessageKeys(tab));

            final Icon icon;

            // Errors win over warnings. A null icon clears a previously set icon once the tab is
            // valid again.
            if (result.hasErrors()) {
                icon = ValidationResultViewFactory.getErrorIcon();

            } else if (result.hasWarnings()) {
                icon = ValidationResultViewFactory.getWarningIcon();

            } else {
                icon = null;
            }
            tabbedPane.setIconAt(i, icon);
        }
    }
}
