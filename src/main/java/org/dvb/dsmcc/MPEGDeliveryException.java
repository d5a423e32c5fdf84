package org.dvb.dsmcc;

/**
 * Thrown when the data cannot be delivered, e.g. a carousel of a title that is not running.
 */
public class MPEGDeliveryException extends DSMCCException {
	public MPEGDeliveryException() {
		super();
	}

	public MPEGDeliveryException(String reason) {
		super(reason);
	}
}
