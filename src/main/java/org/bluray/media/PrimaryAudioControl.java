package org.bluray.media;

import org.davic.media.AudioLanguageControl;

/**
 * Selection of the primary audio stream, by stream number or by language (ISO 639-2 code).
 */
public interface PrimaryAudioControl extends AudioControl, AudioLanguageControl {
}
