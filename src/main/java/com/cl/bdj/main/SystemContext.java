package com.cl.bdj.main;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJEventQueueWatch;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;

/**
 * Holds the system event queue and its watch.
 */
public final class SystemContext
{
    /**
     * Initialize this system context; this method should be called in the
     * starting time of BDJ.
     */
    public static void initSystemContext()
    {
        // The system queue is given the main xlet context's base thread group.
        final ThreadGroup threadGroup = MainXletContext.getBaseThreadGroup();

        // create the system event queue
        s_systemQueue = new BDJEventQueue(null, threadGroup,
            "BDJEventQueueThread-Default");

        // The queue is created first so it can be added here. The watch exists only when the
        // registry enables it; otherwise addEventQueueWatch and removeEventQueueWatch do nothing.
        if (RegistryHelper.isEnableEventQueueWatch())
        {
            // create the system event queue watch
            s_systemQueueWatch = new BDJEventQueueWatch(
                "BDJEventQueueWatch-Default");

            // add the default queue to the main watch
            s_systemQueueWatch.addWatch(s_systemQueue);
        }
    }

    /**
     * Query whether the system event queue is ready for use.
     * 
     * @return whether the system event queue is ready. 
     */
    public static boolean isSystemEventQueueReady()
    {
        // This is true once initSystemContext has run. Callers can check it before
        // getSystemEventQueue, which only asserts.
        return (s_systemQueue != null);
    }

    /**
     * Return the system BDJ event queue, this queue is shared by all xlets.
     * 
     * @return the BDJEventQueue.
     */
    public static BDJEventQueue getSystemEventQueue()
    {
        BDJAssert.doAssert(s_systemQueue != null,
            "the system event queue is not yet initialed");

        // A watch is expected only when the same registry flag was on at init time.
        if (RegistryHelper.isEnableEventQueueWatch())
        {
            BDJAssert.doAssert(s_systemQueueWatch != null,
                "the system event queue watch is not yet initialed");
        }

        return s_systemQueue;
    }

    /**
     * Add the BDJ event queue to the system watch.
     * 
     * @param queue the queue that needs to be added.
     */
    public static void addEventQueueWatch(final BDJEventQueue queue)
    {
        // The watch is null when disabled, so the call is then a no-op.
        if (null != s_systemQueueWatch)
        {
            s_systemQueueWatch.addWatch(queue);
        }
    }

    /**
     * Remove the BDJ event queue from the system watch.
     * 
     * @param queue the queue that needs to be removed.
     */
    public static void removeEventQueueWatch(final BDJEventQueue queue)
    {
        if (null != s_systemQueueWatch)
        {
            s_systemQueueWatch.removeWatch(queue);
        }
    }

    /**
     * The system event queue. This queue is shared by all xlet apps.
     */
    private static BDJEventQueue s_systemQueue = null;

    /**
     * The main watch for the system event queues.
     */
    private static BDJEventQueueWatch s_systemQueueWatch = null;

    /**
     * Constructor.
     */
    private SystemContext()
    {
    }
}
