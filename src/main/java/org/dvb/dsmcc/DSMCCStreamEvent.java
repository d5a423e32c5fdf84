/*
 * Parses a stream event object's file buffer into named events, each holding a list of playlist
 * marks with payloads, and sends StreamEvent callbacks when playback reaches one of those marks.
 * initialize creates the event and subscription vectors, checks that the object is a stream event,
 * and runs parseStreamMessage to fill the event list. subscribe and unsubscribe keep mappings from
 * event ID to listener, and register this object with BDJPlayerMgr only while at least one mapping
 * exists. The player manager reports playlist changes, which set the current playlist ID, and mark
 * changes, which run notifyListener against that ID.
 */
package org.dvb.dsmcc;

import com.cl.bdj.media.BDJPlaybackLinister;
import com.cl.bdj.media.BDJPlayerMgr;
import com.cl.bdj.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class DSMCCStreamEvent extends DSMCCStream implements
		BDJPlaybackLinister {
	/**
	 * Parsed CBDJStreamEvent entries in buffer order; each parseStreamMessage call clears and
	 * refills it.
	 */
	private Vector m_vecBDJStreamEvent;

	/**
	 * StreamEventMapping pairs of event ID and listener, one entry per subscribe call, so a
	 * listener subscribed twice to the same event is called twice for each firing.
	 */
	private Vector m_vecStreamEventListener;

	private static final int PLAYLIST_ID_LENGTH = 5;

	/**
	 * Current playlist ID as a padded string; null until the first playlist change, and while it
	 * is null no mark matches, because String.equals(null) is false.
	 */
	private String m_strPlayListID;

	/**
	 * True while this object is registered with BDJPlayerMgr; it stops double registration and
	 * lets unsubscribe and finalize remove the registration only once.
	 */
	private boolean m_bRegBDJPlayerMgr;

	/**
	 * Retrieve the PlayListID and PlayMarkID
	 * In this class, use callback function
	 */

	public DSMCCStreamEvent(DSMCCObject streamEvent) throws NotLoadedException,
			IllegalObjectTypeException {
		super(streamEvent);
	}

	public DSMCCStreamEvent(String mountPoint) throws IOException,
			IllegalObjectTypeException {
		super(mountPoint);
	}

	public DSMCCStreamEvent(String locator, String event) throws IOException,
			IllegalObjectTypeException {
		super(locator, event);
	}

	/**
	 * Names come back in parse order and the array length equals the number of parsed events, so
	 * an object with no events yields an empty array.
	 */
	public String[] getEventList() {
		String[] eventList = new String[m_vecBDJStreamEvent.size()];

		Iterator it = m_vecBDJStreamEvent.iterator();
		int i = 0;
		while (it.hasNext()) {
			CBDJStreamEvent event = (CBDJStreamEvent) (it.next());
			eventList[i] = event.getEventName();
			i++;
		}

		return eventList;
	}

	/**
	 * Matches the exact name and uses the first event with that name; the returned value is that
	 * event's ID, which unsubscribe(int, ...) accepts. The object registers with the player
	 * manager only on the first successful subscription.
	 */
	public synchronized int subscribe(String eventName,
			StreamEventListener listener) throws UnknownEventException,
			InsufficientResourcesException {
		Iterator it = m_vecBDJStreamEvent.iterator();
		while (it.hasNext()) {
			CBDJStreamEvent event = (CBDJStreamEvent) (it.next());
			if (event.getEventName().equals(eventName)) {
				StreamEventMapping mapping = new StreamEventMapping(event
						.getEventId(), listener);
				m_vecStreamEventListener.add(mapping);
				if (!m_bRegBDJPlayerMgr) {
					BDJPlayerMgr.getInstance()
							.addPlaybackEventLinister(this);
					m_bRegBDJPlayerMgr = true;
				}
				return event.getEventId();
			}
		}
		// Reached when no parsed event has the name, including when the list is empty; no mapping
		// is recorded.
		throw new UnknownEventException("Can't find event (name=" + eventName
				+ ")");
	}

	/**
	 * The ID must belong to a parsed event, otherwise UnknownEventException is thrown even if no
	 * mapping exists.
	 */
	public synchronized void unsubscribe(int eventID,
			StreamEventListener listener) throws UnknownEventException {
		boolean bFind = false;
		Iterator it = m_vecBDJStreamEvent.iterator();
		while (it.hasNext()) {
			CBDJStreamEvent event = (CBDJStreamEvent) (it.next());
			if (event.getEventId() == eventID) {
				bFind = true;
				break;
			}
		}

		if (bFind == false) {
			throw new UnknownEventException("Can't find event (ID=" + eventID
					+ ")");
		}

		// Listeners are compared by identity and every matching mapping is removed, which undoes
		// duplicate subscriptions at once; a listener that was never subscribed removes nothing
		// and raises no error.
		it = m_vecStreamEventListener.iterator();
		while (it.hasNext()) {
			StreamEventMapping se = (StreamEventMapping) (it.next());
			if (se.nEventID == eventID && se.listener == listener) {
				it.remove();
			}
		}

		// Once the last mapping is gone the object deregisters, so mark callbacks stop until the
		// next subscribe registers it again.
		if (m_bRegBDJPlayerMgr && m_vecStreamEventListener.size() == 0) {
			BDJPlayerMgr.getInstance().removePlaybackEventLinister(
					this);
			m_bRegBDJPlayerMgr = false;
		}
	}

	/**
	 * Works like the ID variant but first looks up the first event with this name; an unknown name
	 * throws before any mapping is touched.
	 */
	public synchronized void unsubscribe(String eventName,
			StreamEventListener listener) throws UnknownEventException {
		boolean bFind = false;
		Iterator it = m_vecBDJStreamEvent.iterator();
		int eventID = 0;
		while (it.hasNext()) {
			CBDJStreamEvent event = (CBDJStreamEvent) (it.next());
			if (event.getEventName().equals(eventName)) {
				bFind = true;
				eventID = event.getEventId();
				break;
			}
		}

		if (bFind == false) {
			throw new UnknownEventException("Can't find event (name="
					+ eventName + ")");
		}

		it = m_vecStreamEventListener.iterator();
		while (it.hasNext()) {
			StreamEventMapping se = (StreamEventMapping) (it.next());
			if (se.nEventID == eventID && se.listener == listener) {
				it.remove();
			}
		}

		if (m_bRegBDJPlayerMgr && m_vecStreamEventListener.size() == 0) {
			BDJPlayerMgr.getInstance().removePlaybackEventLinister(
					this);
			m_bRegBDJPlayerMgr = false;
		}
	}

	/**
	 * Play item changes do not take part in mark matching, so this callback does nothing.
	 */
	public void updatePlayItemChange(int playItemID) {
	}

	/**
	 * Padding to PLAYLIST_ID_LENGTH makes the number comparable with the five-character playlist
	 * IDs that parseStreamMessage reads from marks.
	 */
	public void updatePlayListChange(int playListNum) {
		m_strPlayListID = StringUtil.toZeroPadString(playListNum,
				PLAYLIST_ID_LENGTH);
	}

	/**
	 * Marks are matched against the last playlist reported, so the order in which the manager
	 * sends playlist and mark callbacks decides which events fire.
	 */
	public void updatePlayMarkChange(int playMarkID) {
		notifyListener(m_strPlayListID, playMarkID);
	}

	/**
	 * Every mark matching both playlist ID and mark number fires. A new StreamEvent is built per
	 * match and passed to every mapping for that event ID. The mappings are walked in a copy, so a
	 * listener may subscribe or unsubscribe meanwhile, also from its own callback.
	 */
	private void notifyListener(String playListID, int playMarkID) {
		StreamEvent streamEvent = null;
		for (int i = 0; i < m_vecBDJStreamEvent.size(); i++) {
			CBDJStreamEvent event = (CBDJStreamEvent) m_vecBDJStreamEvent
					.get(i);
			Vector markList = event.getPlayListMarks();
			for (int j = 0; j < markList.size(); j++) {
				CBDJPlayListMarks mark = (CBDJPlayListMarks) markList.get(j);
				if (mark.getPlayListID().equals(playListID)
						&& mark.getMarkID() == playMarkID) {
					streamEvent = new StreamEvent(
							event.getSource(), event
									.getEventNPT(), event.getEventName(), event
									.getEventId(), mark.getPayload());

					Iterator it = new Vector(m_vecStreamEventListener).iterator();
					while (it.hasNext()) {
						StreamEventMapping seMapping = (StreamEventMapping) (it
								.next());
						// An event with a matching mark but no subscriber still builds its
						// StreamEvent, which then reaches nobody.
						if (event.getEventId() == seMapping.nEventID) {
							seMapping.listener.receiveStreamEvent(streamEvent);
						}
					}
				}
			}
		}
	}

	protected void finalize() {
		if (m_bRegBDJPlayerMgr) {
			BDJPlayerMgr.getInstance().removePlaybackEventLinister(
					this);
			m_bRegBDJPlayerMgr = false;
		}
	}

	/**
	 * An IllegalObjectTypeException from the superclass is discarded; whether the object is
	 * accepted is decided by the isStreamEvent check, which runs after the vectors are created.
	 */
	protected void initialize(DSMCCObject streamEvent) throws IOException,
			IllegalObjectTypeException {
		try {
			super.initialize(streamEvent);
		} catch (IllegalObjectTypeException ex) {
		}

		// The vectors must exist before parseStreamMessage runs here, because that method returns
		// early while m_vecBDJStreamEvent is null.
		m_vecBDJStreamEvent = new Vector(20);
		m_vecStreamEventListener = new Vector(20);
		m_bRegBDJPlayerMgr = false;
		if (m_dsmccObject.isStreamEvent() == false) {
			throw new IllegalObjectTypeException();
		}

		parseStreamMessage();
	}

	/**
	 * Reads a two-byte big-endian event count at offset 6, then for each event a length byte, the
	 * name bytes, padding to an even size, a four-byte header with the event ID and mark count,
	 * and that many mark records. Every read is checked against the buffer length, and a short
	 * buffer throws IOException.
	 */
	protected void parseStreamMessage() throws IOException {
		super.parseStreamMessage();

		// Returns without parsing when called before initialize has created the vector; the
		// superclass part of the parse has still run.
		if (m_vecBDJStreamEvent == null) {
			return;
		}
		m_vecBDJStreamEvent.clear();

		// offset of the event count
		int index = 6;

		byte[] streamEvent = m_dsmccObject.getFileBuffer();
		// Unsigned copy, so multi-byte values are built from digits in the range 0 to 255; for
		// example, byte -1 becomes 255. Name characters, playlist IDs and payloads still come from
		// the signed array.
		int[] uStreamEvent = new int[streamEvent.length];
		for (int i = 0; i < uStreamEvent.length; i++) {
			if (streamEvent[i] < 0) {
				uStreamEvent[i] = streamEvent[i] + 0x100;
			} else {
				uStreamEvent[i] = streamEvent[i];
			}
		}

		int contentLen = streamEvent.length;
		if (index + 2 > contentLen) {
			throw new IOException(
					"The content of BD-J media time event list is wrong");
		}
		// Example: bytes 0x01 and 0x02 give 258 events.
		int eventNum = (uStreamEvent[index] << 8)
				+ uStreamEvent[index + 1];
		index = index + 2;

		for (int e = 0; e < eventNum; e++) {
			/**
			 * event name
			 */
			int stringLen = uStreamEvent[index];
			index++;
			if (index + stringLen > contentLen) {
				throw new IOException(
						"The content of BD-J media time event list is wrong");
			}
			StringBuffer eventName = new StringBuffer(stringLen);
			for (int c = 0; c < stringLen; c++) {
				eventName.append((char) streamEvent[index + c]);
			}
			int baseByteSet = index + stringLen;
			// Pads the length byte plus the name to an even size: a 4-character name takes 5 bytes
			// and gets 1 pad byte, while a 5-character name takes 6 bytes and gets none.
			int stringLenInByte = (stringLen + 1) % 2;
			baseByteSet = baseByteSet + stringLenInByte;
			if (baseByteSet + 4 > contentLen) {
				throw new IOException(
						"The content of BD-J media time event list is wrong");
			}
			// Event ID is the first byte shifted left by 6 plus the top six bits of the second
			// byte; for example, 0x01 and 0x08 give 64 + 2 = 66. The low two bits of the second
			// byte are not used.
			int eid = (uStreamEvent[baseByteSet] << 6)
					+ (uStreamEvent[baseByteSet + 1] >> 2);
			// Mark count is the big-endian 16-bit value in the last two header bytes.
			int playListMarkNum = (uStreamEvent[baseByteSet + 2] << 8)
					+ uStreamEvent[baseByteSet + 3];
			baseByteSet = baseByteSet + 4; // skip for 4 byte

			Vector playListMarks = new Vector(playListMarkNum);
			for (int i = 0; i < playListMarkNum; i++) {
				/**
				 * Playlist ID
				 */
				StringBuffer playListID = new StringBuffer(PLAYLIST_ID_LENGTH);
				// A mark record has a fixed 10-byte head: five ID characters, one unread byte, a
				// two-byte mark ID, a payload length byte and one more unread byte. The payload
				// follows the head.
				if (baseByteSet + 10 > contentLen) {
					throw new IOException(
							"The content of BD-J media time event list is wrong");
				}
				playListID.append((char) streamEvent[baseByteSet]);
				playListID.append((char) streamEvent[baseByteSet + 1]);
				playListID.append((char) streamEvent[baseByteSet + 2]);
				playListID.append((char) streamEvent[baseByteSet + 3]);
				playListID.append((char) streamEvent[baseByteSet + 4]);

				int markID = (uStreamEvent[baseByteSet + 6] << 8)
						+ uStreamEvent[baseByteSet + 7];
				int payLoadLen = (uStreamEvent[baseByteSet + 8]);
				int baseByteSet2 = baseByteSet + 10;
				if (baseByteSet2 + payLoadLen > contentLen) {
					throw new IOException(
							"The content of BD-J media time event list is wrong");
				}
				byte[] payLoad = new byte[payLoadLen];
				for (int k = 0; k < payLoadLen; k++) {
					payLoad[k] = streamEvent[baseByteSet2 + k];
				}
				// Skips the payload plus one pad byte when its length is odd, so each record's
				// total length is even; for example, a 3-byte payload makes a record of 10 + 3 + 1
				// = 14 bytes.
				baseByteSet = baseByteSet2 + payLoadLen;
				baseByteSet = baseByteSet + payLoadLen % 2;
				playListMarks.add(new CBDJPlayListMarks(playListID.toString(),
						markID, payLoad));
			}
			// The next event starts right after the last mark; an event with zero marks ends at
			// its four-byte header.
			index = baseByteSet;
			CBDJStreamEvent event = new CBDJStreamEvent(this, eventName
					.toString(), eid, playListMarks);
			m_vecBDJStreamEvent.add(event);
		}
	}
}
