/*
 * Receives each VideoFormatEvent sent to listeners added on VideoFormatControl.
 */
package org.dvb.media;

import java.util.EventListener;

public interface VideoFormatListener extends EventListener {
    public void receiveVideoFormatEvent(VideoFormatEvent event);
}
