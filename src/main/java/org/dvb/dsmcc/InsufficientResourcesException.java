package org.dvb.dsmcc;

/**
 * Thrown when there are not enough resources to complete an operation.
 */
public class InsufficientResourcesException extends DSMCCException {
	public InsufficientResourcesException() {
		super();
	}

	public InsufficientResourcesException(String reason) {
		super(reason);
	}
}
