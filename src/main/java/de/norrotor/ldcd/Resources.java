/*
 * Holds the resource-bundle keys for the option descriptions that Cli reads. Each key's text is
 * its own constant name, and a private constructor keeps the class from being instantiated.
 */
package de.norrotor.ldcd;

abstract class Resources {

	static final String CLI_AUDIT_HOST = "CLI_AUDIT_HOST";
	static final String CLI_AUDIT_PORT = "CLI_AUDIT_PORT";
	static final String CLI_GEOMETRY = "CLI_GEOMETRY";
	static final String CLI_HELP = "CLI_HELP";
	static final String CLI_HOST = "CLI_HOST";
	static final String CLI_LANGUAGE = "CLI_LANGUAGE";
	static final String CLI_PASSW0RD = "CLI_PASSW0RD";
	static final String CLI_PORT = "CLI_PORT";
	static final String CLI_USER = "CLI_USER";
	static final String CLI_VERSION = "CLI_VERSION";

	private Resources() {
	}

}
