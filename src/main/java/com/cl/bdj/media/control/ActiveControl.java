package com.cl.bdj.media.control;

/**
 * Implemented by every control that BDJControlFactory builds. The player calls activeControl with
 * its resource id when it gets a resource and with 255 when it releases it; a control queues the
 * settings made while inactive (255) and applies them once it becomes active.
 */
public interface ActiveControl
{
    void activeControl(int nResourceId);
}
