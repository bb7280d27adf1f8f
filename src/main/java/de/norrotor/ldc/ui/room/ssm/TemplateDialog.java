/*
 * Lets the user pick one template of type T from a fixed array in a combo box, and enables OK only
 * while a template is selected. build() lays out the dialog and then runs validateBean() once, and
 * each combo action runs it again. validateBean() puts the validator's result into one shared
 * ValidationResultModel, which feeds both the report list under the combo and the combo's
 * background handler. setI18nKey and setProvider must be called before the dialog is built,
 * because the header and the combo renderer read these values when they are created.
 */
package de.norrotor.ldc.ui.room.ssm;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.utils.ValidationUtils;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jdesktop.swingx.renderer.DefaultListRenderer;
import org.jdesktop.swingx.renderer.LabelProvider;

class TemplateDialog<T> extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private JComboBox comboTemplate;

	private String i18nKey;

	private LabelProvider provider;

	private final T[] templates;

	private ValidationResultModel validationResultModel;

	private Validator<T> validator;

	TemplateDialog(final Dialog _owner, final T[] _templates) {
		super(_owner);
		templates = _templates;
	}

	@Override
	protected void build() {
		super.build();
		// This runs after super.build(), so the combo and the OK action already exist. OK then
		// matches the initial selection before any user action.
		validateBean();
	}

	@Override
	protected JComponent buildContent() {
		// The columns are a label, a gap and a growing field. The combo sits in row 1, the report
		// list spans all three columns in row 3 and the button bar spans them in row 5; each row
		// += 2 skips a gap row.
		final String columns = "p, $lcg, f:m:g";
		final String rows = "c:p:g, $lg, $vlg, $nlg, p";
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

		final PanelBuilder builder = new PanelBuilder(layout);

		final CellConstraints cc = new CellConstraints();
		int row = 1;
		builder.addLabel(I18N.getLocalizedString("TemplateDialog.template") + ":", cc.rc(row, 1));
		builder.add(getComboTemplate(), cc.rc(row, 3));

		row += 2;
		builder.add(ValidationResultViewFactory.createReportList(getValidationResultModel()), cc.rcw(row, 1, 3));

		row += 2;
		builder.add(buildButtonBarWithOKCancel(), cc.rcw(row, 1, 3));

		return builder.getPanel();
	}

	@Override
	protected JComponent buildHeader() {
		// The key set through setI18nKey is localized first and then passed as the argument of the
		// title text.
		final String title = I18N.getLocalizedString("TemplateDialog.title", I18N.getLocalizedString(getI18nKey()));
		final String description = "";
		final Icon icon = IconUtils.getPNG("ssm_template_ticket{64}");
		return new ExtHeaderPanel(title, description, icon);
	}

	JComboBox getComboTemplate() {
		if (comboTemplate == null) {
			// JComboBox selects the first array element by default. Given an empty array it holds
			// no selection, so the validator reports an error and OK stays disabled.
			comboTemplate = new JComboBox(getTemplates());
			ValidationComponentUtils.setMandatory(comboTemplate, true);
			ValidationComponentUtils.setMessageKey(comboTemplate, "TemplateDialog.template");
			ValidationUtils.addValidationBackgroundHandler(comboTemplate, getValidationResultModel());
			// Every action event, such as a new selection, runs validation again and updates the
			// OK state.
			comboTemplate.addActionListener(_e -> validateBean());
			// The provider is read only here. A later call to setProvider does not change this
			// combo's renderer.
			comboTemplate.setRenderer(new DefaultListRenderer(getProvider()));
		}
		return comboTemplate;
	}

	public String getI18nKey() {
		return i18nKey;
	}

	public LabelProvider getProvider() {
		return provider;
	}

	@SuppressWarnings("unchecked")
	public T getSelectedTemplate() {
		// The cast holds because the combo model is filled only from the T[] templates.
		return (T) getComboTemplate().getSelectedItem();
	}

	public T[] getTemplates() {
		return templates;
	}

	ValidationResultModel getValidationResultModel() {
		if (validationResultModel == null) {
			validationResultModel = new DefaultValidationResultModel();
		}
		return validationResultModel;
	}

	Validator<T> getValidator() {
		if (validator == null) {
			// Only a null selection fails. The error is keyed to "TemplateDialog.template", the
			// same message key set on the combo, so the background handler can link the message to
			// it; any non-null template passes.
			validator = _validationTarget -> {
				final List<ValidationMessage> messages = new ArrayList<>();
				if (_validationTarget == null) {
					messages.add(ValidationUtils.createErrorMessage("TemplateDialog.template", "TemplateDialog.template_invalid"));
				}

				return ValidationUtils.createSortedUnmodifiableValidationResult(messages);
			};
		}
		return validator;
	}

	@Override
	protected void resizeHook(final JComponent _component) {
		UiUtils.SIXTEEN2NINE.resize(_component);
	}

	public void setI18nKey(final String _i18nKey) {
		i18nKey = _i18nKey;
	}

	public void setProvider(final LabelProvider _provider) {
		provider = _provider;
	}

	void validateBean() {
		final ValidationResult vResult = getValidator().validate(getSelectedTemplate());
		getValidationResultModel().setResult(vResult);
		// Example: with no selection there is one error, hasErrors() is true and OK is disabled.
		getOKAction().setEnabled(!vResult.hasErrors());
	}

}
