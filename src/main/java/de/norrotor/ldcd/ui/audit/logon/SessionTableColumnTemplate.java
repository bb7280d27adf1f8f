/*
 * Base for table columns whose subclasses each derive one cell value from a given Session.
 */
package de.norrotor.ldcd.ui.audit.logon;

import de.norrotor.ldcd.domain.audit.logon.Session;
import de.norrotor.ldcd.ui.common.TableColumnTemplate;

public abstract class SessionTableColumnTemplate extends TableColumnTemplate
{
	public abstract Object getValue(final Session _session);
}
