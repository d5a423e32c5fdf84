package org.davic.media;

import javax.media.Controller;
import javax.media.RestartingEvent;
import javax.media.Time;

/**
 * The media position of a started player changed other than by normal playback.
 */
public class MediaTimePositionChangedEvent extends RestartingEvent {
    public MediaTimePositionChangedEvent(Controller source, int previous, int current,
            int target, Time mediaTime) {
        super(source, previous, current, target, mediaTime);
    }
}
