package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;

/**
 * Panning of the secondary audio of the playlist player: panning kind 1.
 */
public class BDJSecondaryPanningControl extends BDJInteractivePanningControl
{
    public BDJSecondaryPanningControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
    {
        super(player, eventMgr, 1);
    }
}
