/*
 * Adds asynchronous picture-in-picture start, stop and elapsed-time queries on top of
 * PiPControlImpl and routes them to the shared BDJMediaControlHelper; pause and resume have no
 * effect.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;

import javax.media.Controller;
import javax.media.Time;

import org.bluray.media.AsynchronousPiPControl;

public class BDJAsynchronousPiPControl extends PiPControlImpl implements AsynchronousPiPControl, ActiveControl
{
    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();
    private BDJJMFPlayerImpl m_player = null;

    public BDJAsynchronousPiPControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr)
    {
        super( player, eventMgr);
        // A separate reference to the player is kept here for the Started-state checks below.
        m_player = player;
    }

    public Time getElapsedTime()
    {
        // Callers get null rather than a Time while the player is not Started.
        if( m_player.getState() != Controller.Started )
            return null ;
            
        return new Time( m_mediaHelper.getPiPCurrentTime());
    }

    public void pause()
    {
        // unsupported so far
    }

    public boolean resume()
    {
        // unsupported so far
        return false;
    }

    public void start()
    {
        // Unlike stop, start goes to the helper without a player-state check.
        m_mediaHelper.startAsynchronousPiP();
    }

    public void stop()
    {
        if( m_player.getState() != Controller.Started )
            return ;
            
        m_mediaHelper.stopAsynchronousPiP();
    }
}
