/*
 * Carries an audio source's new left/right and front/rear positions, with the PanningControl as
 * source; both values are stored as given, without range checks.
 */
package org.bluray.media;

import java.util.EventObject;

public class PanningChangeEvent extends EventObject {
    private float leftRight;
    private float frontRear;

    public PanningChangeEvent(PanningControl source, float leftRight, float frontRear) {
        super(source);
        this.leftRight = leftRight;
        this.frontRear = frontRear;
    }

    public float getLeftRight() {
        return leftRight;
    }

    public float getFrontRear() {
        return frontRear;
    }
}
