/*
 * Status type with no members; ServiceStatuses holds its DISCONNECTED value.
 */
package app.service;

public class ServiceStatus {
}
