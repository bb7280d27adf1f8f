/*
 * Entry point that registers a JIDE license and then passes the command-line arguments to the
 * JGoodies launcher, with ConsoleImpl as the application class.
 */
package de.norrotor.ldcd;

import com.jgoodies.uif.application.Application;
import com.jidesoft.utils.Lm;

import de.norrotor.ldc.ConsoleImpl;

public class Launcher {

	private Launcher() {
	}

	public static void main(final String[] args) {
		Lm.verifyLicense("Example Company", "ExampleProduct", "YOUR_JIDE_LICENSE_KEY");
		Application.launch(ConsoleImpl.class, args);
	}

}
