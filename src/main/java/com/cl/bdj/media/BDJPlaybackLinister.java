package com.cl.bdj.media;

import java.util.EventListener;

/**
 * Receives the playlist, play item and mark changes that BDJPlayerMgr.postPlaybackEvent forwards
 * to every registered listener.
 */
public interface BDJPlaybackLinister extends EventListener
{
    /** A new playlist started (host event 6); the argument is the playlist number. */
    void updatePlayListChange(int nPlayListNumber);

    /** A new play item was reached (host event 23); the argument is the item id. */
    void updatePlayItemChange(int nPlayItemId);

    /** A mark was reached (event 30); the argument is the mark id. */
    void updatePlayMarkChange(int nMarkId);
}
