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
    
    protected float hookGetLevel( int gainQuality)
    {
        float result = m_mediaHelper.getPSAudioGain( 0);

        MediaErrorHandler.checkResult( m_mediaHelper.getResult());

        return result;
    }

    protected float hookSetLevel( int gainQuality, float parmLevel)
    {
        MediaErrorHandler.checkResult( m_mediaHelper.setPSAudioGain( 0, parmLevel));
        MediaErrorHandler.checkResult( m_mediaHelper.setPSAudioGain( 1, parmLevel));

        return hookGetLevel( gainQuality);
    }
}
