package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;

import org.bluray.media.PanningControl;

/**
 * Panning of the interactive audio (sound clip) player. Every helper call passes the panning kind
 * (2 here, 1 for the secondary audio subclass) and the resource id; queuing while inactive is
 * done by PanningControlImpl.
 */
public class BDJInteractivePanningControl extends PanningControlImpl implements PanningControl,
        ActiveControl
{
    private final int m_nKind;

    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

    public BDJInteractivePanningControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
    {
        this(player, eventMgr, 2);
    }

    BDJInteractivePanningControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr, int nKind )
    {
        super(player, eventMgr);
        m_nKind = nKind;
    }

    protected float hookGetPanningX( int nResourceId )
    {
        float fX = m_mediaHelper.getPanningX(m_nKind, nResourceId);
        MediaErrorHandler.checkResult(m_mediaHelper.getResult());
        return fX;
    }

    protected float hookGetPanningY( int nResourceId )
    {
        float fY = m_mediaHelper.getPanningY(m_nKind, nResourceId);
        MediaErrorHandler.checkResult(m_mediaHelper.getResult());
        return fY;
    }

    /**
     * A failure throws MediaError, so no panning change event is posted for it.
     */
    protected void hookSetPanning( int nResourceId, float fPositionX, float fPositionY )
    {
        MediaErrorHandler.checkResult(m_mediaHelper.setPanning(m_nKind, nResourceId,
                fPositionX, fPositionY));
    }
}
