package de.norrotor.ldc.utils;

import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.Severity;
import com.jgoodies.validation.message.SimpleValidationMessage;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.adapter.DefaultValidationBackgroundHandler;
import de.norrotor.ldc.ui.shared.adapter.DefaultValidationIconHandler;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * JGoodies Validation Utilities.
 */
public final class ValidationUtils {

	/**
	 * Colours the component's background (and sets its tool tip) by the messages of its message
	 * keys whenever the result of the model changes.
	 *
	 * @param _component the component, a {@link JScrollPane} for tables (see
	 *        {@link #getValidComponent(JComponent)})
	 * @param _model the validation result model
	 */
	public static void addValidationBackgroundHandler(final JComponent _component, final ValidationResultModel _model) {
		new DefaultValidationBackgroundHandler(_component, _model);
	}

	/**
	 * Marks every tab of the tabbed pane with an error or warning icon by the messages of its
	 * component's message keys whenever the result of the model changes.
	 *
	 * @param _tabbedPane the tabbed pane
	 * @param _model the validation result model
	 */
	public static void addValidationIconHandler(final JTabbedPane _tabbedPane, final ValidationResultModel _model) {
		new DefaultValidationIconHandler(_tabbedPane, _model);
	}

	/**
	 * @param _messageKey the message key, which ties the message to components
	 * @param _i18nKey the key of the localized text
	 * @return an error message with the localized text
	 */
	public static SimpleValidationMessage createErrorMessage(final String _messageKey, final String _i18nKey) {
		return new SimpleValidationMessage(I18N.getLocalizedString(_i18nKey), Severity.ERROR, _messageKey);
	}

	/**
	 * @param _messages the messages
	 * @return an unmodifiable result with the messages, errors before warnings before others; the
	 *         order within one severity is kept
	 */
	public static ValidationResult createSortedUnmodifiableValidationResult(final List<ValidationMessage> _messages) {
		final List<ValidationMessage> sorted = new ArrayList<ValidationMessage>(_messages);
		// Severity declares ERROR, WARNING, OK in this order; the sort is stable.
		sorted.sort(Comparator.comparing(ValidationMessage::severity));
		final ValidationResult result = new ValidationResult();
		result.addAll(sorted);
		return ValidationResult.unmodifiableResult(result);
	}

	/**
	 * @param _messageKey the message key, which ties the message to components
	 * @param _i18nKey the key of the localized text
	 * @return a warning message with the localized text
	 */
	public static SimpleValidationMessage createWarningMessage(final String _messageKey, final String _i18nKey) {
		return new SimpleValidationMessage(I18N.getLocalizedString(_i18nKey), Severity.WARNING, _messageKey);
	}

	/**
	 * @param _component a component, e.g. a table
	 * @return the scroll pane that shows the component, which carries the validation marks of a
	 *         table; the component itself if it is in no scroll pane
	 */
	public static JComponent getValidComponent(final JComponent _component) {
		final Component scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, _component);
		return scrollPane == null ? _component : (JComponent) scrollPane;
	}

	/**
	 * Hidden Utility Class Constructor.
	 */
	private ValidationUtils() {
		// prevent instantiation
	}
}
