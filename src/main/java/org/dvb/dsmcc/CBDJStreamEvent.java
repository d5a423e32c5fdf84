package org.dvb.dsmcc;

import com.cl.bdj.helper.BDJMediaControlHelper;

import java.util.Vector;

/**
 * One event record of a stream event file: its name, id and the playlist marks
 * (CBDJPlayListMarks) at which it fires.
 */
class CBDJStreamEvent {
	private DSMCCStreamEvent m_source;

	private String m_strEventName;

	private int m_nEventId;

	private Vector m_vecPlayListMarks;

	CBDJStreamEvent(DSMCCStreamEvent source, String eventName, int eventId,
			Vector playListMarks) {
		m_source = source;
		m_strEventName = eventName;
		m_nEventId = eventId;
		m_vecPlayListMarks = playListMarks;
	}

	DSMCCStreamEvent getSource() {
		return m_source;
	}

	String getEventName() {
		return m_strEventName;
	}

	int getEventId() {
		return m_nEventId;
	}

	Vector getPlayListMarks() {
		return m_vecPlayListMarks;
	}

	/**
	 * The event fires when playback reaches one of its marks, so its time is the current media
	 * time, in milliseconds.
	 */
	long getEventNPT() {
		return BDJMediaControlHelper.getInstance().getCurrentMediaNanosecond() / 1000000L;
	}
}
