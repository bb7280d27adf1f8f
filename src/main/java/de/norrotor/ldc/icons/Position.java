/*
 * Placement names that IconInfo reads case-insensitively from a key's brace settings.
 */
package de.norrotor.ldc.icons;

enum Position {
    LEFT,
    MIDDLE,
    RIGHT;

}
