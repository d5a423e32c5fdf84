package javax.tv.service.selection;

import java.security.BasicPermission;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Permission to select the service a locator names (its external form, or "*" for any) in a
 * service context; actions "own" (the caller's context) or "*" (any, which implies "own").
 */
public final class SelectPermission extends BasicPermission {
    private final String m_actions;

    public SelectPermission(Locator locator, String actions) {
        this(null == locator ? "*" : locator.toExternalForm(), actions);
    }

    public SelectPermission(String name, String actions) {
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
        String actions = ((SelectPermission) p).m_actions;
        return m_actions.equals("*") || m_actions.equals(actions);
    }

    public String getActions() {
        return m_actions;
    }

    public boolean equals(Object obj) {
        return super.equals(obj) && m_actions.equals(((SelectPermission) obj).m_actions);
    }

    public int hashCode() {
        return getName().hashCode() ^ m_actions.hashCode();
    }
}
