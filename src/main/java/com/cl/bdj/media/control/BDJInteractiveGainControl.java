/*
 * Fills in GainControlImpl's hook methods for interactive-audio gain: levels are read and written
 * per resource id through BDJMediaControlHelper, and each status is passed to
 * MediaErrorHandler.checkResult.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;

import javax.media.GainControl;

public class BDJInteractiveGainControl extends GainControlImpl
        implements GainControl, ActiveControl
{
    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

    public BDJInteractiveGainControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr)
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
        // The level and its status come back separately, so the status is fetched with getResult
        // straight after the read.
        float result = m_mediaHelper.getInteractiveGainLevel( nResourceId);

        MediaErrorHandler.checkResult( m_mediaHelper.getResult());

        return result;
    }

    protected float hookSetLevel( int nResourceId, float fLevel)
    {
        int result = m_mediaHelper.setInteractiveGainLevel( nResourceId, fLevel);

        MediaErrorHandler.checkResult( result);

        // The result is the level read back after the write, not fLevel, so it shows whatever the
        // helper reports, which can differ from the requested value.
        return hookGetLevel( nResourceId);
    }
}
