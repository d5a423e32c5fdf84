/*
 * Reads and sets the Blu-ray Java metadata-processing flag through the shared
 * BDJMediaControlHelper, only while the owning player is Started. In any other state, reads report
 * false and writes are dropped.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;

import java.awt.Component;

import javax.media.Controller;

import org.bluray.media.AudioMetadataControl;

public class BDJAudioMetadataControl implements AudioMetadataControl, ActiveControl
{
    private BDJJMFPlayerImpl m_player;
    private int m_nResourceId = 255;

    /**
     * Fetched once from BDJMediaControlHelper.getInstance() when the object is created.
     */
    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

    public BDJAudioMetadataControl( BDJJMFPlayerImpl player)
    {
        m_player = player;
    }

//////////////////////////////////////////////////////////////////////////////
// implement ActiveControl
//////////////////////////////////////////////////////////////////////////////

    public void activeControl( int nResourceId)
    {
        m_nResourceId = nResourceId;
    }

//////////////////////////////////////////////////////////////////////////////
// implement Control
//////////////////////////////////////////////////////////////////////////////

    public Component getControlComponent()
    {
        return null;
    }

//////////////////////////////////////////////////////////////////////////////
// implement AudioMetadataControl
//////////////////////////////////////////////////////////////////////////////

    public boolean isMetaDataProcessingOn()
    {
        // Callers cannot tell a player that is not Started from processing being off, because both
        // cases return false.
        if( m_player.getState() != Controller.Started )
            return false;
        return m_mediaHelper.getBDJMetadataOn();
    }

    public void setMetaDataProcessingOn( boolean flag)
    {
        // A flag set before the player starts is discarded, not remembered, so it has to be set
        // again once the player is Started.
        if( m_player.getState() != Controller.Started )
            return ;
        m_mediaHelper.setBDJMetadataOn( flag);
    }
}
