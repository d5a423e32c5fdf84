package org.havi.ui;

/**
 * Thrown when setting an HMatte on a component that does not support it.
 */
public class HMatteException extends Exception {
    private static final long serialVersionUID = 33989781402652L;

    public HMatteException() {
        super();
    }

    public HMatteException(String message) {
        super(message);
    }
}
