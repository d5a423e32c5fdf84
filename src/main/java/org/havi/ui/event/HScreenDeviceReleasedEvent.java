package org.havi.ui.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * Sent to the ResourceStatusListeners of an HScreenDevice when it is released.
 */
public class HScreenDeviceReleasedEvent extends ResourceStatusEvent {
    private static final long serialVersionUID = 6017372542611473021L;

    public HScreenDeviceReleasedEvent(Object source) {
        super(source);
    }
}
