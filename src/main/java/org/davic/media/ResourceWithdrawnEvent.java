package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

/**
 * The player lost a resource it needs and presents without it.
 */
public class ResourceWithdrawnEvent extends ControllerEvent {
    public ResourceWithdrawnEvent(Controller source) {
        super(source);
    }
}
