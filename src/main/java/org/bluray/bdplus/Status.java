package org.bluray.bdplus;

import com.cl.bdj.appmanager.MainXletContext;

import java.util.ArrayList;

/**
 * Registers the calling application's listeners of the BD+ status values that the player reports
 * (host command 8 delivers them to the application's list).
 */
public class Status {
    private static final Status s_instance = new Status();

    private Status() {
    }

    public static Status getInstance() {
        return s_instance;
    }

    public void addListener(StatusListener listener) {
        ArrayList listeners = MainXletContext.getCurrentContext().m_BDPlusStatusListener;
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(StatusListener listener) {
        ArrayList listeners = MainXletContext.getCurrentContext().m_BDPlusStatusListener;
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
