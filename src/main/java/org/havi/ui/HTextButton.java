/*
 * A text component that fires actions. Constructors funnel into the five-argument one. It runs the
 * HText constructor with the same string as content and undefined text, then swaps in the button
 * default look, creates the action helper and uses the text as the initial action command.
 * Listeners, the command and the action sound are stored in the helper. processHActionEvent
 * forwards events only while the button is enabled.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.ui.helper.HActionableHelper;
import com.cl.bdj.ui.helper.HActionablePrivateInterface;
import com.cl.bdj.util.BDJAssert;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public class HTextButton extends HText implements HActionable, HActionablePrivateInterface {
    private static final long serialVersionUID = -3410278469715162650L;

    /** The _action helper. */
    private HActionableHelper m_actionHelper;

    public HTextButton() {
        this(null, 0, 0, 0, 0);
    }

    public HTextButton(String text) {
        this(text, 0, 0, 0, 0);
    }

    public HTextButton(String text, Font font, Color foreground, Color background,
            HTextLayoutManager layout) {
        this(text, 0, 0, 0, 0, font, foreground, background, layout);
    }

    public HTextButton(String text, int x, int y, int width, int height) {
        // The HText constructor already installs the text default look. The next step replaces it
        // with the button default from the current context.
        super(text, x, y, width, height);
        try {
            setLook(getDefaultLook());
        } catch (HInvalidLookException e) {
            BDJAssert.doAssert(false, "default look can't be set");
        }
        m_actionHelper = new HActionableHelper(this);
        // The action command starts equal to the label, so a button built with "OK" reports "OK"
        // until setActionCommand changes it.
        setActionCommand(text);
    }

    public HTextButton(String text, int x, int y, int width, int height, Font font,
            Color foreground, Color background, HTextLayoutManager layout) {
        this(text, x, y, width, height);
        setFont(font);
        setForeground(foreground);
        setBackground(background);
        setTextLayoutManager(layout);
    }

    static public HTextLook getDefaultLook() {
        MainXletContext xletContext = MainXletContext.getCurrentContext();
        return xletContext.m_defaultLookStore.getHTextButtonDefaultLook();
    }

    static public void setDefaultLook(HTextLook look) {
        MainXletContext xletContext = MainXletContext.getCurrentContext();
        xletContext.m_defaultLookStore.setHTextButtonDefaultLook(look);

    }

    public void addHActionListener(HActionListener listener) {
        m_actionHelper.addHActionListener(listener);
    }

    public String getActionCommand() {
        return m_actionHelper.getActionCommand();
    }

    public HSound getActionSound() {
        return m_actionHelper.getActionSound();
    }

    /**
     * Exposes the protected setInteractionState through the private interface. processHActionEvent
     * passes this object to the helper as that interface.
     */
    public void privateSetInteractionState(int state) {
        setInteractionState(state);
    }

    public void processHActionEvent(HActionEvent hActionEvent) {
        // A disabled button drops the event before the helper, and so its listeners, see it.
        if (!isEnabled()) {
            return;
        }
        m_actionHelper.processHActionEvent(hActionEvent, this);
    }

    public void removeHActionListener(HActionListener listener) {
        m_actionHelper.removeHActionListener(listener);
    }

    public void setActionCommand(String actionCommand) {
        m_actionHelper.setActionCommand(actionCommand);
    }

    public void setActionSound(HSound actionSound) {
        m_actionHelper.setActionSound(actionSound);
    }
}
