package org.bluray.media;

import javax.media.Control;

/**
 * Position of an audio source (secondary audio or an audio clip) in the sound field: left/right
 * (x) and front/rear (y).
 */
public interface PanningControl extends Control {
    public void addPanningChangeListener(PanningChangeListener listener);

    public void removePanningChangeListener(PanningChangeListener listener);

    public float getFrontRear();

    public float getLeftRight();

    public void setFrontRear(float frontRear);

    public void setLeftRight(float leftRight);

    public void setPosition(float leftRight, float frontRear);
}
