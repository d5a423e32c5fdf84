package org.dvb.media;

import javax.media.Control;

/**
 * Notification of subtitle availability and display changes.
 */
public interface SubtitlingEventControl extends Control {
    public void addSubtitleListener(SubtitleListener listener);

    public void removeSubtitleListener(SubtitleListener listener);

    public boolean isSubtitlingOn();
}
