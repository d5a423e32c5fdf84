package org.dvb.user;

/**
 * Thrown when a preference cannot be written.
 */
public class UnsupportedPreferenceException extends Exception {
	public UnsupportedPreferenceException() {
		super();
	}

	public UnsupportedPreferenceException(String reason) {
		super(reason);
	}
}
