package org.havi.ui.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * Sent to the ResourceStatusListeners of an HScreenDevice when it is reserved.
 */
public class HScreenDeviceReservedEvent extends ResourceStatusEvent {
    private static final long serialVersionUID = -3853398370584946458L;

    public HScreenDeviceReservedEvent(Object source) {
        super(source);
    }
}
