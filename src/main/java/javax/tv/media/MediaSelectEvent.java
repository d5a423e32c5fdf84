/*
 * Base of the media selection outcome events: the controller is kept as the event source, and
 * getSelection hands back the locator array passed in.
 */
package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;
import javax.tv.locator.Locator;

/**
 * Reports the outcome of a media selection on a controller.
 */
public abstract class MediaSelectEvent extends EventObject {
    private final Locator[] m_selection;

    public MediaSelectEvent(Controller source, Locator[] selection) {
        super(source);
        m_selection = selection;
    }

    public Controller getController() {
        return (Controller) getSource();
    }

    public Locator[] getSelection() {
        // Returns the stored array itself, not a copy.
        return m_selection;
    }
}
