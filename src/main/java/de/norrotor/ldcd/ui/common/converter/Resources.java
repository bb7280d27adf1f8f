/*
 * Keys for the true and false labels in BooleanConverter's resource bundle.
 */
package de.norrotor.ldcd.ui.common.converter;

interface Resources {
    String BooleanConverter_false = "BooleanConverter_false";
    String BooleanConverter_true = "BooleanConverter_true";
}
