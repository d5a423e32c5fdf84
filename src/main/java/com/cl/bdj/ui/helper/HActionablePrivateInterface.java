package com.cl.bdj.ui.helper;

/**
 * Lets HActionableHelper change the interaction state of the widget it serves, which HAVi keeps
 * protected.
 */
public interface HActionablePrivateInterface
{
    void privateSetInteractionState(int state);
}
