package org.bluray.media;

import javax.media.Control;

/**
 * Audio stream selection by stream number. Stream numbers start at 1.
 */
public interface AudioControl extends Control {
    public int[] listAvailableStreamNumbers();

    /**
     * The current stream number, or -1 when no stream is selected.
     */
    public int getCurrentStreamNumber();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;
}
