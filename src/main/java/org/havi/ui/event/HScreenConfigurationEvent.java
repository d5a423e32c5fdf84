package org.havi.ui.event;

import java.util.EventObject;

/**
 * Sent by an HScreenDevice (its source) after its configuration changed.
 */
public class HScreenConfigurationEvent extends EventObject {
    private static final long serialVersionUID = 4361932180522436131L;

    public HScreenConfigurationEvent(Object source) {
        super(source);
    }
}
