package com.cl.bdj.event;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.main.SystemContext;
import com.cl.bdj.util.BDJTrace;

import java.util.LinkedList;

/**
 * A thread that runs posted events one at a time, in posting order: callEvent(), then release().
 * A Throwable thrown by an event is logged and the queue goes on with the next event.
 */
public class BDJEventQueue {
    /**
     * An event that runs longer than this is reported by BDJEventQueueWatch, and its thread counts
     * as delayed (isDelayedBDJEventQueueThread).
     */
    public static final long DELAY_MILLIS = 3000L;

    private final class QueueThread extends Thread {
        QueueThread(ThreadGroup group, String name) {
            super(group, name);
        }

        public void run() {
            dispatchLoop();
        }

        BDJEventQueue getQueue() {
            return BDJEventQueue.this;
        }
    }

    private final LinkedList m_events = new LinkedList();
    private final QueueThread m_thread;
    private boolean m_disposed = false;

    /** The event being run, and since when; read by the watch. */
    private volatile BDJUserEventObject m_current = null;
    private volatile long m_currentStart = 0L;

    /**
     * Starts the queue thread in the given group.
     *
     * @param owner the xlet context the queue belongs to, null for the system queue (the queue's
     *        thread group already ties it to its context)
     */
    public BDJEventQueue(MainXletContext owner, ThreadGroup group, String threadName) {
        m_thread = new QueueThread(group, threadName);
        m_thread.setDaemon(true);
        m_thread.start();
    }

    /**
     * Whether the calling thread is an event-queue thread whose current event has run longer than
     * DELAY_MILLIS.
     */
    public static boolean isDelayedBDJEventQueueThread() {
        Thread current = Thread.currentThread();
        if (!(current instanceof QueueThread)) {
            return false;
        }
        return ((QueueThread) current).getQueue().getCurrentEventMillis() > DELAY_MILLIS;
    }

    /**
     * Posts to the queue of the calling thread's xlet; outside an xlet, to the system queue.
     */
    public static void postEventToCurrentContext(BDJUserEventObject event) {
        MainXletContext context = MainXletContext.getCurrentContext();
        BDJEventQueue queue = null;
        if (context != null) {
            queue = context.getEventQueue();
        } else if (SystemContext.isSystemEventQueueReady()) {
            queue = SystemContext.getSystemEventQueue();
        }

        if (queue == null) {
            BDJTrace.warning("no event queue for the current context, event dropped: " + event);
            event.release();
            return;
        }
        queue.postEvent(event);
    }

    /**
     * Stops the queue: pending events are released without being run, later posts are dropped,
     * and the thread ends after its current event.
     */
    public void dispose() {
        Object[] pending;
        synchronized (m_events) {
            if (m_disposed) {
                return;
            }
            m_disposed = true;
            pending = m_events.toArray();
            m_events.clear();
            m_events.notifyAll();
        }
        for (int i = 0; i < pending.length; i++) {
            ((BDJUserEventObject) pending[i]).release();
        }
    }

    /**
     * How long the current event has been running, 0 when idle.
     */
    public long getCurrentEventMillis() {
        long start = m_currentStart;
        if (m_current == null || start == 0L) {
            return 0L;
        }
        return System.currentTimeMillis() - start;
    }

    public BDJUserEventObject getCurrentEvent() {
        return m_current;
    }

    public Thread getThread() {
        return m_thread;
    }

    public void postEvent(BDJUserEventObject event) {
        if (event == null) {
            return;
        }
        synchronized (m_events) {
            if (!m_disposed) {
                m_events.addLast(event);
                m_events.notifyAll();
                return;
            }
        }
        BDJTrace.trace("event queue " + m_thread.getName() + " is disposed, event dropped");
        event.release();
    }

    public String toString() {
        return "BDJEventQueue<" + m_thread.getName() + ">";
    }

    private void dispatchLoop() {
        while (true) {
            BDJUserEventObject event;
            synchronized (m_events) {
                while (m_events.isEmpty() && !m_disposed) {
                    try {
                        m_events.wait();
                    } catch (InterruptedException e) {
                        // keep waiting; only dispose ends the queue
                    }
                }
                if (m_disposed) {
                    return;
                }
                event = (BDJUserEventObject) m_events.removeFirst();
            }

            m_currentStart = System.currentTimeMillis();
            m_current = event;
            try {
                event.callEvent();
            } catch (ThreadDeath death) {
                throw death;
            } catch (Throwable t) {
                BDJTrace.error(m_thread.getName() + ": event " + event + " threw " + t);
                t.printStackTrace();
            } finally {
                m_current = null;
                m_currentStart = 0L;
                try {
                    event.release();
                } catch (ThreadDeath death) {
                    throw death;
                } catch (Throwable t) {
                    BDJTrace.error(m_thread.getName() + ": release threw " + t);
                }
            }
        }
    }
}
