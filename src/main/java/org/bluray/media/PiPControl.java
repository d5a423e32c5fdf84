package org.bluray.media;

import org.dvb.media.VideoPresentationControl;

/**
 * Picture-in-picture: the secondary video stream, its display and full-screen flags, and the
 * presentation of the secondary video plane.
 */
public interface PiPControl extends VideoPresentationControl {
    public void addPiPStatusListener(PiPStatusListener listener);

    public void removePiPStatusListener(PiPStatusListener listener);

    public int getCurrentStreamNumber();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;

    public boolean getDisplay();

    public void setDisplay(boolean display);

    public boolean getFullScreen();

    public void setFullScreen(boolean fullScreen);

    public boolean getIsSyncedDuringTrickPlay();
}
