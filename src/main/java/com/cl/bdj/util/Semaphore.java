/*
 * Counting semaphore: acquire waits on this object's monitor until the count is positive and then
 * decrements it, and release wakes one waiter and increments it. The count starts at zero unless
 * given, and a negative start is rejected.
 */
package com.cl.bdj.util;

import com.cl.bdj.event.BDJEventQueue;

/**
 * A simple implementation of a counting semaphore.
 */
public class Semaphore {

    private int m_counter;

    public Semaphore() {
        this(0);
    }

    public Semaphore(int counter) {
        if (counter < 0) {
            throw new IllegalArgumentException(counter + " < 0");
        }
        m_counter = counter;
    }

    public synchronized void acquire() throws InterruptedException {
        while (m_counter == 0) {
            wait();
            // A delayed BDJ event queue thread pauses 50 ms after each wakeup before the count is
            // checked again.
            if (BDJEventQueue.isDelayedBDJEventQueueThread()) {
                Thread.sleep(50);
            }
        }
        m_counter--;
    }

    public synchronized void release() {
        notify();
        m_counter++;
    }
}
