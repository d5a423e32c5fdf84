package org.bluray.ti;

import java.util.EventListener;

import com.cl.bdj.util.BDJListenerContainer;

/**
 * Reports disc changes. Each listener is called on the event queue of the application that
 * registered it.
 */
public class DiscManager {
    private static final DiscManager s_instance = new DiscManager();

    private final BDJListenerContainer m_listeners = new BDJListenerContainer() {
        public void iterate(EventListener listener, Object event) {
            ((DiscStatusListener) listener).receiveDiscStatus((DiscStatusEvent) event);
        }
    };

    private DiscManager() {
    }

    public static DiscManager getDiscManager() {
        return s_instance;
    }

    public void addDiscStatusEventListener(DiscStatusListener listener) {
        m_listeners.put(listener);
    }

    public void removeDiscStatusEventListener(DiscStatusListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Not in the specification: called by the runtime when the player reports a disc change;
     * status is passed on as the DiscStatusEvent status (DISC_INSERTED, DISC_EJECTED).
     */
    public static void notifyDiscChange(int status) {
        s_instance.m_listeners.process(new DiscStatusEvent(s_instance, status));
    }
}
