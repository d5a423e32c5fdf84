package org.bluray.media;

/**
 * Thrown by the subtitle style calls when the current subtitle is not a text subtitle.
 */
public class TextSubtitleNotAvailableException extends Exception {
}
