package com.cl.bdj.main;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.UnsupportedDrawingOperationException;

/**
 * Forwards every call to the wrapped DVBGraphics. Each call that changes pixels then calls
 * BDRootScene.notifyDirty so the root scene knows the surface changed. These are clearRect,
 * copyArea and the draw and fill calls. Calls that only change state do not mark the scene dirty:
 * clip, color, font, composite, stroke, paint mode and translate. When the registry enables
 * command dumping, each call's name goes to the trace, and for some calls its arguments as well.
 */
public class Graphics2DWrapper
    extends org.dvb.ui.DVBGraphics
{

    /**
     * Whether every graphics command is written to the trace.
     */
    private static final boolean s_DumpGraphicCommand = RegistryHelper
        .isDumpGraphicCommand();

    /**
     * Constructor
     */
    public Graphics2DWrapper(final DVBGraphics graphics)
    {
        // Field initializers run before this body, so m_serial takes the counter's value before
        // this increment. The first wrapper gets serial 0, the second 1, and so on.
        s_serialCounter++;
        // m_graphics is still null here, so the nesting check in outputDebugMsg always passes for
        // this call. A wrapper passed in as the delegate is caught on the first call after
        // construction.
        this.outputDebugMsg("[Graphics2DWrapper]Graphics2DWrapper.<init>");
        this.m_graphics = graphics;
    }

    /**
     * Clears the specified rectangle by filling it with the background color of
     * the current drawing surface.
     * 
     * @param x
     *            the x coordinate of the rectangle to clear.
     * @param y
     *            the y coordinate of the rectangle to clear.
     * @param width
     *            the width of the rectangle to clear.
     * @param height
     *            the height of the rectangle to clear.
     */
    @Override
    public void clearRect(final int x, final int y, final int width,
        final int height)
    {
        this.outputDebugMsg("[Graphics2DWrapper]clearRect()");
        this.m_graphics.clearRect(x, y, width, height);
        // The scene is marked dirty before the clean command is recorded.
        BDRootScene.notifyDirty();
        // Only clearRect records a clean command. A NullPointerException from that step is
        // dropped, so clearing itself still succeeds.
        this.setCleanCommand();
    }

    /**
     * Intersects the current clip with the specified rectangle.
     * 
     * @param x
     *            the x coordinate of the new clip rectangle.
     * @param y
     *            the y coordinate of the new clip rectangle.
     * @param width
     *            the width of the new clip rectangle.
     * @param height
     *            the height of the new clip rectangle.
     */
    @Override
    public void clipRect(final int x, final int y, final int width,
        final int height)
    {
        this.outputDebugMsg("[Graphics2DWrapper]clipRect(" + x + ", " + y
            + ", " + width + ", " + height + ")");
        // Only the clip changes, so no dirty notification is sent.
        this.m_graphics.clipRect(x, y, width, height);
    }

    /**
     * Copies an area of the component by a distance specified by dx and dy.
     * 
     * @param x
     *            the x coordinate of the source rectangle.
     * @param y
     *            the y coordinate of the source rectangle.
     * @param width
     *            the width of the source rectangle.
     * @param height
     *            the height of the source rectangle.
     * @param dx
     *            the horizontal distance to copy the pixels.
     * @param dy
     *            the vertical distance to copy the pixels.
     */
    @Override
    public void copyArea(final int x, final int y, final int width,
        final int height, final int dx, final int dy)
    {
        this.outputDebugMsg("[Graphics2DWrapper]copyArea");
        // Pixels move on the surface, so it is marked dirty after the copy.
        this.m_graphics.copyArea(x, y, width, height, dx, dy);
        BDRootScene.notifyDirty();
    }

    /**
     * Creates a new Graphics object that is a copy of this Graphics object.
     * 
     * @return a new Graphics object that is a copy of this Graphics object.
     */
    @Override
    public Graphics create()
    {
        this.outputDebugMsg("[Graphics2DWrapper]create");

        final Graphics graphics = this.m_graphics.create();
        // This only asserts on Graphics2D. The cast below needs a DVBGraphics and throws
        // ClassCastException for any other type, whatever the assertion does.
        if (false == (graphics instanceof Graphics2D))
        {
            BDJAssert.doAssert(false);
        }

        // The copy gets its own wrapper and its own serial, so drawing through it still traces and
        // marks the scene dirty.
        return new Graphics2DWrapper((DVBGraphics) graphics);
    }

    /**
     * Disposes of this graphics context and releases any system resources that
     * it is using.
     */
    @Override
    public void dispose()
    {
        this.outputDebugMsg("[Graphics2DWrapper]dispose");
        // Only the delegate is disposed. This wrapper keeps its reference, and later calls still
        // go to the disposed delegate.
        this.m_graphics.dispose();
    }

    /**
     * Draws the outline of a circular or elliptical arc covering the specified
     * rectangle.
     * 
     * @param x
     *            the x coordinate of the upper-left corner of the arc to be
     *            drawn.
     * @param y
     *            the y coordinate of the upper-left corner of the arc to be
     *            drawn.
     * @param width
     *            the width of the arc to be drawn.
     * @param height
     *            the height of the arc to be drawn.
     * @param startAngle
     *            the beginning angle.
     * @param arcAngle
     *            the angular extent of the arc, relative to the start angle.
     */
    @Override
    public void drawArc(final int x, final int y, final int width,
        final int height, final int startAngle, final int arcAngle)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawArc");
        this.m_graphics.drawArc(x, y, width, height, startAngle, arcAngle);
        BDRootScene.notifyDirty();
    }

    /**
     * Draws as much of the specified image as is currently available.
     * 
     * @param image
     *            the specified image to be drawn.
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     * @param color
     *            the color to paint the background before drawing the image.
     * @param observer
     *            the image observer to be notified as more of the image is
     *            converted.
     * @return the boolean value indicating whether or not all the image data
     *         has been loaded.
     */
    @Override
    public boolean drawImage(final Image image, final int x, final int y,
        final Color color, final ImageObserver observer)
    {
        // The tags drawImage0 to drawImage5 in the trace tell the six overloads apart.
        this.outputDebugMsg("[Graphics2DWrapper]drawImage2");
        try
        {
            // The delegate's return value passes through unchanged. False means the image was not
            // fully loaded yet, but the scene is still marked dirty.
            return this.m_graphics.drawImage(image, x, y, color, observer);
        }
        finally
        {
            // This sits in finally so the scene is marked dirty even when the delegate throws.
            BDRootScene.notifyDirty();
        }
    }

    /**
     * Draws as much of the specified image as is currently available.
     * 
     * @param image
     *            the specified image to be drawn.
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     * @param observer
     *            the image observer to be notified as more of the image is
     *            converted.
     * @return the boolean value indicating whether or not all the image data
     *         has been loaded.
     */
    @Override
    public boolean drawImage(final Image image, final int x, final int y,
        final ImageObserver observer)
    {
        // The message, including the image's and observer's toString output, is built on every
        // call whether or not tracing is on.
        this.outputDebugMsg("[Graphics2DWrapper]drawImage0(" + image + ", "
            + x + ", " + y + ", " + observer + ")");
        try
        {
            return this.m_graphics.drawImage(image, x, y, observer);
        }
        finally
        {
            // As in the other drawImage overloads, this runs after the delegate returns or throws.
            BDRootScene.notifyDirty();
        }
    }

    /**
     * Draws as much of the specified image as has already been scaled to fit
     * inside the specified rectangle.
     * 
     * @param image
     *            the specified image to be drawn.
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     * @param width
     *            the width of the rectangle.
     * @param height
     *            the height of the rectangle.
     * @param bgcolor
     *            the color to paint the background before drawing the image.
     * @param observer
     *            the image observer to be notified as more of the image is
     *            converted.
     * @return the boolean value indicating whether or not all the image data
     *         has been loaded.
     */
    @Override
    public boolean drawImage(final Image image, final int x, final int y,
        final int width, final int height, final Color bgcolor,
        final ImageObserver observer)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawImage3");
        try
        {
            return this.m_graphics.drawImage(image, x, y, width, height,
                bgcolor, observer);
        }
        finally
        {
            BDRootScene.notifyDirty();
        }
    }

    /**
     * Draws as much of the specified image as has already been scaled to fit
     * inside the specified rectangle.
     * 
     * @param image
     *            the specified image to be drawn.
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     * @param width
     *            the width of the rectangle.
     * @param height
     *            the height of the rectangle.
     * @param observer
     *            the image observer to be notified as more of the image is
     *            converted.
     * @return the boolean value indicating whether or not all the image data
     *         has been loaded.
     */
    @Override
    public boolean drawImage(final Image image, final int x, final int y,
        final int width, final int height, final ImageObserver observer)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawImage1");
        try
        {
            return this.m_graphics.drawImage(image, x, y, width, height,
                observer);
        }
        finally
        {
            BDRootScene.notifyDirty();
        }
    }

    /**
     * Draws as much of the specified area of the specified image as is
     * currently available.
     * 
     * @param image
     *            the specified image to be drawn.
     * @param dx1
     *            the x coordinate of the first corner of the destination
     *            rectangle.
     * @param dy1
     *            the y coordinate of the first corner of the destination
     *            rectangle.
     * @param dx2
     *            the x coordinate of the second corner of the destination
     *            rectangle.
     * @param dy2
     *            the y coordinate of the second corner of the destination
     *            rectangle.
     * @param sx1
     *            the x coordinate of the first corner of the source
     *            rectangle.
     * @param sy1
     *            the y coordinate of the first corner of the source
     *            rectangle.
     * @param sx2
     *            the x coordinate of the second corner of the source
     *            rectangle.
     * @param sy2
     *            the y coordinate of the second corner of the source
     *            rectangle.
     * @param bgcolor
     *            the color to paint the background before drawing the image.
     * @param observer
     *            the image observer to be notified as more of the image is
     *            converted.
     * @return the boolean value indicating whether or not all the image data
     *         has been loaded.
     */
    @Override
    public boolean drawImage(final Image image, final int dx1, final int dy1,
        final int dx2, final int dy2, final int sx1, final int sy1,
        final int sx2, final int sy2, final Color bgcolor,
        final ImageObserver observer)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawImage5");
        try
        {
            return this.m_graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1,
                sy1, sx2, sy2, bgcolor, observer);
        }
        finally
        {
            BDRootScene.notifyDirty();
        }
    }

    /**
     * Draws as much of the specified area of the specified image as is
     * currently available.
     * 
     * @param image
     *            the specified image to be drawn.
     * @param dx1
     *            the x coordinate of the first corner of the destination
     *            rectangle.
     * @param dy1
     *            the y coordinate of the first corner of the destination
     *            rectangle.
     * @param dx2
     *            the x coordinate of the second corner of the destination
     *            rectangle.
     * @param dy2
     *            the y coordinate of the second corner of the destination
     *            rectangle.
     * @param sx1
     *            the x coordinate of the first corner of the source
     *            rectangle.
     * @param sy1
     *            the y coordinate of the first corner of the source
     *            rectangle.
     * @param sx2
     *            the x coordinate of the second corner of the source
     *            rectangle.
     * @param sy2
     *            the y coordinate of the second corner of the source
     *            rectangle.
     * @param observer
     *            the image observer to be notified as more of the image is
     *            converted.
     * @return the boolean value indicating whether or not all the image data
     *         has been loaded.
     */
    @Override
    public boolean drawImage(final Image image, final int dx1, final int dy1,
        final int dx2, final int dy2, final int sx1, final int sy1,
        final int sx2, final int sy2, final ImageObserver observer)
    {
        // As with drawImage0, the full argument list is built into the message on every call.
        this.outputDebugMsg("[Graphics2DWrapper]drawImage4(" + image + ", "
            + dx1 + ", " + dy1 + ", " + dx2 + ", " + dy2 + ", " + sx1 + ", "
            + sy1 + ", " + sx2 + ", " + sy2 + ", " + observer + ")");
        try
        {
            return this.m_graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1,
                sy1, sx2, sy2, observer);
        }
        finally
        {
            BDRootScene.notifyDirty();
        }
    }

    /**
     * Draws a line, using the current color, between the point (x1, y1) and
     * point (x2, y2) in this graphics context's coordinate system.
     * 
     * @param x1
     *            the first point's x coordinate.
     * @param y1
     *            the first point's y coordinate.
     * @param x2
     *            the second point's x coordinate.
     * @param y2
     *            the second point's y coordinate.
     */
    @Override
    public void drawLine(final int x1, final int y1, final int x2, final int y2)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawLine");
        this.m_graphics.drawLine(x1, y1, x2, y2);
        BDRootScene.notifyDirty();
    }

    /**
     * Draws the outline of an oval.
     * 
     * @param x
     *            the x coordinate of the upper left corner of the oval to be
     *            drawn.
     * @param y
     *            the y coordinate of the upper left corner of the oval to be
     *            drawn.
     * @param width
     *            the width of the oval to be drawn.
     * @param height
     *            the height of the oval to be drawn.
     */
    @Override
    public void drawOval(final int x, final int y, final int width,
        final int height)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawOval");
        this.m_graphics.drawOval(x, y, width, height);
        BDRootScene.notifyDirty();
    }

    /**
     * Draws a closed polygon defined by arrays of x and y coordinates.
     * 
     * @param xPoints
     *            an array of x points.
     * @param yPoints
     *            an array of y points.
     * @param nPoints
     *            a total number of points.
     */
    @Override
    public void drawPolygon(final int[] xPoints, final int[] yPoints,
        final int nPoints)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawPolygon");
        this.m_graphics.drawPolygon(xPoints, yPoints, nPoints);
        BDRootScene.notifyDirty();
    }

    /**
     * Draws a sequence of connected lines defined by arrays of x and y
     * coordinates.
     * 
     * @param xPoints
     *            an array of x points.
     * @param yPoints
     *            an array of y points.
     * @param nPoints
     *            a total number of points.
     */
    @Override
    public void drawPolyline(final int[] xPoints, final int[] yPoints,
        final int nPoints)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawPolyline");
        this.m_graphics.drawPolyline(xPoints, yPoints, nPoints);
        BDRootScene.notifyDirty();
    }

    /**
     * Draws an outlined round-cornered rectangle using this graphics context's
     * current color.
     * 
     * @param x
     *            the x coordinate of the rectangle to be drawn.
     * @param y
     *            the y coordinate of the rectangle to be drawn.
     * @param width
     *            the width of the rectangle to be drawn.
     * @param height
     *            the height of the rectangle to be drawn.
     * @param arcWidth
     *            the horizontal diameter of the arc at the four corners.
     * @param arcHeight
     *            the vertical diameter of the arc at the four corners.
     */
    @Override
    public void drawRoundRect(final int x, final int y, final int width,
        final int height, final int arcWidth, final int arcHeight)
    {
        // The argument list is built into the message on every call, traced or not.
        this.outputDebugMsg("[Graphics2DWrapper]drawRoundRect(" + x + ", " + y
            + ", " + width + ", " + height + ", " + arcWidth + ", " + arcHeight
            + ")");
        this.m_graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        BDRootScene.notifyDirty();
    }

    /**
     * Renders the text of the specified iterator applying its attributes in
     * accordance with the specification of the TextAttribute class.
     * 
     * @param iterator
     *            the iterator whose text is to be rendered.
     * @param x
     *            the x coordinate of the location where the iterator's text
     *            should be rendered.
     * @param y
     *            the y coordinate of the location where the iterator's text
     *            should be rendered.
     */
    @Override
    public void drawString(final AttributedCharacterIterator iterator,
        final int x, final int y)
    {
        this.outputDebugMsg("[Graphics2DWrapper]drawString1");
        this.m_graphics.drawString(iterator, x, y);
        BDRootScene.notifyDirty();
    }

    /**
     * Draws the text given by the specified string, using this graphics
     * context's current font and color.
     * 
     * @param str
     *            the string to be drawn.
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     */
    @Override
    public void drawString(final String str, final int x, final int y)
    {
        // A null string is traced as empty, that is as <>.
        this.outputDebugMsg("[Graphics2DWrapper]drawString = <"
            + ((str != null) ? str : "") + ">, position = (" + x + ", " + y
            + ")");

        // a null string draws nothing
        if (str == null)
        {
            // This returns before the delegate and before notifyDirty. A null string therefore
            // neither reaches the delegate nor marks the scene dirty.
            return;
        }

        this.m_graphics.drawString(str, x, y);
        BDRootScene.notifyDirty();
    }

    /**
     * Fills a circular or elliptical arc covering the specified rectangle.
     * 
     * @param x
     *            the x coordinate of the upper-left corner of the arc to be
     *            filled.
     * @param y
     *            the y coordinate of the upper-left corner of the arc to be
     *            filled.
     * @param width
     *            the width of the arc to be filled.
     * @param height
     *            the height of the arc to be filled.
     * @param startAngle
     *            the beginning angle.
     * @param arcAngle
     *            the angular extent of the arc, relative to the start angle.
     */
    @Override
    public void fillArc(final int x, final int y, final int width,
        final int height, final int startAngle, final int arcAngle)
    {
        this.outputDebugMsg("[Graphics2DWrapper]fillArc");
        this.m_graphics.fillArc(x, y, width, height, startAngle, arcAngle);
        BDRootScene.notifyDirty();
    }

    /**
     * Fills an oval bounded by the specified rectangle with the current color.
     * 
     * @param x
     *            the x coordinate of the upper left corner of the oval to be
     *            filled.
     * @param y
     *            the y coordinate of the upper left corner of the oval to be
     *            filled.
     * @param width
     *            the width of the oval to be filled.
     * @param height
     *            the height of the oval to be filled.
     */
    @Override
    public void fillOval(final int x, final int y, final int width,
        final int height)
    {
        this.outputDebugMsg("[Graphics2DWrapper]fillOval");
        this.m_graphics.fillOval(x, y, width, height);
        BDRootScene.notifyDirty();
    }

    /**
     * Fills a closed polygon defined by arrays of x and y coordinates.
     * 
     * @param xPoints
     *            an array of x points.
     * @param yPoints
     *            an array of y points.
     * @param nPoints
     *            a total number of points.
     */
    @Override
    public void fillPolygon(final int[] xPoints, final int[] yPoints,
        final int nPoints)
    {
        this.outputDebugMsg("[Graphics2DWrapper]fillPolygon");
        this.m_graphics.fillPolygon(xPoints, yPoints, nPoints);
        BDRootScene.notifyDirty();
    }

    /**
     * Fills the specified rectangle.
     * 
     * @param x
     *            the x coordinate of the rectangle to be filled.
     * @param y
     *            the y coordinate of the rectangle to be filled.
     * @param width
     *            the width of the rectangle to be filled.
     * @param height
     *            the height of the rectangle to be filled.
     */
    @Override
    public void fillRect(final int x, final int y, final int width,
        final int height)
    {
        this.outputDebugMsg("[Graphics2DWrapper]fillRect(" + x + ", " + y
            + ", " + width + "," + height + ")");
        this.m_graphics.fillRect(x, y, width, height);
        BDRootScene.notifyDirty();
    }

    /**
     * Fills the specified rounded corner rectangle with the current color.
     * 
     * @param x
     *            the x coordinate of the rectangle to be filled.
     * @param y
     *            the y coordinate of the rectangle to be filled.
     * @param width
     *            the width of the rectangle to be filled.
     * @param height
     *            the height of the rectangle to be filled.
     * @param arcWidth
     *            the horizontal diameter of the arc at the four corners.
     * @param arcHeight
     *            the vertical diameter of the arc at the four corners.
     */
    @Override
    public void fillRoundRect(final int x, final int y, final int width,
        final int height, final int arcWidth, final int arcHeight)
    {
        this.outputDebugMsg("[Graphics2DWrapper]fillRoundRect");
        this.m_graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        BDRootScene.notifyDirty();
    }

    /**
     * Returns an array containing the available composite rules.
     * 
     * @return an array containing the available composite rules.
     */
    @Override
    public int[] getAvailableCompositeRules()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getAvailableCompositeRules");
        return this.m_graphics.getAvailableCompositeRules();
    }

    /**
     * Gets the current clipping area.
     * 
     * @return a Shape object representing the current clipping area, or null if
     *         no clip is set.
     */
    @Override
    public Shape getClip()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getClip()");
        return this.m_graphics.getClip();
    }

    /**
     * Returns the bounding rectangle of the current clipping area.
     * 
     * @return a Rectangle representing the area, or null if no clip is set.
     */
    @Override
    public Rectangle getClipBounds()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getClipBounds");
        return this.m_graphics.getClipBounds();
    }

    /**
     * Gets this graphics context's current color.
     * 
     * @return this graphics context's current color.
     */
    @Override
    public Color getColor()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getColor");
        return this.m_graphics.getColor();
    }

    /**
     * Gets the current Composite in this Graphics2D Context.
     * 
     * @return the current Composite object in this Graphics2D.
     */
    @Override
    public Composite getComposite()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getComposite");
        return this.m_graphics.getComposite();
    }

    /**
     * Gets the device configuration for this Graphics2D object.
     * 
     * @return GraphicsConfiguration object describing this Graphics2D s
     *         destination device configuration.
     */
    @Override
    public GraphicsConfiguration getDeviceConfiguration()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getDeviceConfiguration");
        return this.m_graphics.getDeviceConfiguration();
    }

    /**
     * Gets the current DVBAlphaComposite for this DVBGraphics object.
     * 
     * @return the current DVBAlphaComposite object in this DVBGraphics.
     */
    @Override
    public DVBAlphaComposite getDVBComposite()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getDVBComposite()");
        return m_graphics.getDVBComposite();
    }

    /**
     * Gets the current font.
     * 
     * @return this graphics context's current font.
     */
    @Override
    public Font getFont()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getFont");
        return this.m_graphics.getFont();
    }

    /**
     * Gets the font metrics for the specified font.
     * 
     * @param font
     *            the specified font.
     * @return the font metrics for the specified font.
     */
    @Override
    public FontMetrics getFontMetrics(final Font font)
    {
        this.outputDebugMsg("[Graphics2DWrapper]getFontMetrics");
        return this.m_graphics.getFontMetrics(font);
    }

    /**
     * Returns the current Stroke in this Graphics2D.
     * 
     * @return the current Stroke object in this Graphics2D.
     */
    @Override
    public Stroke getStroke()
    {
        this.outputDebugMsg("[Graphics2DWrapper]getStroke");
        return this.m_graphics.getStroke();
    }

    /**
     * Sets the current clip to the rectangle specified by the given
     * coordinates.
     * 
     * @param x
     *            the x coordinate of the new clip rectangle.
     * @param y
     *            the y coordinate of the new clip rectangle.
     * @param width
     *            the width of the new clip rectangle.
     * @param height
     *            the height of the new clip rectangle.
     */
    @Override
    public void setClip(final int x, final int y, final int width,
        final int height)
    {
        this.outputDebugMsg("[Graphics2DWrapper]setClip(" + x + ", " + y
            + ", " + width + ", " + height + ")");
        // setClip replaces the clip rather than intersecting it as clipRect does. Neither marks
        // the scene dirty.
        this.m_graphics.setClip(x, y, width, height);
    }

    /**
     * Sets the current clip to the specified shape.
     * 
     * @param clip
     *            the shape to use to set the clip.
     */
    @Override
    public void setClip(final Shape clip)
    {
        this.outputDebugMsg("[Graphics2DWrapper]setClip(" + clip + ")");
        this.m_graphics.setClip(clip);
    }

    /**
     * Sets this graphics context's current color to the specified color.
     * 
     * @param color
     *            the new rendering color.
     */
    @Override
    public void setColor(final Color color)
    {
        // A null color is traced with alpha 0, and the null itself is still passed to the
        // delegate.
        this.outputDebugMsg("[Graphics2DWrapper]setColor(" + color + ", "
            + ((color != null) ? color.getAlpha() : 0) + ")");
        this.m_graphics.setColor(color);
    }

    /**
     * Sets the Composite for this DVBGraphics object.
     * 
     * @param comp
     *            the Composite object to be used for rendering.
     */
    @Override
    public void setComposite(final Composite comp)
    {
        this.outputDebugMsg("[Graphics2DWrapper]setComposite(" + comp + ")");
        this.m_graphics.setComposite(comp);
    }

    /**
     * Sets the DVBAlphaComposite object for this DVBGraphics object.
     * 
     * @param comp
     *            the DVBAlphaComposite object to be used for rendering.
     * @throws UnsupportedDrawingOperationException
     *             If some feature is not supported by the host system.
     */
    @Override
    public void setDVBComposite(final DVBAlphaComposite comp)
        throws UnsupportedDrawingOperationException
    {
        // comp.getRule() runs before the delegate is called, even with tracing off. A null comp
        // therefore throws NullPointerException here.
        this.outputDebugMsg("[Graphics2DWrapper]setDVBComposite("
            + comp.getRule() + ")");
        this.m_graphics.setDVBComposite(comp);
    }

    /**
     * Sets this graphics context's current font to the specified font.
     * 
     * @param font
     *            the new font.
     */
    @Override
    public void setFont(final Font font)
    {
        this.outputDebugMsg("[Graphics2DWrapper]setFont(" + font + ")");
        this.m_graphics.setFont(font);
    }

    /**
     * Sets the paint mode to overwrite the destination surface with the current
     * color.
     */
    @Override
    public void setPaintMode()
    {
        this.outputDebugMsg("[Graphics2DWrapper]setPaintMode");
        this.m_graphics.setPaintMode();
    }

    /**
     * Sets the Stroke for this DVBGraphics object.
     * 
     * @param s
     *            the Stroke object to be used for stroking a shape during
     *            rendering.
     */
    @Override
    public void setStroke(final Stroke s)
    {
        this.outputDebugMsg("[Graphics2DWrapper]setStroke");
        this.m_graphics.setStroke(s);
    }

    /**
     * Sets the paint mode to alternate between the current color and the new
     * specified color.
     * 
     * @param c1
     *            the specified color.
     */
    @Override
    public void setXORMode(final Color c1)
    {
        this.outputDebugMsg("[Graphics2DWrapper]setXORMode");
        // Switching mode only changes how later draws combine pixels, so nothing is marked dirty
        // here.
        this.m_graphics.setXORMode(c1);
    }

    /**
     * @return string representative.
     */
    @Override
    public String toString()
    {
        // The serial tells separate wrappers apart in the trace.
        return "Graphics2DWrapper( " + this.m_serial + ", " + this.m_graphics
            + " )";
    }

    /**
     * Translates the origin of the graphics context to the point (x, y) in the
     * current coordinate system.
     * 
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     */
    @Override
    public void translate(final int x, final int y)
    {
        this.outputDebugMsg("[Graphics2DWrapper]translate(" + x + ", " + y
            + ")");
        this.m_graphics.translate(x, y);
    }

    /**
     * Outputs the DVBGraphics-related debug message.
     * 
     * @param strMsg
     *            Message.
     */
    private void outputDebugMsg(final String strMsg)
    {
        // The class-wide flag is read once when the class loads. Changing the registry afterwards
        // does not switch tracing on or off.
        this.outputDebugMsg(strMsg, Graphics2DWrapper.s_DumpGraphicCommand);
    }

    /**
     * Outputs the DVBGraphics-related debug message.
     * 
     * @param strMsg
     *            Message.
     * @param isDump
     *            Whether dumping or not.
     */
    private void outputDebugMsg(final String strMsg, final boolean isDump)
    {
        // This runs on every forwarded call, traced or not. A wrapper nested inside another would
        // trace each command twice and notify dirty twice per draw.
        BDJAssert.doAssert(!(this.m_graphics instanceof Graphics2DWrapper),
            "[Graphics2DWrapper] m_graphis instanceof Graphics2DWrapper");
        if (isDump)
        {
            BDJTrace.info(strMsg);
        }
    }

    /**
     * Tells the root scene that a clean command has been issued.
     */
    private void setCleanCommand()
    {
        try
        {
            // Only NullPointerException is caught, whether it comes from a missing root scene or
            // from inside setCleanCommand. Any other exception reaches the clearRect caller.
            BDRootScene.getRootScene().setCleanCommand();
        }
        catch (final NullPointerException ex)
        {
            // ignored
        }
    }

    /**
     * Member: serial counter.
     */
    private static int s_serialCounter = 0;

    /**
     * Member: graphics.
     */
    private DVBGraphics m_graphics;

    /**
     * Member: serial number of this wrapper.
     */
    private final int m_serial = Graphics2DWrapper.s_serialCounter;
}
