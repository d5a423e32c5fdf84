package org.dvb.ui;

/**
 * Thrown when font data is not in a supported font format.
 */
public class FontFormatException extends Exception {
    private static final long serialVersionUID = -1956440938271837418L;

    public FontFormatException(String s) {
        super(s);
    }
}
