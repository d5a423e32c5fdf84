/*
 * Keeps the listeners for on-screen location changes of a video component. HEventMulticaster folds
 * them into the single m_listener field.
 */
package org.havi.ui;

import com.cl.bdj.util.NotImplementedAssert;

import org.havi.ui.event.HScreenLocationModifiedListener;

public class HVideoComponent extends HComponent {

    private static final long serialVersionUID = -2729982569604493491L;

    HScreenLocationModifiedListener m_listener;

    protected HVideoComponent() {
        NotImplementedAssert.doAssert();
    }

    public void addOnScreenLocationModifiedListener(HScreenLocationModifiedListener listener) {

        // add and remove each replace m_listener with the new chain that HEventMulticaster
        // returns.
        m_listener = HEventMulticaster.add(m_listener, listener);
    }

    public HVideoDevice getVideoDevice() {
        NotImplementedAssert.doAssert();
        return null;
    }

    public void removeOnScreenLocationModifiedListener(HScreenLocationModifiedListener listener) {

        m_listener = HEventMulticaster.remove(m_listener, listener);
    }
}
