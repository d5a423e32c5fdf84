package org.dvb.media;

import java.util.EventObject;

/**
 * Sent when subtitles become available in the presented stream.
 */
public class SubtitleAvailableEvent extends EventObject {
    public SubtitleAvailableEvent(Object source) {
        super(source);
    }
}
