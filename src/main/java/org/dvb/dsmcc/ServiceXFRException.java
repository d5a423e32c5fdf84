package org.dvb.dsmcc;

/**
 * Thrown when an object is to be read from another service domain.
 */
public class ServiceXFRException extends DSMCCException {
	public ServiceXFRException() {
		super();
	}

	public ServiceXFRException(String reason) {
		super(reason);
	}
}
