/*
 * A focusable text component built on static text. Every constructor funnels into the six-argument
 * one. That constructor installs the current xlet context's default text look, creates the
 * navigation helper and copies the undefined text into the four focused states. Focus listeners,
 * sounds, traversal targets and navigation keys are all delegated to the helper.
 * processHFocusEvent applies the interaction state the helper computes from each focus event. The
 * default look is stored per xlet context, so setDefaultLook and getDefaultLook only affect the
 * calling xlet.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HText extends HStaticText implements HNavigable {
    private static final long serialVersionUID = 2167379360887637769L;

    /** The m navigable helper. */
    private HNavigableHelper m_navigableHelper;

    /**
     * Instantiates a new h text.
     *
     * @param contentStr
     *            the content str
     * @param undefStr
     *            the undef str
     * @param x
     *            the x
     * @param y
     *            the y
     * @param width
     *            the width
     * @param height
     *            the height
     */
    public HText(String contentStr, String undefStr, int x, int y, int width, int height) {
        super(contentStr, x, y, width, height);
        try {
            // The look is read once, at construction, so a later setDefaultLook call does not
            // change components that already exist.
            setLook(getDefaultLook());
        } catch (HInvalidLookException e) {
            BDJAssert.doAssert(false, "default look can't be set");
        }
        
        // Created after the look is set, and before the four-argument-tail constructors below set
        // fonts and colours.
        m_navigableHelper = new HNavigableHelper(this);
        // Only the focused states get the undefined text; the unfocused states keep contentStr.
        // HText(String) passes the same string for both, so every state shows it. HText() passes
        // null, so the focused states are left as the superclass set them.
        if (undefStr != null) {
            super.setTextContent(undefStr,  FOCUSED_STATE);
            super.setTextContent(undefStr,  ACTIONED_FOCUSED_STATE);
            super.setTextContent(undefStr,  DISABLED_FOCUSED_STATE);
            super.setTextContent(undefStr,  DISABLED_ACTIONED_FOCUSED_STATE);
        }
    }
    
    
    public HText() {
        this(null, null, 0, 0, 0, 0);
    }

    public HText(String text) {
        this(text, text, 0, 0,0,0);
    }
    
    public HText(String text, Font font, Color foreground, Color background, HTextLayoutManager layout){
        this(text, text, 0, 0, 0, 0, font, foreground, background, layout);
    }
    
    public HText(String text, int x, int y, int width, int height) {
        this(text, text, x, y, width, height);
    }

    public HText(String text, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager layout) {
        this(text, text, x, y, width, height, font, foreground, background, layout);
    }
    
    public HText(String text, String undefinedText){
        this(text, undefinedText, 0, 0, 0, 0);
    }

    public HText(String text, String undefinedText, Font font, Color foreground, Color background, HTextLayoutManager layout) {
        this(text, undefinedText, 0, 0, 0, 0, font, foreground, background, layout);
    }
    
    /**
     * Font, colours and layout manager are applied after the look is installed, so these explicit
     * values are set last.
     */
    public HText(String text, String undefinedText, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager layout) {
        this(text, undefinedText, x, y, width, height);
        setFont(font);
        setForeground(foreground);
        setBackground(background);
        setTextLayoutManager(layout);
    }
    
    static public HTextLook getDefaultLook() {
        MainXletContext xletContext = MainXletContext.getCurrentContext();
        return xletContext.m_defaultLookStore.getHTextDefaultLook();
    }
    
    static public void setDefaultLook(HTextLook look) {
        MainXletContext xletContext = MainXletContext.getCurrentContext();
        xletContext.m_defaultLookStore.setHTextDefaultLook(look);
    }
    
    /**
     * Returns true whether or not the component is enabled.
     */
    public boolean isFocusable(){
        return true;
    }
    
    public void addHFocusListener(HFocusListener hfocuslistener) {
        m_navigableHelper.addHFocusListener(hfocuslistener);

    }
    public HSound getGainFocusSound() {
        return m_navigableHelper.getGainFocusSound();
    }
    public HSound getLoseFocusSound() {
        return m_navigableHelper.getLoseFocusSound();
    }
    public HNavigable getMove(int direction) {
        return m_navigableHelper.getMove(direction);
    }
    public int[] getNavigationKeys() {
        return m_navigableHelper.getNavigationKeys();
    }
    public boolean isSelected() {
        return m_navigableHelper.isSelected();
    }

    public void processHFocusEvent(HFocusEvent hfocusevent) {
        // The helper turns the focus event into a new interaction state, and that state is applied
        // to this component.
        int newState = m_navigableHelper.processHFocusEventHelper(hfocusevent);
        setInteractionState(newState);
    }
    public void removeHFocusListener(HFocusListener hfocuslistener) {
        m_navigableHelper.removeHFocusListener(hfocuslistener);
    }

    public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left,
            HNavigable right) {
        m_navigableHelper.setFocusTraversal(up, down, left, right);
    }
    public void setGainFocusSound(HSound hsound) {
        m_navigableHelper.setGainFocusSound(hsound);
    }
    public void setLoseFocusSound(HSound hsound) {
        m_navigableHelper.setLoseFocusSound(hsound);
    }

    public void setMove(int direction, HNavigable target) {
        m_navigableHelper.setMove(direction, target);
    }
}
