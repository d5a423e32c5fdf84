package org.davic.media;

import java.util.EventObject;

/**
 * Sent to a MediaTimeEventListener when the media time registered with notifyWhen is reached.
 */
public class MediaTimeEvent extends EventObject {
    private final long m_eventTime;
    private final int m_id;

    public MediaTimeEvent(Object source, long eventTime, int id) {
        super(source);
        m_eventTime = eventTime;
        m_id = id;
    }

    public long getEventTime() {
        return m_eventTime;
    }

    public int getEventId() {
        return m_id;
    }
}
