/*
 * Turns every Swing document change, whether an insert, a removal or an attribute change, into one
 * call to validate, so an implementer writes only the check itself.
 */
package de.norrotor.ldcd.ui.common.validator;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public interface AbstractDocumentValidator extends DocumentListener {

	@Override
	default public void changedUpdate(DocumentEvent _de) {

		validate();
	}

	@Override
	default public void insertUpdate(DocumentEvent _de) {

		validate();
	}

	@Override
	default public void removeUpdate(DocumentEvent _de) {

		validate();
	}

	void validate();
}
