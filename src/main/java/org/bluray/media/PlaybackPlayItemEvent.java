/*
 * Carries the index of the play item playback entered, with the PlaybackControl as source; the
 * index is stored unchecked.
 */
package org.bluray.media;

import java.util.EventObject;

/**
 * Sent when playback enters a play item.
 */
public class PlaybackPlayItemEvent extends EventObject {
    private int playItem;

    public PlaybackPlayItemEvent(PlaybackControl source, int playItem) {
        super(source);
        this.playItem = playItem;
    }

    public int getPlayItem() {
        return playItem;
    }
}
