// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method as the body of a named action. {@link Application#getAction(Object, String)}
 * finds the method by {@link #name()} and wraps it in a {@link javax.swing.Action}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {

	/**
	 * @return the action name; also the prefix of its resource keys (name.label, name.icon, ...)
	 */
	String name();

	/**
	 * @return the enabled state of the action when it is created
	 */
	boolean enabled() default true;
}
