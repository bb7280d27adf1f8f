/*
 * Defines the program's command-line options with Apache Commons CLI, each a long-only option
 * built lazily on first request and then cached. Each option's help text comes from a resource
 * bundle, keyed by a constant from Resources. getOptions gathers all of them into one Options set
 * and builds any not yet created, while the single getters return the same cached instances.
 */
package de.norrotor.ldcd;

import de.norrotor.ldcd.utils.ResourceBundles;

import java.util.ResourceBundle;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

@SuppressWarnings("static-access")
public class Cli {

	/**
	 * Long option names, typed on the command line as --audit-host and so on; Commons CLI also
	 * accepts these names when asking a parsed CommandLine for a value.
	 */
	public static final String ARGUMENT_AUDIT_HOST = "audit-host";
	public static final String ARGUMENT_AUDIT_PORT = "audit-port";
	public static final String ARGUMENT_GEOMETRY = "geometry";
	public static final String ARGUMENT_HELP = "help";
	public static final String ARGUMENT_HOST = "host";
	public static final String ARGUMENT_LANGUAGE = "language";
	public static final String ARGUMENT_PASSW0RD  = "password";
	public static final String ARGUMENT_PORT = "port";
	public static final String ARGUMENT_USER = "user";
	public static final String ARGUMENT_VERSION = "version";

	/**
	 * Each field stays null until its getter first runs, and from then on holds the one instance
	 * that getter returns.
	 */
	private Option auditHost;
	private Option auditPort;
	private Option geometry;
	private Option help;
	private Option host;
	private Option language;
	private Options options;
	private Option password;
	private Option port;
	private ResourceBundle resourceBundle;
	private Option user;
	private Option version;

	/**
	 * Builds the optional --audit-host option, which takes one value; the other value-taking
	 * getters repeat these steps with their own name and description key.
	 */
	public Option getAuditHost() {
		if(this.auditHost == null) {
			// OptionBuilder keeps its settings in static fields, so these calls and the create
			// below must run as one unbroken sequence; an option built in between would take on
			// these settings.
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			// getString throws MissingResourceException when the bundle lacks the key; the field
			// then stays null and the next call tries again.
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_AUDIT_HOST));
			OptionBuilder.withLongOpt(ARGUMENT_AUDIT_HOST);
			// With no short name set, create() keys the option by its long name and clears the
			// builder's static settings for the next option.
			this.auditHost = OptionBuilder.create();
		}
		return auditHost;
	}

	public Option getAuditPort() {
		if(this.auditPort == null) {
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_AUDIT_PORT));
			OptionBuilder.withLongOpt(ARGUMENT_AUDIT_PORT);
			this.auditPort = OptionBuilder.create();
		}
		return auditPort;
	}

	public Option getGeometry() {
		if(this.geometry == null) {
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_GEOMETRY));
			OptionBuilder.withLongOpt(ARGUMENT_GEOMETRY);
			this.geometry = OptionBuilder.create();
		}
		return geometry;
	}

	/**
	 * A flag: hasArg(false) means --help takes no value and only its presence matters.
	 */
	public Option getHelp() {
		if(this.help == null) {
			OptionBuilder.hasArg(false);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_HELP));
			OptionBuilder.withLongOpt(ARGUMENT_HELP);
			this.help = OptionBuilder.create();
		}
		return help;
	}

	public Option getHost() {
		if(this.host == null) {
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_HOST));
			OptionBuilder.withLongOpt(ARGUMENT_HOST);
			this.host = OptionBuilder.create();
		}
		return host;
	}

	public Option getLanguage() {
		if(this.language == null) {
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_LANGUAGE));
			OptionBuilder.withLongOpt(ARGUMENT_LANGUAGE);
			this.language = OptionBuilder.create();
		}
		return language;
	}

	/**
	 * Fills the set once, in a fixed order; every later call returns that same Options object.
	 */
	public Options getOptions() {
		if(this.options == null) {
			this.options = new Options();
			this.options.addOption(this.getAuditHost());
			this.options.addOption(this.getAuditPort());
			this.options.addOption(this.getGeometry());
			this.options.addOption(this.getHelp());
			this.options.addOption(this.getHost());
			this.options.addOption(this.getLanguage());
			this.options.addOption(this.getPassword());
			this.options.addOption(this.getPort());
			this.options.addOption(this.getUser());
			this.options.addOption(this.getVersion());
		}
		return options;
	}

	public Option getPassword() {
		if(this.password == null) {
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_PASSW0RD));
			OptionBuilder.withLongOpt(ARGUMENT_PASSW0RD);
			this.password = OptionBuilder.create();
		}
		return password;
	}

	public Option getPort() {
		if(this.port == null) {
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_PORT));
			OptionBuilder.withLongOpt(ARGUMENT_PORT);
			this.port = OptionBuilder.create();
		}
		return port;
	}

	/**
	 * Looks up the bundle for this class once per Cli instance; every option description is read
	 * from it.
	 */
	public ResourceBundle getResourceBundle() {
		if(this.resourceBundle == null) {
			this.resourceBundle = ResourceBundles.getResourceBundle(this.getClass());
		}
		return resourceBundle;
	}

	public Option getUser() {
		if(this.user == null) {
			OptionBuilder.hasArg(true);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_USER));
			OptionBuilder.withLongOpt(ARGUMENT_USER);
			this.user = OptionBuilder.create();
		}
		return user;
	}

	public Option getVersion() {
		if(this.version == null) {
			// Also a value-less flag, like --help.
			OptionBuilder.hasArg(false);
			OptionBuilder.isRequired(false);
			OptionBuilder.withDescription(this.getResourceBundle().getString(Resources.CLI_VERSION));
			OptionBuilder.withLongOpt(ARGUMENT_VERSION);
			this.version = OptionBuilder.create();
		}
		return version;
	}

}
