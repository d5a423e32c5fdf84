package org.dvb.media;

import java.util.EventObject;

/**
 * Base of the events reporting a change of the video format.
 */
public class VideoFormatEvent extends EventObject {
    public VideoFormatEvent(Object source) {
        super(source);
    }
}
