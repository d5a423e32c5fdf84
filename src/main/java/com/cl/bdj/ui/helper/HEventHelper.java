package com.cl.bdj.ui.helper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import org.havi.ui.HActionable;
import org.havi.ui.HNavigable;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HFocusEvent;

/**
 * Turns the AWT events of HAVi components into HAVi behaviour: navigation keys move the focus to
 * the HNavigable target of the key, ENTER actions an HActionable, and focus changes reach
 * HNavigable.processHFocusEvent. Scene shortcut keys are BDRootScene.eventDispatched's.
 */
public final class HEventHelper
{
    /**
     * @return true when the event was used here (the caller then treats it as consumed)
     */
    public static boolean processEvent(Component component, AWTEvent event)
    {
        if (event instanceof KeyEvent)
            return processKeyEvent(component, (KeyEvent) event);
        if (event instanceof FocusEvent)
            return processFocusEvent(component, (FocusEvent) event);
        return false;
    }

    private static boolean processKeyEvent(Component component, KeyEvent event)
    {
        if (event.getID() != KeyEvent.KEY_PRESSED || event.isConsumed())
            return false;
        int keyCode = event.getKeyCode();

        if (component instanceof HNavigable)
        {
            HNavigable target = ((HNavigable) component).getMove(keyCode);
            if (target instanceof Component && target != component)
            {
                ((Component) target).requestFocus();
                return true;
            }
        }

        if (keyCode == KeyEvent.VK_ENTER && component instanceof HActionable)
        {
            action((HActionable) component);
            return true;
        }
        return false;
    }

    /**
     * Plain AWT focus gains and losses become HFocusEvents; an HFocusEvent is passed on as it is
     * (whatever its id).
     */
    private static boolean processFocusEvent(Component component, FocusEvent event)
    {
        if (!(component instanceof HNavigable))
            return false;
        HFocusEvent focusEvent;
        if (event instanceof HFocusEvent)
        {
            focusEvent = (HFocusEvent) event;
        }
        else if (event.getID() == FocusEvent.FOCUS_GAINED || event.getID() == FocusEvent.FOCUS_LOST)
        {
            focusEvent = new HFocusEvent(component, event.getID());
        }
        else
        {
            return false;
        }
        ((HNavigable) component).processHFocusEvent(focusEvent);
        return true;
    }

    private static void action(HActionable actionable)
    {
        actionable.processHActionEvent(new HActionEvent(actionable, ActionEvent.ACTION_PERFORMED,
                actionable.getActionCommand()));
    }

    private HEventHelper()
    {
    }
}
