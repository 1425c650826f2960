/*
 * Empty type passed to Initializer.Factory.invoke as its only argument.
 */
package app.viewmodel;

public class Extras {
}
