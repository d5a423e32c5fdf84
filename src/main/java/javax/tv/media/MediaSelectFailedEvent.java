package javax.tv.media;

import javax.media.Controller;
import javax.tv.locator.Locator;

/**
 * The selection could not be applied.
 */
public class MediaSelectFailedEvent extends MediaSelectEvent {
    public MediaSelectFailedEvent(Controller source, Locator[] selection) {
        super(source, selection);
    }
}
