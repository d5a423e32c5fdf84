package org.bluray.media;

import javax.media.Control;

/**
 * Angle selection of the playlist being presented. Angles are numbered from 1.
 */
public interface AngleControl extends Control {
    public void addAngleChangeListener(AngleChangeListener listener);

    public void removeAngleChangeListener(AngleChangeListener listener);

    public int getAvailableAngles();

    public int getCurrentAngle();

    public void selectAngle(int angle) throws InvalidAngleException;

    public void selectDefaultAngle();
}
