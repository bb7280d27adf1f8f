package de.norrotor.ldc.ui.shared.adapter;

import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A component validation support, that updates the background of a component
 * if there is a warning or error.
 * <p>
 * On errors the component's background is painted in the background error color; given by
 * {@link ValidationComponentUtils#getErrorBackground()}. On warnings the component's
 * background is painted in the warning color; given by
 * {@link ValidationComponentUtils#getWarningBackground()}. If both warnings and errors
 * occur, the error background is used.
 * Additionally, this handler updates the component's tool tip text, in that it displays
 * all related messages rendered using HTML and separated by line-breaks.
 * <p/>
 * For a {@link JScrollPane} the row header view and the viewport view are updated.
 *
 */
public class DefaultValidationBackgroundHandler extends AbstractValidationHandler {

    /**
     * Holds the background color of the component before validation.
     */
    private Color defaultBackgroundColor;


    /**
     * Constructs a <code>ValidationBackgroundHandler</code> for the specified
     * <code>JComponent</code> and <code>ValidationResultModel</code>.
     * The component's background will be updated when the validation
     * results in the specified result model change.
     *
     * @param _component                the component to be updated
     * @param _validationResultModel    the model which the component listens to
     */
    public DefaultValidationBackgroundHandler(
            final JComponent _component,
            final ValidationResultModel _validationResultModel) {
        super(_component, _validationResultModel);

        // Saved before any validation color is applied, so a result without errors or warnings can
        // restore the original background.
        this.saveBackgroundColor();
    }
    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */

    @Override
    public void propertyChange(final PropertyChangeEvent _event) {

        // Background and tool tip are both recomputed on every result change. Revalidate and
        // repaint follow so the new state becomes visible.
        this.updateBackground();

        this.updateToolTip();

        this.component.revalidate();

        this.component.repaint();
    }
    /**
     * Does nothing if the component is a {@link JScrollPane}.
     */
    private void saveBackgroundColor() {

        // For a scroll pane nothing is saved, so defaultBackgroundColor stays null and null is
        // passed to the views when no errors or warnings remain.
        if (!(this.component instanceof JScrollPane)) {

            this.defaultBackgroundColor = this.component.getBackground();
        }
    }
    /**
     * Updates the background of the component. For a {@link JScrollPane}
     * the row header view and the viewport view are updated.
     */
    private void updateBackground() {

        // Only messages whose keys are attached to this component count; messages for other
        // components in the same model are ignored.
        final ValidationResult result = validationResultModel
            .getResult()
            .subResult(ValidationComponentUtils.getMessageKeys(component));

        final Color colour;

        // Errors take precedence over warnings when both are present.
        if (result.hasErrors()) {

            colour = ValidationComponentUtils.getErrorBackground();

        } else if (result.hasWarnings()) {

            colour = ValidationComponentUtils.getWarningBackground();

        } else {
            colour = this.defaultBackgroundColor;
        }

        // Expects the scroll pane to have a row header with a view and a viewport view that is a
        // JComponent. Both get the same color.
        if (this.component instanceof JScrollPane) {

            ((JScrollPane) this.component).getRowHeader().getView().setBackground(colour);
            ((JComponent) ((JScrollPane) this.component).getViewport().getView()).setBackground(colour);

        } else {
            this.component.setBackground(colour);
        }
    }
    /**
     * Shows the validation messages of the component as its tool tip.
     */
    private void updateToolTip() {

        final ValidationResult result = validationResultModel
            .getResult()
            .subResult(ValidationComponentUtils.getMessageKeys(component));

        final StringBuilder toolTipBuilder = new StringBuilder();

        // With no messages the builder stays empty and the tool tip becomes null, which removes
        // it.
        if (result.getMessages().size() > 0) {

            toolTipBuilder.append("<html>"); //$NON-NLS-1$

            for (final ValidationMessage message : result.getMessages()) {

                // Length 6 is exactly "<html>", so a break goes only before the second and later
                // messages. Two messages A and B give "<html>A<br />B</html>". If the first text
                // is empty, the length is still 6 and no break precedes the second.
                toolTipBuilder.append(toolTipBuilder.length() > 6 ? "<br />" : ""); //$NON-NLS-1$ //$NON-NLS-2$
                toolTipBuilder.append(message.formattedText());
            }

            toolTipBuilder.append("</html>"); //$NON-NLS-1$
        }

        final String toolTip = toolTipBuilder.length() > 0 ? toolTipBuilder.toString() : null;

        // Only the viewport view gets the tool tip, not the row header.
        if (this.component instanceof JScrollPane) {

            ((JComponent) ((JScrollPane) this.component).getViewport().getView()).setToolTipText(toolTip);

        } else {
            this.component.setToolTipText(toolTip);
        }
    }
}
