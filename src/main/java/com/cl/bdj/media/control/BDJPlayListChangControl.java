/*
 * Offers playlist queries and switches only when the owning player is a BDJPlayListPlayer, and
 * delegates to it. For any other player, the current playlist is null and selecting by BDLocator
 * does nothing. The PlayList overload converts the playlist's locator to a BDLocator. It reports
 * each failure as InvalidPlayListException, except ClockStartedError, which it rethrows as a new
 * instance.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaUtility;
import com.cl.bdj.media.BDJPlayListPlayer;

import java.awt.Component;

import javax.media.ClockStartedError;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

public class BDJPlayListChangControl implements PlayListChangeControl, ActiveControl
{
    private BDJJMFPlayerImpl m_player;
    private int m_nResourceId = 255;

    private BDJMediaControlHelper m_mediaHelper;

    private BDJMediaUtility m_mediaUtility;

    public BDJPlayListChangControl( BDJJMFPlayerImpl player)
    {
        m_mediaHelper = BDJMediaControlHelper.getInstance();
        m_player = player;

        m_mediaUtility = new BDJMediaUtility();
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
// implement PlayListChangeControl
//////////////////////////////////////////////////////////////////////////////

    public BDLocator getCurrentPlayList()
    {
        // Players that are not playlist players report no current playlist.
        if ( m_player instanceof BDJPlayListPlayer)
        {
            return ( (BDJPlayListPlayer)m_player).getCurrentLocator();
        }

        return null;
    }

    public void selectPlayList( BDLocator locator)
            throws InvalidPlayListException, InvalidLocatorException,
                   ClockStartedError
    {
        // For other player types the call returns with no effect and no exception.
        if ( m_player instanceof BDJPlayListPlayer)
        {
            ( (BDJPlayListPlayer)m_player).selectPlayList( locator);
        }
    }

    public void selectPlayList( PlayList playlist)
            throws InvalidPlayListException
    {
        Locator locator = null;
        
        try
        {
            // Any exception from getLocator, including the NullPointerException from a null
            // playlist, is printed and reported as InvalidPlayListException.
            locator = playlist.getLocator();
        }
        catch ( Exception exc)
        {
            exc.printStackTrace();
            
            throw new InvalidPlayListException();
        }

        String strExternal = locator.toExternalForm();

        BDLocator bdLocator = null;

        try
        {
            // Reparsing the external form yields a BDLocator even if the PlayList returned another
            // Locator type.
            bdLocator = new BDLocator( strExternal);
        }
        catch ( org.davic.net.InvalidLocatorException exc)
        {
            exc.printStackTrace();

            throw new InvalidPlayListException();
        }

        // The exceptions are replaced by new instances, so messages from the BDLocator overload
        // are lost; an InvalidLocatorException is reported as InvalidPlayListException.
        try
        {
            selectPlayList( bdLocator);
        }
        catch ( InvalidPlayListException exc)
        {
        	throw new InvalidPlayListException();
        }
        catch ( ClockStartedError err)
        {
            throw new ClockStartedError();
        }
        catch ( InvalidLocatorException exc)
        {
            throw new InvalidPlayListException();
        }
    }
}
