package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;

import org.bluray.media.PiPControl;

/**
 * Picture-in-picture control of the playlist player: stream selection, display and full screen
 * come from PiPControlImpl, the video presentation of plane 3 from VideoPresentationControlImpl.
 */
public class BDJPiPControl extends PiPControlImpl implements PiPControl, ActiveControl
{
    public BDJPiPControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
    {
        super(player, eventMgr);
    }
}
