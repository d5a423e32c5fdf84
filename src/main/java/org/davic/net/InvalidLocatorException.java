package org.davic.net;

/**
 * Thrown when a locator is malformed or names nothing valid.
 */
public class InvalidLocatorException extends Exception {
    public InvalidLocatorException() {
    }

    public InvalidLocatorException(String reason) {
        super(reason);
    }
}
