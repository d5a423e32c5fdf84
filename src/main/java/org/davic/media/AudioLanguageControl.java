package org.davic.media;

/**
 * Language selection of the audio stream.
 */
public interface AudioLanguageControl extends LanguageControl {
}
