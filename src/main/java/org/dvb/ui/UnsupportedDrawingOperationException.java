package org.dvb.ui;

/**
 * Thrown when a drawing operation (e.g. a composite rule) is not available on a graphics context.
 */
public class UnsupportedDrawingOperationException extends Exception {
    private static final long serialVersionUID = 3326585312893641563L;

    public UnsupportedDrawingOperationException(String msg) {
        super(msg);
    }
}
