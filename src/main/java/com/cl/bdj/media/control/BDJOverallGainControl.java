/*
 * Implements overall audio gain as GainControlImpl hooks, mapping levels onto
 * BDJMediaControlHelper's PS audio gain slots 0 and 1; the resource id is not used for either.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;

import org.bluray.media.OverallGainControl;

public class BDJOverallGainControl extends GainControlImpl
        implements OverallGainControl, ActiveControl
{
    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

    public BDJOverallGainControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr)
    {
        super( player, eventMgr);
    }

////////////////////////////////////////////////////////////////////////////////
// hook methods
////////////////////////////////////////////////////////////////////////////////

    protected void hookSetMute(boolean mute)
    {
        // Not supported
    }
    
    protected float hookGetLevel( int nResourceId)
    {
        // Only slot 0 is read; the status of the read is checked with getResult right after.
        float result = m_mediaHelper.getPSAudioGain( 0);

        MediaErrorHandler.checkResult( m_mediaHelper.getResult());

        return result;
    }

    protected float hookSetLevel( int nResourceId, float fLevel)
    {
        // Both slots receive the same level, slot 0 first; if checkResult throws for slot 0, slot
        // 1 is not written.
        MediaErrorHandler.checkResult( m_mediaHelper.setPSAudioGain( 0, fLevel));
        MediaErrorHandler.checkResult( m_mediaHelper.setPSAudioGain( 1, fLevel));

        // The returned level is read back from slot 0 alone.
        return hookGetLevel( nResourceId);
    }
}
