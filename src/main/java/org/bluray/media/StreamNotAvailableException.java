package org.bluray.media;

/**
 * Thrown when the requested stream cannot be selected.
 */
public class StreamNotAvailableException extends Exception {
}
