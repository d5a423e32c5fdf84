package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

/**
 * The presentation of the player's media started.
 */
public class MediaPresentedEvent extends ControllerEvent {
    public MediaPresentedEvent(Controller source) {
        super(source);
    }
}
