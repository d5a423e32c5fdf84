package com.cl.bdj.ui.helper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import org.havi.ui.HExtendedLook;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

/**
 * Common part of the default looks. showLook fills the background (BACKGROUND_FILL mode), draws
 * the focus border, then calls renderVisible, which the looks with content override. Sizes are
 * the largest content of all states plus the border insets.
 */
public abstract class HDefaultLookHelper implements HExtendedLook
{
    /** Width of the border drawn around a focused widget, and of the insets. */
    private static final int BORDER_WIDTH = 2;

    /** Content fallback of HAVi, indexed by state - NORMAL_STATE; -1 ends the chain. */
    private static final int[] FALLBACK_STATES = { -1, 0x80, 0x81, 0x81, 0x80, 0x84, 0x82, 0x84 };

    /**
     * @return the state whose content a state without content shows, or -1 for NORMAL_STATE
     */
    public static int getFallbackState(int state)
    {
        if (state < HState.FIRST_STATE || state > HState.LAST_STATE)
            return -1;
        return FALLBACK_STATES[state - HState.FIRST_STATE];
    }

    /**
     * @return the text of the state, or of the first state in its fallback chain that has one
     */
    public static String getTextContent(HVisible visible, int state)
    {
        for (int s = state; s != -1; s = getFallbackState(s))
        {
            String text = visible.getTextContent(s);
            if (text != null)
                return text;
        }
        return null;
    }

    /**
     * @return the frames of the state, or of the first state in its fallback chain that has some
     */
    public static Image[] getAnimateContent(HVisible visible, int state)
    {
        for (int s = state; s != -1; s = getFallbackState(s))
        {
            Image[] frames = visible.getAnimateContent(s);
            if (frames != null && frames.length > 0)
                return frames;
        }
        return null;
    }

    public void showLook(Graphics g, HVisible visible, int state)
    {
        fillBackground(g, visible, state);
        renderBorders(g, visible, state);
        renderVisible(g, visible, state);
    }

    public void fillBackground(Graphics g, HVisible visible, int state)
    {
        Color background = visible.getBackground();
        if (visible.getBackgroundMode() == HVisible.BACKGROUND_FILL && background != null)
        {
            g.setColor(background);
            g.fillRect(0, 0, visible.getWidth(), visible.getHeight());
        }
    }

    /**
     * A focused widget gets a border in its foreground colour.
     */
    public void renderBorders(Graphics g, HVisible visible, int state)
    {
        Color foreground = visible.getForeground();
        if ((state & HState.FOCUSED_STATE_BIT) == 0 || foreground == null)
            return;
        g.setColor(foreground);
        for (int i = 0; i < BORDER_WIDTH; i++)
        {
            g.drawRect(i, i, visible.getWidth() - 1 - 2 * i, visible.getHeight() - 1 - 2 * i);
        }
    }

    /**
     * Draws nothing: a look without content of its own shows only the background and border.
     */
    public void renderVisible(Graphics g, HVisible visible, int state)
    {
    }

    public Insets getInsets(HVisible visible)
    {
        return new Insets(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH);
    }

    public boolean isOpaque(HVisible visible)
    {
        Color background = visible.getBackground();
        return visible.getBackgroundMode() == HVisible.BACKGROUND_FILL && background != null
                && background.getAlpha() == 255;
    }

    public Dimension getMinimumSize(HVisible visible)
    {
        return getPreferredSize(visible);
    }

    public Dimension getMaximumSize(HVisible visible)
    {
        return getPreferredSize(visible);
    }

    public Dimension getPreferredSize(HVisible visible)
    {
        Dimension size = getContentSize(visible);
        Insets insets = getInsets(visible);
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    /**
     * The largest extent of the text, image and animation content over all states.
     */
    protected Dimension getContentSize(HVisible visible)
    {
        Dimension size = new Dimension(0, 0);
        Font font = visible.getFont();
        FontMetrics metrics = (font == null) ? null : visible.getFontMetrics(font);
        for (int state = HState.FIRST_STATE; state <= HState.LAST_STATE; state++)
        {
            String text = visible.getTextContent(state);
            if (text != null && metrics != null)
            {
                String[] lines = text.split("\n", -1);
                for (int i = 0; i < lines.length; i++)
                {
                    size.width = Math.max(size.width, metrics.stringWidth(lines[i]));
                }
                size.height = Math.max(size.height, lines.length * metrics.getHeight());
            }
            addImageSize(size, visible.getGraphicContent(state), visible);
            Image[] frames = visible.getAnimateContent(state);
            for (int i = 0; frames != null && i < frames.length; i++)
            {
                addImageSize(size, frames[i], visible);
            }
        }
        return size;
    }

    private static void addImageSize(Dimension size, Image image, HVisible visible)
    {
        if (image == null)
            return;
        size.width = Math.max(size.width, image.getWidth(visible));
        size.height = Math.max(size.height, image.getHeight(visible));
    }
}
