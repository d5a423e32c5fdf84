package org.bluray.media;

import java.util.EventObject;

/**
 * Sent when the picture-in-picture display is switched on or off.
 */
public class PiPStatusEvent extends EventObject {
    private boolean available;

    public PiPStatusEvent(boolean available, PiPControl source) {
        super(source);
        this.available = available;
    }

    public boolean isPiPAvailable() {
        return available;
    }
}
