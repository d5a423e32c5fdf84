package javax.tv.media;

import java.security.BasicPermission;

import javax.tv.locator.Locator;

/**
 * Permission to select the media named by a locator; its name is the locator's external form,
 * or "*" for any locator.
 */
public final class MediaSelectPermission extends BasicPermission {
    public MediaSelectPermission(Locator locator) {
        super(null == locator ? "*" : locator.toExternalForm());
    }
}
