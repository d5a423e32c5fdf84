/*
 * Holds each interaction state's text, image and frame content, plus alignment, background mode
 * and text layout manager, and hands painting and sizing to a replaceable look. Each setter stores
 * its value and calls repaint, so the look redraws with it. paint passes the current interaction
 * state to the look. Content arrays are indexed by state minus FIRST_STATE, so a state outside
 * FIRST_STATE..LAST_STATE raises IllegalArgumentException, except ALL_STATES in the content
 * setters.
 */
package org.havi.ui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Arrays;

/**
 * Base of the HAVi widgets that have content and a look. Content is kept per interaction state
 * (NORMAL_STATE .. DISABLED_ACTIONED_FOCUSED_STATE); a state without content of its own shows the
 * content of its fallback state, which the look resolves. Painting and sizes go to the look.
 */
public class HVisible extends HComponent implements HState
{
    private static final long serialVersionUID = -7349372424245707402L;

    public static final int HALIGN_LEFT = 0;
    public static final int HALIGN_CENTER = 1;
    public static final int HALIGN_RIGHT = 2;
    public static final int HALIGN_JUSTIFY = 3;
    public static final int VALIGN_TOP = 0;
    public static final int VALIGN_CENTER = 4;
    public static final int VALIGN_BOTTOM = 8;
    public static final int VALIGN_JUSTIFY = 12;
    public static final int NO_BACKGROUND_FILL = 0;
    public static final int BACKGROUND_FILL = 1;

    /**
     * One slot for each state value from FIRST_STATE to LAST_STATE inclusive; index maps a state
     * to its slot.
     */
    private static final int STATE_COUNT = LAST_STATE - FIRST_STATE + 1;

    private HLook m_look;
    private int m_interactionState = NORMAL_STATE;
    private final String[] m_textContent = new String[STATE_COUNT];
    private final Image[] m_graphicContent = new Image[STATE_COUNT];
    /**
     * Each state holds a whole frame array, stored by reference as the caller passed it.
     */
    private final Image[][] m_animateContent = new Image[STATE_COUNT][];
    /**
     * setTextLayoutManager accepts null; HTextLook then renders with a new
     * HDefaultTextLayoutManager.
     */
    private HTextLayoutManager m_textLayoutManager = new HDefaultTextLayoutManager();
    private int m_horizontalAlignment = HALIGN_CENTER;
    private int m_verticalAlignment = VALIGN_CENTER;
    private int m_backgroundMode = NO_BACKGROUND_FILL;

    public HVisible(HLook look, int x, int y, int width, int height)
    {
        super(x, y, width, height);
        // The look may be null; paint, isOpaque and the size getters all check for that.
        m_look = look;
        // key and focus events must reach processEvent even without AWT listeners
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * Accepts any look, null included; subclasses narrow the type by overriding and throwing
     * HInvalidLookException before calling this.
     */
    public void setLook(HLook look) throws HInvalidLookException
    {
        m_look = look;
        repaint();
    }

    /**
     * Paints through the look with the current interaction state; without a look nothing is drawn.
     */
    public void paint(Graphics g)
    {
        // The look is read once into a local so the null check and the call use the same look.
        HLook look = m_look;
        if (look != null)
            look.showLook(g, this, getInteractionState());
    }

    public void update(Graphics g)
    {
        // Goes straight to paint, so only the look decides what is drawn, including any
        // background.
        paint(g);
    }

    public int getInteractionState()
    {
        return m_interactionState;
    }

    /**
     * Only the three state bits are kept; NORMAL_STATE is always set.
     */
    protected void setInteractionState(int state)
    {
        // Bits outside ALL_STATES are dropped and NORMAL_STATE is ORed in. If the result equals
        // the current state, the method returns without a repaint.
        int newState = NORMAL_STATE | (state & ALL_STATES);
        if (newState == m_interactionState)
            return;
        m_interactionState = newState;
        repaint();
    }

    public void setTextContent(String string, int state)
    {
        setContent(m_textContent, string, state);
    }

    public String getTextContent(int state)
    {
        // Returns only this state's own slot, or null if none was set; falling back to another
        // state is left to the look.
        return m_textContent[index(state)];
    }

    public void setGraphicContent(Image image, int state)
    {
        setContent(m_graphicContent, image, state);
    }

    public Image getGraphicContent(int state)
    {
        return m_graphicContent[index(state)];
    }

    public void setAnimateContent(Image[] images, int state)
    {
        setContent(m_animateContent, images, state);
    }

    public Image[] getAnimateContent(int state)
    {
        return m_animateContent[index(state)];
    }

    public void setTextLayoutManager(HTextLayoutManager manager)
    {
        m_textLayoutManager = manager;
        repaint();
    }

    public HTextLayoutManager getTextLayoutManager()
    {
        return m_textLayoutManager;
    }

    public void setHorizontalAlignment(int halign)
    {
        // Horizontal values run 0..3 with no gaps, so a range check is enough. Vertical values are
        // spread out by steps of 4, so they are checked one by one.
        if (halign < HALIGN_LEFT || halign > HALIGN_JUSTIFY)
            throw new IllegalArgumentException("invalid horizontal alignment " + halign);
        m_horizontalAlignment = halign;
        repaint();
    }

    public int getHorizontalAlignment()
    {
        return m_horizontalAlignment;
    }

    public void setVerticalAlignment(int valign)
    {
        if (valign != VALIGN_TOP && valign != VALIGN_CENTER && valign != VALIGN_BOTTOM
                && valign != VALIGN_JUSTIFY)
            throw new IllegalArgumentException("invalid vertical alignment " + valign);
        m_verticalAlignment = valign;
        repaint();
    }

    public int getVerticalAlignment()
    {
        return m_verticalAlignment;
    }

    public void setBackgroundMode(int mode)
    {
        if (mode != NO_BACKGROUND_FILL && mode != BACKGROUND_FILL)
            throw new IllegalArgumentException("invalid background mode " + mode);
        m_backgroundMode = mode;
        repaint();
    }

    public int getBackgroundMode()
    {
        return m_backgroundMode;
    }

    public boolean isOpaque()
    {
        HLook look = m_look;
        // Without a look the widget reports itself as not opaque.
        return look != null && look.isOpaque(this);
    }

    public Dimension getPreferredSize()
    {
        HLook look = m_look;
        // Without a look the sizes come from HComponent.
        return (look != null) ? look.getPreferredSize(this) : super.getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
        HLook look = m_look;
        return (look != null) ? look.getMinimumSize(this) : super.getMinimumSize();
    }

    public Dimension getMaximumSize()
    {
        HLook look = m_look;
        return (look != null) ? look.getMaximumSize(this) : super.getMaximumSize();
    }

    /**
     * Sets the content of one state, or of every state for ALL_STATES.
     */
    private void setContent(Object[] contents, Object content, int state)
    {
        // ALL_STATES writes the same object into every slot. Any other invalid state throws in
        // index before the repaint.
        if (state == ALL_STATES)
            Arrays.fill(contents, content);
        else
            contents[index(state)] = content;
        repaint();
    }

    private static int index(int state)
    {
        // Only setContent treats ALL_STATES specially; getters pass it here like any other state.
        if (state < FIRST_STATE || state > LAST_STATE)
            throw new IllegalArgumentException("invalid state " + state);
        return state - FIRST_STATE;
    }
}
