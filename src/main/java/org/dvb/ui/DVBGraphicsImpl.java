/*
 * Adapts a Java 2D Graphics2D to the DVBGraphics API by forwarding calls to the wrapped context
 * m_g. It overrides every Graphics2D method that DVBGraphics gives a fallback body to, so those
 * bodies (pixel-centered strokes, temporary images for transforms, Color-only paint, integer-only
 * translation) never run here. All drawing state lives in m_g except the sample model type, which
 * stays in the inherited DVBGraphics field. DVB composites are converted to and from
 * AlphaComposite on every call rather than cached, and an Image argument that is a
 * DVBBufferedImage is unwrapped to its pixel image before m_g sees it.
 */
package org.dvb.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The platform's DVBGraphics: a Java 2D Graphics2D (e.g. from BufferedImage.createGraphics)
 * seen as a DVBGraphics. Every call goes to that Graphics2D; the DVB composite rules are the Java
 * 2D AlphaComposite rules of the same numbers (CLEAR 1 .. DST_OUT 8), all of which Java 2D
 * supports on any surface.
 */
public class DVBGraphicsImpl extends DVBGraphics {
    /**
     * Listed in rule order; getAvailableCompositeRules hands out a clone, so a caller that writes
     * into the returned array cannot change what later callers see.
     */
    private static final int[] COMPOSITE_RULES = new int[] {
        DVBAlphaComposite.CLEAR, DVBAlphaComposite.SRC, DVBAlphaComposite.SRC_OVER,
        DVBAlphaComposite.DST_OVER, DVBAlphaComposite.SRC_IN, DVBAlphaComposite.DST_IN,
        DVBAlphaComposite.SRC_OUT, DVBAlphaComposite.DST_OUT };

    /**
     * Holds the color, font, clip, composite, stroke, transform, background and hints, so the
     * m_background and m_hints fields of DVBGraphics stay unused for this class.
     */
    private final Graphics2D m_g;

    /**
     * Rejecting null here lets every delegating method dereference m_g without its own check.
     */
    public DVBGraphicsImpl(Graphics2D g) {
        if (g == null) {
            throw new NullPointerException("null graphics");
        }
        m_g = g;
    }

    /** A DVBBufferedImage is drawn as the BufferedImage that holds its pixels. */
    private static Image pixels(Image img) {
        // Applied only in the drawImage overloads that take an Image; drawImage with a
        // BufferedImageOp and drawRenderedImage pass their argument to m_g unchanged.
        return (img instanceof DVBBufferedImage) ? ((DVBBufferedImage) img).getImage() : img;
    }

    // DVB

    public int[] getAvailableCompositeRules() {
        return COMPOSITE_RULES.clone();
    }

    /**
     * Reads m_g's composite on each call, so a change made through setComposite, setPaintMode or
     * setXORMode is reflected at once.
     */
    public DVBAlphaComposite getDVBComposite() {
        Composite composite = m_g.getComposite();
        if (composite instanceof AlphaComposite) {
            AlphaComposite alpha = (AlphaComposite) composite;
            int rule = alpha.getRule();
            // Java 2D rules beyond DST_OUT, such as AlphaComposite.SRC_ATOP (10), have no DVB
            // counterpart and fall through to null; the alpha of an accepted rule is carried into
            // the DVB instance.
            if (rule >= DVBAlphaComposite.CLEAR && rule <= DVBAlphaComposite.DST_OUT) {
                return DVBAlphaComposite.getInstance(rule, alpha.getAlpha());
            }
        }
        // XOR mode, or a Java 2D rule DVB does not have
        return null;
    }

    /**
     * comp must not be null, since its rule is read first; the resulting AlphaComposite replaces
     * whatever m_g had, including an XOR mode set earlier.
     */
    public void setDVBComposite(DVBAlphaComposite comp) throws UnsupportedDrawingOperationException {
        // every DVB rule (1..8, as DVBAlphaComposite guarantees) is available, so this never throws
        m_g.setComposite(AlphaComposite.getInstance(comp.getRule(), comp.getAlpha()));
    }

    // Graphics

    public Graphics create() {
        // m_g.create gives the copy its own clip, transform and colour state over the same
        // surface, so later changes on either context do not affect the other.
        DVBGraphicsImpl copy = new DVBGraphicsImpl((Graphics2D) m_g.create());
        // The sample model type is not part of m_g, so without this the copy would fall back to
        // the TYPE_ADVANCED default.
        copy.setType(getType());
        return copy;
    }

    public void translate(int x, int y) {
        m_g.translate(x, y);
    }

    public Color getColor() {
        return m_g.getColor();
    }

    public void setColor(Color c) {
        m_g.setColor(c);
    }

    public void setPaintMode() {
        m_g.setPaintMode();
    }

    public void setXORMode(Color c1) {
        m_g.setXORMode(c1);
    }

    public Font getFont() {
        return m_g.getFont();
    }

    public void setFont(Font font) {
        m_g.setFont(font);
    }

    public FontMetrics getFontMetrics(Font f) {
        return m_g.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        return m_g.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        m_g.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        m_g.setClip(x, y, width, height);
    }

    public Shape getClip() {
        return m_g.getClip();
    }

    public void setClip(Shape clip) {
        m_g.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        m_g.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        m_g.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        m_g.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        m_g.drawRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
        m_g.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        m_g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        m_g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        m_g.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
        m_g.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        m_g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        m_g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        m_g.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        m_g.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        m_g.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void drawString(String str, int x, int y) {
        m_g.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        m_g.drawString(iterator, x, y);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Each image drawImage overload unwraps through pixels first, so a DVBBufferedImage draws
        // the same way as its BufferedImage.
        return m_g.drawImage(pixels(img), x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height,
            ImageObserver observer) {
        return m_g.drawImage(pixels(img), x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return m_g.drawImage(pixels(img), x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
            ImageObserver observer) {
        return m_g.drawImage(pixels(img), x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, ImageObserver observer) {
        return m_g.drawImage(pixels(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return m_g.drawImage(pixels(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    /**
     * Disposes only this context's m_g; a context obtained from create holds its own m_g and stays
     * usable after its source is disposed.
     */
    public void dispose() {
        m_g.dispose();
    }

    // Graphics2D

    public void draw(Shape s) {
        // m_g strokes the shape with its own stroke and pixel rules, not the half-pixel shift and
        // fillRect path of DVBGraphics.draw.
        m_g.draw(s);
    }

    public void fill(Shape s) {
        m_g.fill(s);
    }

    public void clip(Shape s) {
        m_g.clip(s);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return m_g.hit(rect, s, onStroke);
    }

    public void drawString(String str, float x, float y) {
        m_g.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        m_g.drawString(iterator, x, y);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        m_g.drawGlyphVector(g, x, y);
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        // Java 2D applies any transform directly; no temporary ARGB image is built as in
        // DVBGraphics.
        return m_g.drawImage(pixels(img), xform, obs);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        m_g.drawImage(img, op, x, y);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        m_g.drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        m_g.drawRenderableImage(img, xform);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return m_g.getDeviceConfiguration();
    }

    public void setComposite(Composite comp) {
        m_g.setComposite(comp);
    }

    public Composite getComposite() {
        return m_g.getComposite();
    }

    /**
     * Any Paint, such as a GradientPaint, is accepted here, where the DVBGraphics body would throw
     * for anything but a Color.
     */
    public void setPaint(Paint paint) {
        m_g.setPaint(paint);
    }

    public Paint getPaint() {
        return m_g.getPaint();
    }

    public void setStroke(Stroke s) {
        m_g.setStroke(s);
    }

    public Stroke getStroke() {
        return m_g.getStroke();
    }

    /**
     * Stored in m_g, so clearRect uses it.
     */
    public void setBackground(Color color) {
        m_g.setBackground(color);
    }

    public Color getBackground() {
        return m_g.getBackground();
    }

    public FontRenderContext getFontRenderContext() {
        return m_g.getFontRenderContext();
    }

    /**
     * Hints go to m_g and getRenderingHints returns m_g's set, so they can affect how m_g renders.
     */
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        m_g.setRenderingHint(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return m_g.getRenderingHint(hintKey);
    }

    public void setRenderingHints(Map<?, ?> hints) {
        m_g.setRenderingHints(hints);
    }

    public void addRenderingHints(Map<?, ?> hints) {
        m_g.addRenderingHints(hints);
    }

    public RenderingHints getRenderingHints() {
        return m_g.getRenderingHints();
    }

    /**
     * A fractional offset reaches m_g as is: translate(0.5, 0) shifts by half a pixel, where
     * DVBGraphics would round it to 1.
     */
    public void translate(double tx, double ty) {
        m_g.translate(tx, ty);
    }

    public void rotate(double theta) {
        m_g.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        m_g.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        m_g.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        m_g.shear(shx, shy);
    }

    /**
     * Any AffineTransform is accepted, including rotations and scales, where DVBGraphics throws
     * UnsupportedOperationException for anything beyond a translation.
     */
    public void transform(AffineTransform tx) {
        m_g.transform(tx);
    }

    public void setTransform(AffineTransform tx) {
        m_g.setTransform(tx);
    }

    /**
     * Returns m_g's current transform, so it can be saved and later restored with setTransform.
     */
    public AffineTransform getTransform() {
        return m_g.getTransform();
    }

    public String toString() {
        return "DVBGraphicsImpl(" + m_g + ")";
    }
}
