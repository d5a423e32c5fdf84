/*
 * Holds a background image that comes from a byte array, a URL or a file name and loads it on a
 * separate thread. load() registers a listener and starts at most one Loader thread. The loader
 * fetches the image, waits on a MediaTracker and sets the loaded or failed flag. Then, under this
 * object's monitor, it takes the listeners and clears the thread, so each listener is told once. A
 * byte-array image is loaded in its constructor, which waits for the loader; URL and file images
 * load on the first load() and can be dropped with flush() and loaded again.
 */
package org.havi.ui;

import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

public class HBackgroundImage
{
    /**
     * Source kinds kept in m_sourceType; the loader uses them to choose how to get the image.
     */
    private static final int FROM_BYTES = 1;
    private static final int FROM_FILE = 0;
    private static final int FROM_URL = 2;
    private String m_error;
    private String m_filename;
    private Image m_image;
    private HBackgroundImageListener m_imageListener;
    private boolean m_loaded = false;
    private boolean m_loadFailed = false;
    /**
     * The running loader thread, or null when none runs; set in load() and cleared by the loader
     * under this object's monitor.
     */
    private Thread m_loader;
    private int m_sourceType;
    private URL m_url;

    public HBackgroundImage(byte[] data)
    {
        this.m_sourceType = FROM_BYTES;
        // The image is made here because the bytes are not stored; for the same reason flush()
        // leaves a byte image alone.
        this.m_image = Toolkit.getDefaultToolkit().createImage(data);
        // Starts the loader with no listener; the constructor then waits for it, so the outcome is
        // known before it returns.
        load(null);
        Thread loader;
        // The loader clears the field under this monitor when it ends, perhaps before this read.
        synchronized (this)
        {
            loader = this.m_loader;
        }
        try
        {
            if (loader != null)
                loader.join();
        }
        catch (InterruptedException e)
        {
            BDJTrace.error("encounter InterruptedException: " + e);
        }
        // join() returns only after the loader has set a flag, so a bad byte array surfaces as an
        // exception from the constructor, carrying m_error.
        if (this.m_loadFailed)
            throw new IllegalArgumentException("bad image format" + this.m_error);
        if (!this.m_loaded)
            BDJAssert.doAssert(false);
    }

    /**
     * Nothing is fetched here; the image is read on the first load().
     */
    public HBackgroundImage(URL url)
    {
        this.m_sourceType = FROM_URL;
        this.m_url = url;
    }

    public HBackgroundImage(String filename)
    {
        this.m_sourceType = FROM_FILE;
        this.m_filename = filename;
    }

    public void flush()
    {
        if (this.m_sourceType == FROM_BYTES)
            return;
        // Resetting both flags and the thread makes the next load() fetch the image again from the
        // URL or file.
        this.m_image = null;
        this.m_loaded = false;
        this.m_loadFailed = false;
        this.m_loader = null;
    }

    public int getHeight()
    {
        // Returns -1 until a load has succeeded, and again after flush().
        if (!this.m_loaded)
            return -1;
        return this.m_image.getHeight(null);
    }

    public int getWidth()
    {
        if (!this.m_loaded)
            return -1;
        return this.m_image.getWidth(null);
    }

    /**
     * Once a load has finished, the listener is told at once on the calling thread and is not
     * stored, so it must not be null then. Runs under this image's monitor, under which the
     * loader takes the listeners when it ends, so a listener is told by the loader or here.
     */
    public synchronized void load(HBackgroundImageListener listener)
    {
        if (this.m_loaded)
        {
            listener.imageLoaded(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_LOADED));
            return;
        }
        if (this.m_loadFailed)
        {
            listener.imageLoadFailed(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_FILE_NOT_FOUND));
            return;
        }
        // While a load runs, the listener joins the multicaster that the loader hands out when it
        // ends; a second call during a load starts no new thread.
        this.m_imageListener = HEventMulticaster.add(this.m_imageListener, listener);
        synchronized (this)
        {
            if (this.m_loader != null)
                return;
            this.m_loader = new Thread(new Loader(), "Async image loader");
        }
        // The thread starts while this method still holds the monitor, so the loader's final
        // handoff waits until this call returns.
        this.m_loader.start();
    }

    /**
     * Blocks the caller until the load ends, using a private listener and waiting on that
     * listener's monitor.
     */
    void blockingLoad()
      throws IOException
    {
        MyImageListenerImp imageListener = new MyImageListenerImp();
        load(imageListener);
        synchronized (imageListener)
        {
            // The loop also covers load() having told the listener on this thread before any wait.
            // An interrupt is ignored, so waiting goes on until an event arrives.
            while (imageListener.m_event == null)
            {
                try
                {
                    imageListener.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        // This class sends only BACKGROUNDIMAGE_LOADED or BACKGROUNDIMAGE_FILE_NOT_FOUND, so a
        // failed load surfaces here as an IOException and a success simply returns.
        switch (imageListener.m_event.getID())
        {
        case HBackgroundImageEvent.BACKGROUNDIMAGE_FILE_NOT_FOUND:
        case HBackgroundImageEvent.BACKGROUNDIMAGE_IOERROR:
            throw new IOException("file not found or io error");
        case HBackgroundImageEvent.BACKGROUNDIMAGE_INVALID:
            throw new IllegalArgumentException("invalid image format");
        default:
            return;
        }
    }

    Image getImage()
    {
        return this.m_image;
    }

    /**
     * Stores the event and wakes blockingLoad(), which waits on this listener's monitor.
     */
    private class MyImageListenerImp implements HBackgroundImageListener
    {
        private HBackgroundImageEvent m_event;

        public synchronized void imageLoaded(HBackgroundImageEvent event)
        {
            this.m_event = event;
            notify();
        }

        public synchronized void imageLoadFailed(HBackgroundImageEvent event)
        {
            this.m_event = event;
            notify();
        }
    }

    private class Loader
    implements Runnable
{

        public void run()
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            if (HBackgroundImage.this.m_sourceType == FROM_URL)
                HBackgroundImage.this.m_image = toolkit.getImage(HBackgroundImage.this.m_url);
            else if (HBackgroundImage.this.m_sourceType == FROM_FILE)
                HBackgroundImage.this.m_image = toolkit.getImage(HBackgroundImage.this.m_filename);
            else if (HBackgroundImage.this.m_sourceType == FROM_BYTES)
            {
                // image was already created from the byte array
            }
            // MediaTracker needs a component as image observer; an empty one is enough, since
            // nothing is drawn.
            MediaTracker tracker = new MediaTracker(new Component(){});
            tracker.addImage(HBackgroundImage.this.m_image, 0);
            try
            {
                // Blocks until the image has finished loading or has failed.
                tracker.waitForID(0);
                if (tracker.isErrorAny())
                {
                    HBackgroundImage.this.m_loadFailed = true;
                    // statusAll(false) reports the tracker's status flags without starting further
                    // loads.
                    HBackgroundImage.this.m_error = ("status = " + tracker.statusAll(false));
                }
                else
                {
                    HBackgroundImage.this.m_loaded = true;
                }
            }
            catch (Exception e)
            {
                // Any exception, such as an interrupt during the wait, counts as a failed load.
                HBackgroundImage.this.m_error = ("exception: " + e);
                HBackgroundImage.this.m_loadFailed = true;
            }
            // The listeners are taken, each to be told once, and the thread is cleared, which lets
            // a load() after flush() start a new loader.
            HBackgroundImageListener listener;
            synchronized (HBackgroundImage.this)
            {
                listener = HBackgroundImage.this.m_imageListener;
                HBackgroundImage.this.m_imageListener = null;
                HBackgroundImage.this.m_loader = null;
            }
            // Whatever the cause, a failure is reported as BACKGROUNDIMAGE_FILE_NOT_FOUND.
            if (HBackgroundImage.this.m_loadFailed)
            {
                if (listener != null)
                    listener.imageLoadFailed(new HBackgroundImageEvent(HBackgroundImage.this, HBackgroundImageEvent.BACKGROUNDIMAGE_FILE_NOT_FOUND));
            }
            else if (HBackgroundImage.this.m_loaded)
            {
                if (listener != null)
                    listener.imageLoaded(new HBackgroundImageEvent(HBackgroundImage.this, HBackgroundImageEvent.BACKGROUNDIMAGE_LOADED));
            }
            else
            {
                // Reached only if neither flag was set.
                HBackgroundImage.this.m_error = "what?";
                BDJAssert.doAssert(false);
            }
        }
    }
}
