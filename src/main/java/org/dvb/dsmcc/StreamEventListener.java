/*
 * Callback that receives the stream events it is subscribed to on a DSMCCStreamEvent.
 */
package org.dvb.dsmcc;

import java.util.EventListener;

public interface StreamEventListener extends EventListener {
	public void receiveStreamEvent(StreamEvent event);
}
