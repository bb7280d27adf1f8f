/*
 * Declares two package-private scale choices: HEIGHT and WIDTH.
 */
package de.norrotor.ldc.ui.room.monitor;

enum ScaleType
{
  HEIGHT,

  WIDTH
}
