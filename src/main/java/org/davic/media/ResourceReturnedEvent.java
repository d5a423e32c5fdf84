package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

/**
 * A resource the player lost (ResourceWithdrawnEvent) came back.
 */
public class ResourceReturnedEvent extends ControllerEvent {
    public ResourceReturnedEvent(Controller source) {
        super(source);
    }
}
