package org.dvb.dsmcc;

/**
 * Thrown when an object, or the service domain holding it, is not loaded (attached).
 */
public class NotLoadedException extends DSMCCException {
	public NotLoadedException() {
		super();
	}

	public NotLoadedException(String reason) {
		super(reason);
	}
}
