package com.cl.bdj.event;

/**
 * An event posted to a BDJEventQueue. The queue thread calls callEvent() and then release().
 */
public interface BDJUserEventObject {
    void callEvent();

    void release();
}
