/*
 * Holds the DISCONNECTED status in a static field this class never assigns, so it reads null until
 * someone sets it.
 */
package app.service;

public final class ServiceStatuses {
    public static ServiceStatus DISCONNECTED;
}
