package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * One occurrence of a stream event: sent to the StreamEventListeners subscribed to it on the
 * DSMCCStreamEvent that is its source.
 */
public class StreamEvent extends EventObject {
	private long m_lEventNPT;

	private String m_strEventName;

	private int m_nEventId;

	private byte[] m_eventData;

	public StreamEvent(DSMCCStreamEvent source, long npt, String name,
			int eventId, byte[] eventData) {
		super(source);
		m_lEventNPT = npt;
		m_strEventName = name;
		m_nEventId = eventId;
		m_eventData = eventData;
	}

	public String getEventName() {
		return m_strEventName;
	}

	public int getEventId() {
		return m_nEventId;
	}

	/**
	 * The media time of the event, in milliseconds.
	 */
	public long getEventNPT() {
		return m_lEventNPT;
	}

	/**
	 * The private data (payload) of the event.
	 */
	public byte[] getEventData() {
		return m_eventData;
	}
}
