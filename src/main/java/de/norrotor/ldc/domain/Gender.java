/*
 * Bean contract for objects that carry a GenderType and can be observed through the JavaBean
 * listeners.
 */
package de.norrotor.ldc.domain;

/**
 * Has a gender.
 */
public interface Gender extends JavaBean {
    GenderType getGender();

    void setGender(GenderType _gender);
}
