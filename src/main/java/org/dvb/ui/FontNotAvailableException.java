package org.dvb.ui;

/**
 * Thrown when a FontFactory has no font of the requested name.
 */
public class FontNotAvailableException extends Exception {
    private static final long serialVersionUID = 3310366244720587624L;

    public FontNotAvailableException(String s) {
        super(s);
    }
}
