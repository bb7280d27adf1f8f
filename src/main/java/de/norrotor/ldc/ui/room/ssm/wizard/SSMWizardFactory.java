/*
 * Builds an SSM wizard for one host whose only initial step is Step01; Step01 adds the further
 * steps itself. The two width methods return FormLayout column specs for the content and
 * navigation areas.
 */
package de.norrotor.ldc.ui.room.ssm.wizard;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.wizard.WizardFactory;
import de.norrotor.ldc.wizard.model.Step;

import java.util.ArrayList;
import java.util.Collection;

public class SSMWizardFactory extends WizardFactory {

	private final Host host;

	public SSMWizardFactory(final Host _host) {
		host = _host;
	}

	@Override
	protected Collection<Step> buildSteps() {
		final Collection<Step> c = new ArrayList<>();
		c.add(new Step01(getWizard(), getHost()));
		return c;
	}

	@Override
	protected String getConatentWidth() {
		return "f:300dlu:g";
	}

	public Host getHost() {
		return host;
	}

	@Override
	protected String getNavigationWidth() {
		return "f:120dlu";
	}

}
