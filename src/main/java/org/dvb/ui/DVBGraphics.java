package org.dvb.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics context with DVB alpha compositing. Every Graphics of the platform is a DVBGraphics;
 * DVBGraphicsImpl wraps a Java 2D Graphics2D into one.
 *
 * <p>
 * A subclass must implement the java.awt.Graphics methods, getComposite / setComposite,
 * getStroke / setStroke, getDeviceConfiguration and the three DVB composite methods. The other
 * Graphics2D methods have bodies here, built on those: shapes, glyphs and float-positioned text
 * are filled through the clip and fillRect, transformed images are drawn through a temporary
 * image, the paint is the color, and the background and rendering hints are kept here. Only
 * integer translations reach the subclass, so the other transforms are not available unless the
 * subclass overrides them (DVBGraphicsImpl does).
 */
public abstract class DVBGraphics extends Graphics2D {
    /** Sample model type of the drawing surface (DVBBufferedImage.TYPE_BASE or TYPE_ADVANCED). */
    private int m_type = DVBBufferedImage.TYPE_ADVANCED;

    private Color m_background = Color.black;

    private final RenderingHints m_hints = new RenderingHints(null);

    protected DVBGraphics() {
    }

    /**
     * @return the DVBAlphaComposite rules this context supports
     */
    public abstract int[] getAvailableCompositeRules();

    /**
     * @return the current composite, or null if the current composite is not a DVB rule (e.g.
     *         XOR mode)
     */
    public abstract DVBAlphaComposite getDVBComposite();

    /**
     * @throws UnsupportedDrawingOperationException if the rule is not one of
     *             getAvailableCompositeRules
     */
    public abstract void setDVBComposite(DVBAlphaComposite comp)
            throws UnsupportedDrawingOperationException;

    /**
     * @return the sample model type of the drawing surface
     */
    public int getType() {
        return m_type;
    }

    /**
     * Sets the sample model type of the drawing surface (used by DVBBufferedImage).
     */
    public void setType(int type) {
        m_type = type;
    }

    // Graphics2D members built on the Graphics primitives

    public void draw(Shape s) {
        // the path goes through pixel centers, as in Java 2D's normalized (aliased) drawing
        Shape centered = AffineTransform.getTranslateInstance(0.5, 0.5).createTransformedShape(s);
        fill(getStroke().createStrokedShape(centered));
    }

    public void fill(Shape s) {
        Shape oldClip = getClip();
        clip(s);
        Rectangle bounds = s.getBounds();
        fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        setClip(oldClip);
    }

    public void clip(Shape s) {
        Shape clip = getClip();
        if (s == null || clip == null) {
            setClip(s);
            return;
        }
        Area area = new Area(clip);
        area.intersect(new Area(s));
        setClip(area);
    }

    /**
     * Tests in user space.
     */
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        if (onStroke) {
            s = getStroke().createStrokedShape(s);
        }
        return s.intersects(rect);
    }

    public void drawString(String str, float x, float y) {
        drawString(str, Math.round(x), Math.round(y));
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        drawString(iterator, Math.round(x), Math.round(y));
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        fill(g.getOutline(x, y));
    }

    public boolean drawImage(java.awt.Image img, AffineTransform xform, ImageObserver obs) {
        if (img == null) {
            return true;
        }
        if (xform == null || xform.isIdentity()) {
            return drawImage(img, 0, 0, obs);
        }
        int width = img.getWidth(obs);
        int height = img.getHeight(obs);
        if (width < 0 || height < 0) {
            // not loaded yet; the observer is told when it is
            return false;
        }
        Rectangle bounds = xform.createTransformedShape(new Rectangle(0, 0, width, height))
                .getBounds();
        if (bounds.isEmpty()) {
            return true;
        }
        // transform into a temporary image, then draw that with the subclass
        BufferedImage transformed = new BufferedImage(bounds.width, bounds.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = transformed.createGraphics();
        g.translate(-bounds.x, -bounds.y);
        g.transform(xform);
        boolean complete = g.drawImage(img, 0, 0, obs);
        g.dispose();
        drawImage(transformed, bounds.x, bounds.y, null);
        return complete;
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        drawImage((op == null) ? img : op.filter(img, null), x, y, null);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        BufferedImage image;
        if (img instanceof BufferedImage) {
            image = (BufferedImage) img;
        } else {
            ColorModel cm = img.getColorModel();
            image = new BufferedImage(cm,
                    img.copyData(cm.createCompatibleWritableRaster(img.getWidth(),
                            img.getHeight())),
                    cm.isAlphaPremultiplied(), null);
        }
        drawImage(image, xform, null);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        drawRenderedImage(img.createDefaultRendering(), xform);
    }

    /**
     * Only a Color can be used as paint here; null is ignored.
     */
    public void setPaint(Paint paint) {
        if (paint == null) {
            return;
        }
        if (!(paint instanceof Color)) {
            throw new UnsupportedOperationException("only Color paints are supported");
        }
        setColor((Color) paint);
    }

    public Paint getPaint() {
        return getColor();
    }

    public void setBackground(Color color) {
        m_background = color;
    }

    public Color getBackground() {
        return m_background;
    }

    public FontRenderContext getFontRenderContext() {
        return getFontMetrics(getFont()).getFontRenderContext();
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        m_hints.put(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return m_hints.get(hintKey);
    }

    public void setRenderingHints(Map<?, ?> hints) {
        m_hints.clear();
        m_hints.putAll(hints);
    }

    public void addRenderingHints(Map<?, ?> hints) {
        m_hints.putAll(hints);
    }

    public RenderingHints getRenderingHints() {
        return (RenderingHints) m_hints.clone();
    }

    public void translate(double tx, double ty) {
        translate((int) Math.round(tx), (int) Math.round(ty));
    }

    /**
     * Only a pure translation can be applied here.
     */
    public void transform(AffineTransform tx) {
        if (tx.getType() != AffineTransform.TYPE_IDENTITY
                && tx.getType() != AffineTransform.TYPE_TRANSLATION) {
            throw unsupportedTransform();
        }
        translate(tx.getTranslateX(), tx.getTranslateY());
    }

    public void rotate(double theta) {
        throw unsupportedTransform();
    }

    public void rotate(double theta, double x, double y) {
        throw unsupportedTransform();
    }

    public void scale(double sx, double sy) {
        throw unsupportedTransform();
    }

    public void shear(double shx, double shy) {
        throw unsupportedTransform();
    }

    public void setTransform(AffineTransform tx) {
        throw unsupportedTransform();
    }

    public AffineTransform getTransform() {
        throw unsupportedTransform();
    }

    private UnsupportedOperationException unsupportedTransform() {
        return new UnsupportedOperationException("only integer translations are supported by "
                + getClass().getName());
    }
}
