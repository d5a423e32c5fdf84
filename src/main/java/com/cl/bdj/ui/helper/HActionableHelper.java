package com.cl.bdj.ui.helper;

import java.util.Vector;

import org.havi.ui.HActionable;
import org.havi.ui.HSound;
import org.havi.ui.HState;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

/**
 * Holds the action listeners, action command and action sound of one HActionable widget, and runs
 * its actions.
 */
public class HActionableHelper
{
    private final HActionable m_component;
    private final Vector m_listeners = new Vector();
    private String m_actionCommand = null;
    private HSound m_actionSound = null;

    public HActionableHelper(HActionable component)
    {
        m_component = component;
    }

    public void addHActionListener(HActionListener listener)
    {
        if (listener != null && !m_listeners.contains(listener))
        {
            m_listeners.addElement(listener);
        }
    }

    public void removeHActionListener(HActionListener listener)
    {
        m_listeners.removeElement(listener);
    }

    public String getActionCommand()
    {
        return m_actionCommand;
    }

    public void setActionCommand(String command)
    {
        m_actionCommand = command;
    }

    public HSound getActionSound()
    {
        return m_actionSound;
    }

    public void setActionSound(HSound sound)
    {
        m_actionSound = sound;
    }

    /**
     * Puts the widget in its actioned state, plays the action sound, tells every listener on the
     * calling thread, then gives the actioned bit back the value it had before.
     */
    public void processHActionEvent(HActionEvent event, HActionablePrivateInterface target)
    {
        int before = HState.NORMAL_STATE;
        if (m_component instanceof HVisible)
        {
            before = ((HVisible) m_component).getInteractionState();
        }
        target.privateSetInteractionState(before | HState.ACTIONED_STATE_BIT);

        if (m_actionSound != null)
        {
            m_actionSound.play();
        }

        Object[] listeners = m_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            ((HActionListener) listeners[i]).actionPerformed(event);
        }

        int now = before;
        if (m_component instanceof HVisible)
        {
            now = ((HVisible) m_component).getInteractionState();
        }
        target.privateSetInteractionState((now & ~HState.ACTIONED_STATE_BIT)
                | (before & HState.ACTIONED_STATE_BIT));
    }
}
