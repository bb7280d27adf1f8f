/*
 * Base for the SSM wizard steps: it stores the Host passed in at construction, unchanged from then
 * on, so each step can reach it.
 */
package de.norrotor.ldc.ui.room.ssm.wizard;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.wizard.model.Step;
import de.norrotor.ldc.wizard.model.Wizard;

abstract class AbstractSSMStep extends Step {

	private static final long serialVersionUID = 1L;

	private final Host host;

	public AbstractSSMStep(final Wizard _wizard, final Host _host) {
		super(_wizard);
		host = _host;
	}

	public Host getHost() {
		return host;
	}

}
