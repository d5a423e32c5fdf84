package org.havi.ui;

/**
 * Thrown when an HLook is set on an HVisible it cannot draw.
 */
public class HInvalidLookException extends Exception {
    private static final long serialVersionUID = 15250073548217L;
}
