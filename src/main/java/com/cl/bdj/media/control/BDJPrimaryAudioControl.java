/*
 * Adds no behaviour of its own: BDJAudioStreamControl does the stream selection, set up by the
 * constructor with the given player, event manager, kind and "&A1:" string.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;

import org.bluray.media.PrimaryAudioControl;

/**
 * Primary audio stream selection: audio kind 0.
 */
public class BDJPrimaryAudioControl extends BDJAudioStreamControl implements PrimaryAudioControl
{
    public BDJPrimaryAudioControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
    {
        super(player, eventMgr, 0, "&A1:");
    }
}
