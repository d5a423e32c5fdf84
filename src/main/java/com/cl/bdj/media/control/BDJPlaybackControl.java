/*
 * Implements Blu-ray playback navigation. Skips to marks and play items go to
 * BDJMediaControlHelper while the player is Started, and playback listeners are kept by
 * BDJMediaEventManager. Each skip records the requested index in a discontinuity field.
 * isMarkDiscontinuities and isPlayItemDiscontinuities compare against that index until
 * resetDiscontinuitiesFlags sets both fields back to -1. A failed direct skip throws
 * IllegalArgumentException, while a failed next or previous mark lookup returns false.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;

import java.awt.Component;

import javax.media.Controller;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;

public class BDJPlaybackControl implements PlaybackControl, ActiveControl
{
    private BDJJMFPlayerImpl m_player;
    private int m_nResourceId = 255;

    private BDJMediaControlHelper m_mediaHelper;

    private BDJMediaEventManager m_eventMgr = null;

    /**
     * -1 means no skip since construction or the last reset; each field is set before the helper
     * call, so it holds the requested index even when that skip fails.
     */
    private int m_discontinuitiesMark = -1;
    private int m_discontinuitiesPlayItem = -1;

    public BDJPlaybackControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr)
    {
        m_mediaHelper = BDJMediaControlHelper.getInstance();
        m_player = player;
        m_eventMgr = eventMgr;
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
// implement PlaybackControl
//////////////////////////////////////////////////////////////////////////////
    
    public void addPlaybackControlListener( PlaybackListener listener)
    {
        m_eventMgr.addPlaybackControlListener( listener);
    }

    public boolean isMarkDiscontinuities( int markIndex)
    {
        // True only for indexes strictly below the last requested mark: after skipToMark(3),
        // indexes 0 to 2 give true and 3 gives false, and after a reset, -1 makes every index from
        // 0 up give false.
        if ( m_discontinuitiesMark > markIndex)
            return true;
        return false;
    }

    public boolean isPlayItemDiscontinuities( int playItemIndex)
    {
        // Same rule as for marks: after skipToPlayItem(2), indexes 0 and 1 give true and 2 gives
        // false.
        if ( m_discontinuitiesPlayItem > playItemIndex)
            return true;
        return false;
    }

    public void removePlaybackControlListener( PlaybackListener listener)
    {
        m_eventMgr.removePlaybackControlListener( listener);
    }

    public void resetDiscontinuitiesFlags()
    {
        m_discontinuitiesMark = -1;
        m_discontinuitiesPlayItem = -1;
    }

    public void skipToMark( int markIndex) throws IllegalArgumentException
    {
        // When the player is not Started, nothing is recorded or sent and no exception is thrown.
        if( m_player.getState() != Controller.Started )
            return ;
            
        m_discontinuitiesMark = markIndex;

        // A result that MediaErrorHandler does not treat as success becomes
        // IllegalArgumentException, with the mark index already recorded.
        if ( !MediaErrorHandler.isSucceeded( m_mediaHelper.skipToMark( markIndex)))
        {
            throw new IllegalArgumentException();
        }
    }

    public boolean skipToNextMark( int markType) throws IllegalArgumentException
    {
        // only mark types 1 and 2 are accepted
        if ( ( markType != 1) &&
             ( markType != 2))
        {
            throw new IllegalArgumentException();
        }
        
        // The type is validated before this state check, so an invalid type throws even while the
        // player is stopped; a valid type returns false when the player is not Started.
        if( m_player.getState() != Controller.Started )
            return false;

        // The next mark id and its status come back separately; a failed lookup returns false
        // without any skip or recorded index.
        int nextMarkId = m_mediaHelper.getNextMarkId( markType);

        if ( !MediaErrorHandler.isSucceeded( m_mediaHelper.getResult()))
        {
            return false;
        }
        
        // skipToMark records the id and can still throw IllegalArgumentException if the jump
        // fails, even after a successful lookup.
        skipToMark( nextMarkId);

        return true;
    }

    public void skipToPlayItem( int playItemIndex) throws IllegalArgumentException
    {
        if( m_player.getState() != Controller.Started )
            return ;

        m_discontinuitiesPlayItem = playItemIndex;

        // Play item skips go through linkPlayItemInPlayList; as with marks, the index is recorded
        // before the result is checked.
        if ( !MediaErrorHandler.isSucceeded(m_mediaHelper.linkPlayItemInPlayList(
                    playItemIndex)))
        {
            throw new IllegalArgumentException();
        }
    }

    public boolean skipToPreviousMark( int markType) throws IllegalArgumentException
    {
        // only mark types 1 and 2 are accepted
        if ( ( markType != 1) &&
             ( markType != 2))
        {
            throw new IllegalArgumentException();
        }

        if( m_player.getState() != Controller.Started )
            return false;

        // Mirrors skipToNextMark with the previous mark id: a failed lookup returns false, and a
        // failed jump throws from skipToMark.
        int preMarkId = m_mediaHelper.getPreviousMarkId( markType);

        if ( !MediaErrorHandler.isSucceeded( m_mediaHelper.getResult()))
        {
            return false;
        }

        skipToMark( preMarkId);

        return true;
    }
}
