package org.havi.ui;

/**
 * Thrown when a requested configuration cannot be applied.
 */
public class HConfigurationException extends Exception {
    private static final long serialVersionUID = 14779670111168L;

    public HConfigurationException() {
        super();
    }

    public HConfigurationException(String message) {
        super(message);
    }
}
