package org.davic.media;

import javax.media.Control;

/**
 * Asks to be told when the media reaches a given time.
 */
public interface MediaTimeEventControl extends Control {
    public void notifyWhen(MediaTimeEventListener i, long mediaTime, int id);

    public void notifyWhen(MediaTimeEventListener i, long mediaTime);
}
