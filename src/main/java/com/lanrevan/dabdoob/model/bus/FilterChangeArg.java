/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.lanrevan.dabdoob.model.bus;

public class FilterChangeArg {
}
