package javax.tv.service.selection;

import java.security.BasicPermission;

/**
 * Permission to use service contexts. Names: "access", "create", "destroy",
 * "getServiceContentHandlers", "stop" or "*"; actions: "own" (contexts of the caller) or "*".
 */
public final class ServiceContextPermission extends BasicPermission {
    public ServiceContextPermission(String name, String actions) {
        super(name, actions);
    }
}
