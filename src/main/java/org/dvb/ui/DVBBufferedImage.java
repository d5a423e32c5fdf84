package org.dvb.ui;

import com.cl.bdj.util.PortingHelper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.RasterFormatException;

/**
 * The <code>DVBBufferedImage</code> class implements a common image that should be used instead of the java.awt.<code>image</code> and <code>java.awt.BufferedImage</code> class defined in AWT.
 */
public class DVBBufferedImage extends Image {
    /**
     * If the value of <code>type</code> field is set to <code>TYPE_ADVANCED</code> it states that the type is advanced.
     */
    public static final int TYPE_ADVANCED = 20;

    /**
     * If the value of <code>type</code> field is set to <code>TYPE_BASE</code> it states that the type is base.
     */
    public static final int TYPE_BASE = 21;

    /**
     * Constructs a <code>DVBBufferedImage</code> object of the given size with type <code>TYPE_BASE</code>.
     */
    public DVBBufferedImage(int width, int height) { this(width, height, TYPE_BASE); }

    /**
     * Constructs a <code>DVBBufferedImage</code> object of the given size and type.
     */
    public DVBBufferedImage(int width, int height, int type) {
        // Type is stored unchecked and is only passed on to graphics created later.
        m_type = type;
        // The pixel buffer comes from the platform helper rather than a direct BufferedImage
        // constructor.
        m_bufferedImage = PortingHelper.getInstance().createBufferedImage(width, height);
    }

    /**
     * This wraps an existing image without copying it. It is used for subimages, which share pixel
     * data with their parent.
     */
    private DVBBufferedImage(BufferedImage image, int type) {
        m_type = type;
        m_bufferedImage = image;
    }

    /**
     * Returns a <code>DVBGraphics</code> object.
     */
    public DVBGraphics createGraphics() {
        if (m_bufferedImage == null)   return null;

        // Java 2D's own Graphics2D is seen as a DVBGraphics through DVBGraphicsImpl.
        DVBGraphics g = new DVBGraphicsImpl(m_bufferedImage.createGraphics());
        // The image type is copied to each new graphics context, so drawing sees base or advanced
        // mode.
        g.setType(m_type);

        return g;
    }

    /**
     * Disposes of this <code>DVBBufferedImage</code> by dropping its underlying image.
     */
    public void dispose() { m_bufferedImage = null; }

    /**
     * Flushes all reconstructible resources being used by this <code>DVBBufferedImage</code> object.
     */
    public void flush() {
        // After dispose() flush does nothing.
        if (m_bufferedImage == null)    return;
        m_bufferedImage.flush();
    }

    /**
     * Returns a <code>Graphics</code> object of this <code>DVBBufferedImage</code>.
     */
    public Graphics getGraphics() {
        if (m_bufferedImage == null)    return null;
        return m_bufferedImage.getGraphics();
    }

    /**
     * Gets the height of the image.
     */
    public int getHeight() {
        // After dispose() the size reads as -1, the same value toString prints as (-1, -1).
        if (m_bufferedImage == null)    return -1;
        return m_bufferedImage.getHeight();
    }

    /**
     * Gets the height of the image.
     */
    public int getHeight(ImageObserver observer) {
        if (m_bufferedImage == null)    return -1;
        return m_bufferedImage.getHeight(observer);
    }

    /**
     * Gets the buffered image.
     */
    public Image getImage() { return m_bufferedImage; }

    /**
     * Returns a property of this <code>DVBBufferedImage</code>.
     */
    public Object getProperty(String name, ImageObserver observer) {
        if (m_bufferedImage == null)    return null;
        return m_bufferedImage.getProperty(name, observer);
    }

    /**
     * Returns an <code>integer</code> pixel in the default RGB <code>ColorModel</code>.
     */
    public int getRGB(int x, int y) {
        // After dispose() this reads 0, which cannot be told apart from a transparent black pixel.
        if (m_bufferedImage == null)    return 0;
        return m_bufferedImage.getRGB(x, y);
    }

    /**
     * Returns an array of integer pixels in the default RGB <code>ColorModel</code>.
     */
    public int[] getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        // After dispose() this returns null and leaves rgbArray untouched.
        if (m_bufferedImage == null)    return null;
        return m_bufferedImage.getRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    /**
     * Creates a scaled image based on this buffered image.
     */
    public Image getScaledInstance(int width, int height, int hints) {
        if (m_bufferedImage == null)    return null;
        return m_bufferedImage.getScaledInstance(width, height, hints);
    }

    /**
     * Returns the image producer for this image.
     */
    public ImageProducer getSource() {
        if (m_bufferedImage == null)    return null;
        return m_bufferedImage.getSource();
    }

    /**
     * Returns a subimage defined by a specified rectangular region.
     */
    public DVBBufferedImage getSubimage(int x, int y, int w, int h) throws DVBRasterFormatException {
        if (m_bufferedImage == null)    return null;

        try {
            BufferedImage img =  m_bufferedImage.getSubimage(x, y, w, h);
            // BufferedImage.getSubimage shares the parent's pixels, so writes through the result
            // show in this image. The subimage also keeps this image's type.
            return new DVBBufferedImage(img, m_type);
        } catch (RasterFormatException e) {
            // The AWT runtime exception becomes the checked DVB exception. Its message is
            // e.toString(), which includes the original class name.
            throw new DVBRasterFormatException (e.toString());
        }
    }

    /**
     * Gets the width of the image.
     */
    public int getWidth() {
        if (m_bufferedImage == null)    return -1;
        return m_bufferedImage.getWidth();
    }

    /**
     * Gets the width of the image.
     */
    public int getWidth(ImageObserver observer) {
        if (m_bufferedImage == null)    return -1;
        return m_bufferedImage.getWidth(observer);
    }

    /**
     * Sets an <code>integer</code> pixel in the <code>DVBBufferedImage</code> using the default RGB <code>ColorModel</code>.
     */
    public synchronized void setRGB(int x, int y, int rgb) {
        if (m_bufferedImage == null)    return;
        m_bufferedImage.setRGB(x, y, rgb);
    }

    /**
     * Sets an array of integer pixels into this <code>DVBBufferedImage</code> using the default RGB <code>ColorModel</code>.
     */
    public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        if (m_bufferedImage == null)    return;
        m_bufferedImage.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    /**
     * Converts this <code>DVBBufferedImage</code> to a <code>String</code> representation.
     */
    public String toString() {
        if (m_bufferedImage == null)    return "DVBBufferedImage (-1, -1)";
        return "DVBBufferedImage ("
                + m_bufferedImage.getWidth() + ", "
                + m_bufferedImage.getHeight() + ")";
    }

    /**
     * This becomes null after dispose(), and every accessor checks for that before delegating.
     */
    private BufferedImage    m_bufferedImage;
    private int             m_type;
}
