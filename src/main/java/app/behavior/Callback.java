/*
 * Empty marker interface that declares no methods.
 */
package app.behavior;

public interface Callback {
}
