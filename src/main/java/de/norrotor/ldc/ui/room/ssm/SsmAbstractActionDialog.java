package de.norrotor.ldc.ui.room.ssm;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.message.SimpleValidationMessage;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.ssm.SsmAction;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmFactory;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;
import de.norrotor.utils.StringUtils;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Abstract base class for action dialogs for SSM entries.
 * 
 */
abstract class SsmAbstractActionDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;
	private SsmAction action;
	/**
	 * Buffered presentation model over the action. Edits reach the action only when the dialog's
	 * trigger channel commits.
	 */
	private PresentationModel<SsmAction> adapter;
	private final SsmEntry entry;
	private JTextArea textDescription;
	private JTextField textSubject;
	private PropertyChangeListener validationListener;
	private ValidationResultModel validationResultModel;
	private Validator<PresentationModel<SsmAction>> validator;

	/**
	 * Base constructor of SSM action dialogs.
	 * 
	 * @param _owner
	 *            the dialog to use as owner for the one to construct.
	 * @param _entry
	 *            the SSM entry to use for the contained action.
	 */
	SsmAbstractActionDialog(final Dialog _owner, final SsmEntry _entry) {
		super(_owner);
		this.entry = _entry;
	}

	/**
	 * Add a validation handler for the specified swing component.
	 * 
	 * @param _component
	 *            the component to add the validation handler.
	 */
	void addValidationHandler(final JComponent _component) {
		// Only the subject is mandatory and revalidated on edit. Other components passed in,
		// including the description field, get no handler.
		if (_component == getTextSubject()) {
			ValidationComponentUtils.setMandatory(_component, true);
			ValidationComponentUtils.setMessageKey(_component,
					"SsmActionDialog.subject"); //$NON-NLS-1$
			// Listens on the buffered value, so validation runs on each keystroke, before anything
			// is committed.
			getAdapter().getBufferedModel("subject").addPropertyChangeListener( //$NON-NLS-1$
					getValidationListener());
			ValidationUtils.addValidationBackgroundHandler(_component,
					getValidationResultModel());
		}
	}

	/**
	 * Appends the components to the specified panel builder. The default
	 * implementation appends all necessary subcomponents for the wrapped
	 * {@link SsmAction}.
	 * 
	 * @param _builder
	 *            the panel builder to add the components to.
	 * @param _cc
	 *            the constraints to use for the part.
	 * @param _row
	 *            the row to start to add the components.
	 */
	void appendContent(final PanelBuilder _builder,
			final CellConstraints _cc, final int _row) {
		// Rows step by 2 to skip the gap rows: subject in 1, description in 3, validation list in
		// 5, buttons in 7, matching the seven rows of buildContent's layout.
		int row = _row;
		// First labeled component: subject.
		_builder.addLabel(
				I18N.getLocalizedString("SsmActionDialog.subject") + ":", _cc.rc( //$NON-NLS-1$ //$NON-NLS-2$
						row, 1));
		_builder.add(getTextSubject(), _cc.rc(row, 3));
		row += 2;

		// Second labeled component: description.
		_builder.addLabel(
				I18N.getLocalizedString("SsmActionDialog.description") + ":", _cc.rc( //$NON-NLS-1$ //$NON-NLS-2$
						row, 1));
		_builder.add(new JScrollPane(getTextDescription()), _cc.rc(row, 3));
		row += 2;

		// Validation result list.
		_builder.add(
				ValidationResultViewFactory.createReportList(getValidationResultModel()),
				_cc.rcw(row, 1, 3));
		row += 2;

		// Button.
		_builder.add(buildButtonBarWithOKCancel(), _cc.rcw(row, 1, 3));
	}

	/**
	 * Builds the dialog and validates the model.
	 */
	@Override
	protected void build() {
		super.build();

		// Validating after the build sets the OK action's enabled state once the components exist.
		// With an empty subject, OK starts disabled.
		getTextSubject().requestFocusInWindow();

		// Initially validate the bean.
		validateBean();
	}

	/**
	 * Builds the action.
	 * 
	 * @return the built action.
	 */
	SsmAction buildAction() {
		// Called once, through getAction. Override it to supply a differently built action.
		return SsmFactory.createAction();
	}

	/**
	 * Builds the panel where the components are located. Initializes
	 * {@link SsmAction} on the first call of this method.
	 * 
	 * @return the built panel.
	 */
	@Override
	protected JComponent buildContent() {
		String columns = "r:p, $lcg, f:m:g"; //$NON-NLS-1$
		// The description row grows and is at least 75dlu high.
		String rows = "p, $lg, f:75dlu:g, $lg, $vlg, $nlg, p"; //$NON-NLS-1$
		FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		appendContent(builder, cc, 1);

		return builder.getPanel();
	}

	/**
	 * Builds the description textarea for this adapter.
	 * 
	 * @return the built description text area.
	 */
	private JTextArea buildTextDescription() {
		JTextArea textArea = new JTextArea();
		Bindings.bind(textArea, getAdapter().getBufferedModel("description")); //$NON-NLS-1$
		return textArea;
	}

	/**
	 * Builds the subject field for the action.
	 * 
	 * @return the built subject field.
	 */
	JTextField buildTextSubject() {
		JTextField textField = new JTextField();
		Bindings.bind(textField, getAdapter().getBufferedModel("subject")); //$NON-NLS-1$
		String text = textField.getText();
		// Places the caret after any bound initial text. A null text is treated as empty.
		textField.setCaretPosition(text == null ? 0 : text.length());
		return textField;
	}

	@Override
	public void doCancel() {
		// Releasing the presentation model detaches it from the action before the dialog goes
		// away.
		getAdapter().release();
		super.doCancel();
	}

	@Override
	public final void doClose() {
		getAdapter().release();
		super.doClose();
	}

	/**
	 * Retrieves the encapsulated SSM action.
	 * 
	 * @return the encapsulated SSM action.
	 */
	public SsmAction getAction() {
		// Created on first use. getAdapter depends on this, so the action exists before any
		// binding.
		if (action == null) {
			action = buildAction();
		}
		return action;
	}

	/**
	 * Retrieves the model over the {@link SsmAction}.
	 * 
	 * @return the model over the action.
	 */
	PresentationModel<SsmAction> getAdapter() {
		if (adapter == null) {
			adapter = new PresentationModel<>(getAction(),
					getTriggerChannel());
		}
		return adapter;
	}

	/**
	 * Retrieves the wrapped entry.
	 * 
	 * @return the wrapped entry.
	 */
	public SsmEntry getEntry() {
		return entry;
	}

	/**
	 * Retrieve the description field.
	 * 
	 * @return the description field.
	 */
	JTextArea getTextDescription() {
		if (textDescription == null) {
			textDescription = buildTextDescription();
			addValidationHandler(textDescription);
		}
		return textDescription;
	}

	/**
	 * Retrieve the subject field.
	 * 
	 * @return the subject field.
	 */
	JTextField getTextSubject() {
		if (textSubject == null) {
			textSubject = buildTextSubject();
			addValidationHandler(textSubject);
		}
		return textSubject;
	}

	/**
	 * Retrieve the validation listener.
	 * 
	 * @return the validation listener.
	 */
	PropertyChangeListener getValidationListener() {
		if (validationListener == null) {
			validationListener = new PropertyChangeListener() {

				/**
				 * Validates the update of a the SSM action when the value has
				 * been changed.
				 * 
				 * @param _evt
				 *            the property change event.
				 */
				@Override
				public void propertyChange(final PropertyChangeEvent _evt) {
					// Only value changes from buffered models trigger validation. Other property
					// events are ignored.
					if ((_evt.getSource() instanceof BufferedValueModel)
							&& "value".equals(_evt.getPropertyName())) { //$NON-NLS-1$
						validateBean();
					}
				}
			};
		}
		return validationListener;
	}

	/**
	 * Retrieves the validation result model.
	 * 
	 * @return the validation result model.
	 */
	ValidationResultModel getValidationResultModel() {
		if (validationResultModel == null) {
			validationResultModel = new DefaultValidationResultModel();
		}
		return validationResultModel;
	}

	/**
	 * Retrieves the validator for the bean.
	 * 
	 * @return the bean validator.
	 */
	Validator<PresentationModel<SsmAction>> getValidator() {
		if (validator == null) {
			validator = new Validator<PresentationModel<SsmAction>>() {

				@Override
				public ValidationResult validate(
						final PresentationModel<SsmAction> _validationTarget) {
					// Messages are returned sorted and as an unmodifiable result.
					return ValidationUtils
							.createSortedUnmodifiableValidationResult(validateModel(_validationTarget));
				}
			};
		}
		return validator;
	}

	/**
	 * Resize the child component for the SSM action dialogs using
	 * {@link UiUtils#SIXTEEN2NINE}.
	 * 
	 * @param _component
	 *            the component to resize.
	 */
	@Override
	protected void resizeHook(final JComponent _component) {
		UiUtils.SIXTEEN2NINE.resize(_component);
	}

	/**
	 * Validates the bean model and sets the validation result model.
	 */
	void validateBean() {
		ValidationResult vResult = getValidator().validate(getAdapter());
		getValidationResultModel().setResult(vResult);
		// Only errors disable OK. Warnings and infos still allow confirming.
		getOKAction().setEnabled(!vResult.hasErrors());
	}

	/**
	 * Validation for the description.
	 * 
	 * @param _description
	 *            the description to validate.
	 * @return the simple message or <code>null</code>.
	 */
	SimpleValidationMessage validateDescription(final String _description) {
		// Returning null means every description is valid. Subclasses override this to add a rule.
		return null;
	}

	/**
	 * Validates the specified model.
	 * 
	 * @param _model
	 *            the model to validate.
	 * @return the list of validation messages.
	 */
	List<ValidationMessage> validateModel(
			final PresentationModel<SsmAction> _model) {
		List<ValidationMessage> messages = new ArrayList<>();
		SimpleValidationMessage svm = null;

		// Buffered values are read, not the action's committed ones, and are cast to String. The
		// subject is checked before the description.
		svm = validateSubject((String) _model.getBufferedValue("subject")); //$NON-NLS-1$
		if (svm != null) {
			messages.add(svm);
			svm = null;
		}
		svm = validateDescription((String) _model.getBufferedValue("description")); //$NON-NLS-1$
		if (svm != null) {
			messages.add(svm);
			svm = null;
		}
		return messages;
	}

	/**
	 * Validation for the subject. The subject must not be an empty string or
	 * <code>null</code>
	 * 
	 * @param _subject
	 *            the subject to validate.
	 * @return the simple message.
	 */
	SimpleValidationMessage validateSubject(final String _subject) {
		// The error uses the subject's message key, so the background handler on the subject field
		// marks it.
		if (StringUtils.isEmptyString(_subject)) {
			return ValidationUtils.createErrorMessage(
					"SsmActionDialog.subject", "SsmActionDialog.subject_invalid"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return null;
	}
}
