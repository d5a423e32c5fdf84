package org.bluray.media;

import org.davic.media.AudioLanguageControl;

/**
 * Selection of the secondary audio stream, by stream number or by language (ISO 639-2 code).
 */
public interface SecondaryAudioControl extends AudioControl, AudioLanguageControl {
}
