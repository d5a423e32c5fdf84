package org.davic.media;

import javax.media.Control;
import javax.media.Time;

/**
 * Reads and sets the media position; setMediaTimePosition returns the position actually set.
 */
public interface MediaTimePositionControl extends Control {
    public Time setMediaTimePosition(Time mediaTime);

    public Time getMediaTimePosition();
}
