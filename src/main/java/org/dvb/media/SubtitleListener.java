package org.dvb.media;

import java.util.EventListener;
import java.util.EventObject;

public interface SubtitleListener extends EventListener {
    /**
     * event is a SubtitleAvailableEvent, SubtitleNotAvailableEvent, SubtitleSelectedEvent or
     * SubtitleNotSelectedEvent.
     */
    public void subtitleStatusChanged(EventObject event);
}
