package org.bluray.media;

import java.util.EventObject;

/**
 * Sent to AngleChangeListeners when the presented angle changes.
 */
public class AngleChangeEvent extends EventObject {
    private int angle;

    public AngleChangeEvent(AngleControl source, int angle) {
        super(source);
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
