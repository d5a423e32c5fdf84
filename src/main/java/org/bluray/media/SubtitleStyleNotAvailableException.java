package org.bluray.media;

/**
 * Thrown when the requested text subtitle user style does not exist.
 */
public class SubtitleStyleNotAvailableException extends Exception {
}
