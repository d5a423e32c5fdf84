package org.dvb.dsmcc;

/**
 * One entry of a stream event record: the playlist (five digits, e.g. "00001") and mark at which
 * the event fires, and the payload it carries.
 */
class CBDJPlayListMarks {
	private String m_strPlayListID;

	private int m_nMarkID;

	private byte[] m_payload;

	CBDJPlayListMarks(String playListID, int markID, byte[] payload) {
		m_strPlayListID = playListID;
		m_nMarkID = markID;
		m_payload = payload;
	}

	String getPlayListID() {
		return m_strPlayListID;
	}

	int getMarkID() {
		return m_nMarkID;
	}

	byte[] getPayload() {
		return m_payload;
	}
}
