/*
 * event takes a reason, a type and a status and always returns null.
 */
package app.service;

public class ServiceLog {
    public static ServiceLog event(int reason, int type, ServiceStatus status) {
        return null;
    }
}
