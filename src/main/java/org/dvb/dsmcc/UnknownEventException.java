package org.dvb.dsmcc;

/**
 * Thrown when a stream event name or id is not in the stream event file.
 */
public class UnknownEventException extends DSMCCException {
	public UnknownEventException() {
		super();
	}

	public UnknownEventException(String reason) {
		super(reason);
	}
}
