package org.dvb.media;

import java.util.EventObject;

/**
 * Sent when subtitles are no longer available in the presented stream.
 */
public class SubtitleNotAvailableEvent extends EventObject {
    public SubtitleNotAvailableEvent(Object source) {
        super(source);
    }
}
