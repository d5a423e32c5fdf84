package org.dvb.media;

import java.util.EventObject;

/**
 * Sent when the display of subtitles is switched on.
 */
public class SubtitleSelectedEvent extends EventObject {
    public SubtitleSelectedEvent(Object source) {
        super(source);
    }
}
