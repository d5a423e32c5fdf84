package org.dvb.dsmcc;

/**
 * Thrown when an NSAP address is invalid.
 */
public class InvalidAddressException extends DSMCCException {
	public InvalidAddressException() {
		super();
	}

	public InvalidAddressException(String reason) {
		super(reason);
	}
}
