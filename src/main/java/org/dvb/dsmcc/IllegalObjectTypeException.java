package org.dvb.dsmcc;

/**
 * Thrown when an object is not of the type the operation needs, e.g. a file that is not a stream event file.
 */
public class IllegalObjectTypeException extends DSMCCException {
	public IllegalObjectTypeException() {
		super();
	}

	public IllegalObjectTypeException(String reason) {
		super(reason);
	}
}
