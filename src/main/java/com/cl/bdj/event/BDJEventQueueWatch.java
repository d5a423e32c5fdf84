package com.cl.bdj.event;

import com.cl.bdj.util.BDJTrace;

import java.util.ArrayList;

/**
 * A watchdog thread that logs each watched queue whose current event has run longer than
 * BDJEventQueue.DELAY_MILLIS, once per such event, with the queue thread's stack.
 */
public class BDJEventQueueWatch implements Runnable {
    private static final long CHECK_INTERVAL_MILLIS = 1000L;

    private final ArrayList m_queues = new ArrayList();
    /** The last event reported for the queue at the same index. */
    private final ArrayList m_reported = new ArrayList();

    public BDJEventQueueWatch(String name) {
        Thread thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void addWatch(BDJEventQueue queue) {
        if (queue != null && !m_queues.contains(queue)) {
            m_queues.add(queue);
            m_reported.add(null);
        }
    }

    public synchronized void removeWatch(BDJEventQueue queue) {
        int index = m_queues.indexOf(queue);
        if (index >= 0) {
            m_queues.remove(index);
            m_reported.remove(index);
        }
    }

    public void run() {
        while (true) {
            try {
                Thread.sleep(CHECK_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // the watch never ends
            }
            check();
        }
    }

    private synchronized void check() {
        for (int i = 0; i < m_queues.size(); i++) {
            BDJEventQueue queue = (BDJEventQueue) m_queues.get(i);
            BDJUserEventObject event = queue.getCurrentEvent();
            long millis = queue.getCurrentEventMillis();
            if (event == null || millis <= BDJEventQueue.DELAY_MILLIS || event == m_reported.get(i)) {
                continue;
            }
            m_reported.set(i, event);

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
