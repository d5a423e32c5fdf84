package org.bluray.media;

import javax.media.Control;

/**
 * Switches the processing of the audio metadata of the primary audio stream.
 */
public interface AudioMetadataControl extends Control {
    public boolean isMetaDataProcessingOn();

    public void setMetaDataProcessingOn(boolean on);
}
