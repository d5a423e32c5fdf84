/*
 * Lets a caller read or move the playback position by delegating to the owning BDJJMFPlayerImpl's
 * media-time methods; no Started check and no native helper call are made here.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;

import java.awt.Component;

import javax.media.Time;

import org.davic.media.MediaTimePositionControl;

public class BDJMediaTimePositionControl
        implements MediaTimePositionControl, ActiveControl

{
    private BDJJMFPlayerImpl m_bdjPlayer = null;
    private BDJMediaControlHelper m_mediaHelper = null;

    private int m_nResourceId = 255;

    public BDJMediaTimePositionControl( BDJJMFPlayerImpl bdjPlayer)
    {
        m_mediaHelper = BDJMediaControlHelper.getInstance();
        m_bdjPlayer = bdjPlayer;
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
// implement MediaTimePositionControl
//////////////////////////////////////////////////////////////////////////////

    public Time getMediaTimePosition()
    {
        // Reports the player's own media time, so its value and units follow getMediaTime of
        // BDJJMFPlayerImpl.
        return m_bdjPlayer.getMediaTime();
    }

    public Time setMediaTimePosition( Time mediaTime)
    {
        m_bdjPlayer.setMediaTime( mediaTime);
        // Returns a fresh read of the position after the seek rather than the requested time, and
        // anything setMediaTime throws passes straight through.
        return getMediaTimePosition();
    }
}
