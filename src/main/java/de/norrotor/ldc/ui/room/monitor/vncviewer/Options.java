/*
 * Declares an empty class with no fields or methods.
 */
package de.norrotor.ldc.ui.room.monitor.vncviewer;

public class Options {
}
