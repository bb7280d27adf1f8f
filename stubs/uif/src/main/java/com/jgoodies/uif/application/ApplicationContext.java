// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.application;

/**
 * Holds the running {@link Application} and the {@link ResourceMap} over the main text bundle
 * {@value #BUNDLE_NAME}.
 */
public class ApplicationContext {

	/** Base name of the main text bundle. */
	static final String BUNDLE_NAME = "de.norrotor.ldc.resources.ConsoleImpl";

	private static final ApplicationContext INSTANCE = new ApplicationContext();

	private volatile Application application;
	private final ResourceMap resourceMap = new ResourceMap(BUNDLE_NAME);

	private ApplicationContext() {
	}

	/**
	 * @return the single context
	 */
	public static ApplicationContext getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the application started by {@link Application#launch(Class, String[])}, or null before
	 */
	public Application getApplication() {
		return application;
	}

	void setApplication(final Application _application) {
		application = _application;
	}

	/**
	 * @return the map over the main text bundle; usable before the application starts
	 */
	public ResourceMap getResourceMap() {
		return resourceMap;
	}
}
