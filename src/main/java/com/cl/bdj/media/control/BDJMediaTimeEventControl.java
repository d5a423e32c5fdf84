/*
 * Registers and cancels media-time notifications by forwarding them to the BDJMediaEventManager;
 * the two-argument form uses play item index 0.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJMediaEventManager;

import java.awt.Component;

import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;

public class BDJMediaTimeEventControl implements MediaTimeEventControl, ActiveControl
{
    private BDJMediaEventManager m_eventMgr = null;

    private int m_nResourceId = 255;

    public BDJMediaTimeEventControl( BDJMediaEventManager eventMgr)
    {
        m_eventMgr = eventMgr;
    }

//////////////////////////////////////////////////////////////////////////////
// implement ActiveControl
//////////////////////////////////////////////////////////////////////////////

    public void activeControl( int nResourceId)
    {
        m_nResourceId = nResourceId;
    }

//////////////////////////////////////////////////////////////////////////////
// implement Control
//////////////////////////////////////////////////////////////////////////////

    public Component getControlComponent()
    {
        return null;
    }

//////////////////////////////////////////////////////////////////////////////
// implement MediaTimeEventControl
//////////////////////////////////////////////////////////////////////////////

    public void notifyWhen( MediaTimeEventListener listener, long pts)
    {
        // Uses play item index 0.
        notifyWhen( listener, pts, 0);
    }

    public void notifyWhen( MediaTimeEventListener listener, long pts, int playItemIndex)
    {
        // a negative time removes the notification registered at its absolute value
        if ( 0L > pts)
        {
            // The listener is ignored on removal; for example, pts -9000 with play item 2 removes
            // the entry for time 9000 on play item 2. A pts of exactly 0 is registered, not
            // treated as a removal.
            m_eventMgr.removeMediaTimeNotify( -pts, playItemIndex);
        }
        else
        {
            m_eventMgr.addMediaTimeNotify( listener, pts, playItemIndex);
        }
    }
}
