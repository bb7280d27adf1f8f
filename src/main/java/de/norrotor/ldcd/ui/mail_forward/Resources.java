package de.norrotor.ldcd.ui.mail_forward;

/**
 * Resource keys for this package.
 */
interface Resources
{
	/**
	 * Dimension of this view.
	 */
	String MailForwardController_dimension = "MailForwardController_dimension";

	/**
	 * Icon to be displayed in banner.
	 */
	String MailForwardDialog_icon = "MailForwardDialog_icon";

	/**
	 * A mail is redirected to a local user
	 */
	String MailForwardDialog_renderer_local_user = "MailForwardDialog_renderer_local_user";

	/**
	 * The banner subtitle.
	 */
	String MailForwardDialog_subtitle = "MailForwardDialog_subtitle";

	/**
	 * The banner title.
	 */
	String MailForwardDialog_title = "MailForwardDialog_title";
}
