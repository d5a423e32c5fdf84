/*
 * Checks that two release calls on the project's Semaphore wake two threads blocked in acquire.
 */
package com.cl.bdj.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class SemaphoreTest {

    @Test
    void twoReleasesWakeTwoWaiters() throws Exception {
        Semaphore semaphore = new Semaphore();
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < waiters.length; i++) {
            waiters[i] = new Thread(() -> {
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    // ends the waiter
                }
            });
            waiters[i].setDaemon(true);
            waiters[i].start();
        }
        // Polling until both threads are WAITING makes sure the releases come after both acquires
        // block, so waking is what gets tested.
        while (waiters[0].getState() != Thread.State.WAITING || waiters[1].getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        // Both releases are made while holding the semaphore's monitor, so code that synchronizes
        // on it sees them as one step.
        synchronized (semaphore) {
            semaphore.release();
            semaphore.release();
        }
        for (Thread waiter : waiters) {
            // Each waiter gets 2 s to finish and is then interrupted. isAlive right after that
            // fails the test for a waiter that the releases did not wake.
            waiter.join(2000);
            waiter.interrupt();
            assertFalse(waiter.isAlive());
        }
    }
}
