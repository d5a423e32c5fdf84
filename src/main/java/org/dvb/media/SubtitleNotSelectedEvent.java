package org.dvb.media;

import java.util.EventObject;

/**
 * Sent when the display of subtitles is switched off.
 */
public class SubtitleNotSelectedEvent extends EventObject {
    public SubtitleNotSelectedEvent(Object source) {
        super(source);
    }
}
