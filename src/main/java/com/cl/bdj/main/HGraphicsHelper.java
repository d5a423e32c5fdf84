package com.cl.bdj.main;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.PortingHelper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The graphics helper for xlet rendering.
 * It holds the image of the default graphic device.
 */
public final class HGraphicsHelper
{
    /**
     * This call blocks and waits till the helper has been created.
     * 
     * @return the helper.
     */
    public static HGraphicsHelper getInstance()
    {
        // now make sure graphic is ready
        waitForGraphicReady();

        // The instance is read under the same lock createHelper writes it with, so the value set
        // there is visible here.
        synchronized (InstanceLock)
        {
            return s_instance;
        }
    }

    /**
     * Creates the single helper instance and signals that graphics are ready.
     */
    public static void createHelper()
    {
        synchronized (InstanceLock)
        {
            // A second call only asserts and returns. The first instance stays, and readiness is
            // not signalled again.
            if (null != s_instance)
            {
                // error
                BDJAssert.doAssert(false, "wrong HGraphicsHelper state.");
                return;
            }
            s_instance = new HGraphicsHelper();

            // graphic is ready to use now.
            synchronized (GraphicReadyLock)
            {
                // The flag is set under GraphicReadyLock, the lock waitForGraphicReady checks it
                // under. A waiter therefore cannot test the flag and then miss this notifyAll.
                HasInitialized = true;
                GraphicReadyLock.notifyAll();
            }

            InstanceLock.notifyAll();
        }
    }

    /**
     * Create a helper for the image of the default graphic device.
     */
    private HGraphicsHelper()
    {
        // The image is fetched once. Its width and height are cached so every context from
        // getDefaultGraphics gets the same full-image clip.
        m_image = PortingHelper.getInstance().getImageFromDefaultGraphicDevice();
        m_width = m_image.getWidth();
        m_height = m_image.getHeight();

        // for debugging
        if (RegistryHelper.isDebugLogEnabled())
        {
            BDJTrace.info("m_image.getWidth " + m_image.getWidth());
            BDJTrace.info("m_image.getHeight " + m_image.getHeight());
            BDJTrace.info("m_image.type " + m_image.getType());
        }
    }

    /**
     * Get a graphics context for the image, clipped to the whole image.
     *
     * @return the graphic context
     */
    public synchronized Graphics getDefaultGraphics()
    {
        if (null == m_image)
        {
            BDJAssert.doAssert(false, "wrong HGraphicsHelper state.");
            return null;
        }

        // Each call yields a new context from the image. Its clip covers the whole image, for
        // example 0, 0, 1920, 1080 for a 1920 by 1080 image, regardless of clips set on earlier
        // contexts.
        final Graphics graphics = m_image.getGraphics();

        // reset the clip to the whole image.
        graphics.setClip(0, 0, m_width, m_height);

        return graphics;
    }

    /**
     * Get image data for this xlet.
     * @return the image data.
     */
    public synchronized Image getImageData()
    {
        return m_image;
    }

    /**
     * Blocks until createHelper has been called.
     */
    private static void waitForGraphicReady()
    {
        synchronized (GraphicReadyLock)
        {
            // This waits only while createHelper has not run, again after a spurious wake-up. Once
            // HasInitialized is true, every later call returns at once.
            boolean interrupted = false;
            while (!HasInitialized)
            {
                try
                {
                    // An interrupt does not end the wait, so getInstance never returns a null
                    // helper; it is kept for the caller once the helper is there.
                    GraphicReadyLock.wait();
                }
                catch (final InterruptedException e)
                {
                    interrupted = true;
                }
            }
            if (interrupted)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The image of the default graphic device.
     */
    private BufferedImage m_image = null;

    /**
     * The image width.
     */
    private int m_width;

    /**
     * The image height.
     */
    private int m_height;

    /**
     * The static instance.
     * We assumed only 1 instance at a time.
     */
    private static HGraphicsHelper s_instance = null;

    /**
     * The instance lock.
     */
    private static Object InstanceLock = new Object();

    /**
     * A lock to prevent a getInstance() call to use an null s_instance.
     */
    private static Object GraphicReadyLock = new Object();

    /**
     * Signal the graphic is ready.
     */
    private static boolean HasInitialized = false;
}
