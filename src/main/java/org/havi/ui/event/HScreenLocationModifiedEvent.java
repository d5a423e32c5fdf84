package org.havi.ui.event;

import java.awt.Component;
import java.util.EventObject;

/**
 * Sent when the on-screen location of its source component changes.
 */
public class HScreenLocationModifiedEvent extends EventObject {
    private static final long serialVersionUID = -2410599727395373418L;

    public HScreenLocationModifiedEvent(Component source) {
        super(source);
    }
}
