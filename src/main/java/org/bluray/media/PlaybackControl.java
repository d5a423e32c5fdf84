package org.bluray.media;

import javax.media.Control;

/**
 * Mark and play item navigation in the playlist being presented, and the events for marks and
 * play items reached.
 */
public interface PlaybackControl extends Control {
    public void addPlaybackControlListener(PlaybackListener listener);

    public void removePlaybackControlListener(PlaybackListener listener);

    public boolean isMarkDiscontinuities(int markIndex);

    public boolean isPlayItemDiscontinuities(int playItemIndex);

    public void resetDiscontinuitiesFlags();

    public void skipToMark(int markIndex) throws IllegalArgumentException;

    public boolean skipToNextMark(int markType) throws IllegalArgumentException;

    public boolean skipToPreviousMark(int markType) throws IllegalArgumentException;

    public void skipToPlayItem(int playItemIndex) throws IllegalArgumentException;
}
