package org.havi.ui;

/**
 * Thrown when the application may not use a device or setting.
 */
public class HPermissionDeniedException extends Exception {
    private static final long serialVersionUID = 27832269951350L;

    public HPermissionDeniedException() {
        super();
    }

    public HPermissionDeniedException(String message) {
        super(message);
    }
}
