package javax.tv.service.selection;

import java.security.BasicPermission;

import javax.tv.locator.Locator;

/**
 * Permission to select the service a locator names (its external form, or "*" for any) in a
 * service context; actions "own" (the caller's context) or "*".
 */
public final class SelectPermission extends BasicPermission {
    public SelectPermission(Locator locator, String actions) {
        super(null == locator ? "*" : locator.toExternalForm(), actions);
    }
}
