package org.dvb.dsmcc;

/**
 * One subscription of a DSMCCStreamEvent: an event id and the listener it is delivered to.
 */
class StreamEventMapping {
	final int nEventID;

	final StreamEventListener listener;

	StreamEventMapping(int nEventID, StreamEventListener listener) {
		this.nEventID = nEventID;
		this.listener = listener;
	}
}
