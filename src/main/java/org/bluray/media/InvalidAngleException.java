package org.bluray.media;

/**
 * Thrown when an angle outside 1 to the number of available angles is selected.
 */
public class InvalidAngleException extends Exception {
}
