package org.bluray.media;

import java.util.EventObject;

/**
 * Sent when playback reaches a playlist mark.
 */
public class PlaybackMarkEvent extends EventObject {
    private int mark;

    public PlaybackMarkEvent(PlaybackControl source, int mark) {
        super(source);
        this.mark = mark;
    }

    public int getMark() {
        return mark;
    }
}
