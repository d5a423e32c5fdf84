package org.dvb.dsmcc;

import java.io.IOException;

/**
 * Base of the DSMCC exceptions.
 */
public class DSMCCException extends IOException {
	public DSMCCException() {
		super();
	}

	public DSMCCException(String reason) {
		super(reason);
	}
}
