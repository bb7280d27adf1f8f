/*
 * The two rule sections, allow and deny, that SecurityManager reads.
 */
package de.norrotor.ldc.security;

enum Type {
    ALLOW,
    DENY
}
