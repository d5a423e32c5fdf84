/*
 * Passes the controller and the applied locators unchanged to the base event.
 */
package javax.tv.media;

import javax.media.Controller;
import javax.tv.locator.Locator;

/**
 * The selection was applied.
 */
public class MediaSelectSucceededEvent extends MediaSelectEvent {
    public MediaSelectSucceededEvent(Controller source, Locator[] selection) {
        super(source, selection);
    }
}
