package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;

import org.bluray.media.PanningControl;

/**
 * Panning of the secondary audio of the playlist player. Every helper call passes panning kind 1 and the
 * resource id; queuing while inactive is done by PanningControlImpl.
 */
public class BDJSecondaryPanningControl extends PanningControlImpl implements PanningControl,
        ActiveControl
{
    private static final int PANNING_KIND = 1;

    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

    public BDJSecondaryPanningControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
    {
        super(player, eventMgr);
    }

    protected float hookGetPanningX( int nResourceId )
    {
        float fX = m_mediaHelper.getPanningX(PANNING_KIND, nResourceId);
        MediaErrorHandler.checkResult(m_mediaHelper.getResult());
        return fX;
    }

    protected float hookGetPanningY( int nResourceId )
    {
        float fY = m_mediaHelper.getPanningY(PANNING_KIND, nResourceId);
        MediaErrorHandler.checkResult(m_mediaHelper.getResult());
        return fY;
    }

    /**
     * A failure throws MediaError, so no panning change event is posted for it.
     */
    protected void hookSetPanning( int nResourceId, float fPostionX, float fPostionY )
    {
        MediaErrorHandler.checkResult(m_mediaHelper.setPanning(PANNING_KIND, nResourceId,
                fPostionX, fPostionY));
    }
}
