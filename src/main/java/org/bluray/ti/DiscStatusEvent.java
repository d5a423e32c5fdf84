package org.bluray.ti;

import java.util.EventObject;

/**
 * A disc was inserted or ejected; the source is the DiscManager.
 */
public class DiscStatusEvent extends EventObject {
    public static final int DISC_INSERTED = 1;
    public static final int DISC_EJECTED = 2;

    private final int m_status;

    public DiscStatusEvent(Object source, int status) {
        super(source);
        m_status = status;
    }

    public int getDiscStatus() {
        return m_status;
    }
}
