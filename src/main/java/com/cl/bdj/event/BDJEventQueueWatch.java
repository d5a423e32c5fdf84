/*
 * Polls every watched queue about once a second, on a daemon thread that the constructor starts.
 * addWatch, removeWatch and check all synchronize on this object, so the map never changes during
 * a scan.
 */
package com.cl.bdj.event;

import com.cl.bdj.util.BDJTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A watchdog thread that logs each watched queue whose current event has run longer than
 * BDJEventQueue.DELAY_MILLIS, once per such event, with the queue thread's stack.
 */
public class BDJEventQueueWatch implements Runnable {
    private static final long CHECK_INTERVAL_MILLIS = 1000L;

    /** The watched queues, each with the last event reported for it. */
    private final HashMap m_queues = new HashMap();

    public BDJEventQueueWatch(String name) {
        Thread thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void addWatch(BDJEventQueue queue) {
        // A queue that is already watched keeps its recorded event, so adding it again does not
        // bring a second report of the same event.
        if (queue != null && !m_queues.containsKey(queue)) {
            m_queues.put(queue, null);
        }
    }

    public synchronized void removeWatch(BDJEventQueue queue) {
        m_queues.remove(queue);
    }

    public void run() {
        while (true) {
            try {
                // An interrupt only cuts the sleep short, so the next check runs early.
                Thread.sleep(CHECK_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // the watch never ends
            }
            check();
        }
    }

    private synchronized void check() {
        for (Iterator it = m_queues.entrySet().iterator(); it.hasNext();) {
            Map.Entry watched = (Map.Entry) it.next();
            BDJEventQueue queue = (BDJEventQueue) watched.getKey();
            BDJUserEventObject event = queue.getCurrentEvent();
            long millis = queue.getCurrentEventMillis();
            // Skips an idle queue, an event at or under 3000 ms, or the event already reported.
            // For example, an event at 3400 ms is reported once, and the queue is reported again
            // only when a different event runs long.
            if (event == null || millis <= BDJEventQueue.DELAY_MILLIS || event == watched.getValue()) {
                continue;
            }
            watched.setValue(event);

            StringBuffer msg = new StringBuffer();
            msg.append(queue).append(" has run ").append(event).append(" for ").append(millis)
                .append(" ms");
            StackTraceElement[] stack = queue.getThread().getStackTrace();
            for (int j = 0; j < stack.length; j++) {
                msg.append("\n\tat ").append(stack[j]);
            }
            BDJTrace.warning(msg.toString());
        }
    }
}
