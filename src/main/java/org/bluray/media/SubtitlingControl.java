package org.bluray.media;

import org.bluray.ti.CodingType;
import org.davic.media.SubtitlingLanguageControl;
import org.dvb.media.SubtitlingEventControl;

/**
 * Subtitle (presentation graphics or text subtitle) stream selection, by stream number or by
 * language, subtitle display on/off, the text subtitle user style and the PiP subtitle mode.
 */
public interface SubtitlingControl extends SubtitlingLanguageControl, SubtitlingEventControl {
    public int[] listAvailableStreamNumbers();

    /**
     * The current stream number, or -1 when no stream is selected.
     */
    public int getCurrentStreamNumber();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;

    public void selectSubtitle(int streamNumber) throws StreamNotAvailableException;

    public CodingType getCurrentSubtitleType();

    public int getSubtitleStyle()
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

    public void setSubtitleStyle(int style)
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

    public boolean isPipSubtitleMode();

    public boolean setPipSubtitleMode(boolean on);
}
