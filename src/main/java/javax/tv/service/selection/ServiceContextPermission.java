package javax.tv.service.selection;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * Permission to use service contexts. Names: "access", "create", "destroy",
 * "getServiceContentHandlers", "stop" or "*"; actions: "own" (contexts of the caller) or "*"
 * (any context, which implies "own").
 */
public final class ServiceContextPermission extends BasicPermission {
    private final String m_actions;

    public ServiceContextPermission(String name, String actions) {
        super(name);
        if (null == actions) {
            throw new NullPointerException("actions");
        }
        m_actions = actions.trim();
    }

    public boolean implies(Permission p) {
        if (!super.implies(p)) {
            return false;
        }
        String actions = ((ServiceContextPermission) p).m_actions;
        return m_actions.equals("*") || m_actions.equals(actions);
    }

    public String getActions() {
        return m_actions;
    }

    public boolean equals(Object obj) {
        return super.equals(obj) && m_actions.equals(((ServiceContextPermission) obj).m_actions);
    }

    public int hashCode() {
        return getName().hashCode() ^ m_actions.hashCode();
    }
}
