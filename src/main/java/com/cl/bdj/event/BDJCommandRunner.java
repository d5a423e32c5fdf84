package com.cl.bdj.event;

import com.cl.bdj.util.BDJTrace;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs commands one at a time, in sending order, on a thread of its own. The thread is started by
 * the constructor, in the thread group of the constructing thread.
 */
public class BDJCommandRunner implements Runnable {
    /** A sent command; finished once it has run or terminate has dropped it. */
    private static final class Entry {
        final BDJCommand command;
        final CountDownLatch finished = new CountDownLatch(1);
        boolean done = false;

        Entry(BDJCommand command) {
            this.command = command;
        }
    }

    private final LinkedList m_entries = new LinkedList();
    private final Thread m_thread;
    private boolean m_terminated = false;

    /**
     * @param name names the thread
     * @param kind the kind of runner, put in front of the thread name
     */
    public BDJCommandRunner(String name, String kind) {
        m_thread = new Thread(this, kind + ":" + name);
        m_thread.setDaemon(true);
        m_thread.start();
    }

    public void run() {
        while (true) {
            Entry entry;
            synchronized (m_entries) {
                while (m_entries.isEmpty() && !m_terminated) {
                    try {
                        m_entries.wait();
                    } catch (InterruptedException e) {
                        // only terminate ends the runner
                    }
                }
                if (m_terminated) {
                    return;
                }
                entry = (Entry) m_entries.removeFirst();
            }
            runEntry(entry);
        }
    }

    /**
     * Queues the command and waits for it to run: up to waitMillis, or without limit when
     * waitMillis is 0. A command sent from the runner's own thread runs at once.
     *
     * @return whether the command ran within the wait; false once the runner is terminated
     */
    public boolean sendCommand(BDJCommand command, int waitMillis) {
        Entry entry = new Entry(command);
        if (Thread.currentThread() == m_thread) {
            runEntry(entry);
            return true;
        }

        synchronized (m_entries) {
            if (m_terminated) {
                command.release();
                return false;
            }
            m_entries.addLast(entry);
            m_entries.notifyAll();
        }

        try {
            if (waitMillis > 0) {
                if (!entry.finished.await(waitMillis, TimeUnit.MILLISECONDS)) {
                    return false;
                }
            } else {
                entry.finished.await();
            }
        } catch (InterruptedException e) {
            return false;
        }
        return entry.done;
    }

    /**
     * Ends the runner thread once its current command returns; queued commands are released
     * without running, and later sends fail.
     */
    public void terminate() {
        Object[] pending;
        synchronized (m_entries) {
            m_terminated = true;
            pending = m_entries.toArray();
            m_entries.clear();
            m_entries.notifyAll();
        }
        for (int i = 0; i < pending.length; i++) {
            Entry entry = (Entry) pending[i];
            entry.command.release();
            entry.finished.countDown();
        }
    }

    private void runEntry(Entry entry) {
        try {
            entry.command.execute();
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            BDJTrace.error(m_thread.getName() + ": command " + entry.command + " threw " + t);
            t.printStackTrace();
        } finally {
            entry.command.release();
            entry.done = true;
            entry.finished.countDown();
        }
    }
}
