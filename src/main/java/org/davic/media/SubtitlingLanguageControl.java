package org.davic.media;

/**
 * Language selection of the subtitles, and subtitle display on/off.
 */
public interface SubtitlingLanguageControl extends LanguageControl {
    public boolean isSubtitlingOn();

    /**
     * Returns the previous state.
     */
    public boolean setSubtitling(boolean new_value);
}
