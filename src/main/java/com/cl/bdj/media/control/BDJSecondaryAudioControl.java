/*
 * Adds no behaviour of its own: BDJAudioStreamControl does the stream selection, set up by the
 * constructor exactly as the primary control, except kind 1 and "&A2:".
 */
package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;

import org.bluray.media.SecondaryAudioControl;

/**
 * Secondary audio stream selection: audio kind 1.
 */
public class BDJSecondaryAudioControl extends BDJAudioStreamControl implements SecondaryAudioControl
{
    public BDJSecondaryAudioControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
    {
        super(player, eventMgr, 1, "&A2:");
    }
}
