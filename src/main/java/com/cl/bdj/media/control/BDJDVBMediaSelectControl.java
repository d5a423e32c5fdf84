/*
 * Implements DVB media selection for Blu-ray playback. add, replace, selectServiceMediaComponents
 * and the single-locator overloads all end in select(Locator[], long). That method turns each
 * locator into a BDLocator, checks permission through BDJSecurityManager, and starts its playlist
 * through BDJMediaControlHelper at the given start time. A stream failure posts a failed event to
 * the BDJMediaEventManager and throws. Once all locators succeed, they become the current
 * selection and a succeeded event is posted. checkPlayList is public and static; it validates a
 * playlist id and its accessibility from the current title.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.awt.Component;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectPermission;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.dvb.media.DVBMediaSelectControl;

public class BDJDVBMediaSelectControl implements DVBMediaSelectControl, ActiveControl
{
    /**
     * Read once per instance from the registry; it only gates the success trace line, not the
     * posting of events.
     */
    private boolean DEBUG = RegistryHelper.isDumpBDJMediaEvent();

    private int m_nResourceId = 255;

    /**
     * Stays null until the first select in which every locator succeeds; remove never changes it.
     */
    private Locator[] m_ayCurrentSelection = null;

    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

    private BDJMediaEventManager m_eventManager = null;

    public BDJDVBMediaSelectControl( BDJMediaEventManager eventMgr)
    {
        m_eventManager = eventMgr;
    }

////////////////////////////////////////////////////////////////////////////////
// implement ActiveControl
////////////////////////////////////////////////////////////////////////////////

    public void activeControl( int nResourceId)
    {
        m_nResourceId = nResourceId;
    }

////////////////////////////////////////////////////////////////////////////////
// implement Control
////////////////////////////////////////////////////////////////////////////////

    public Component getControlComponent()
    {
        return null;
    }

////////////////////////////////////////////////////////////////////////////////
// implement DVBMediaSelectControl
////////////////////////////////////////////////////////////////////////////////

    public void add( Locator locator)
            throws InvalidLocatorException, InvalidServiceComponentException,
            InsufficientResourcesException, SecurityException

    {
        // add does not extend the selection: it performs a full select of this single locator.
        select( locator);
    }

    public void addMediaSelectListener( MediaSelectListener listener)
    {
        m_eventManager.addMediaSelectListener( listener);
    }

    public Locator[] getCurrentSelection()
    {
        // Returns the stored array itself, the one given to the last fully successful select, or
        // null if none has succeeded yet.
        return m_ayCurrentSelection;
    }

    /**
     * remove is accepted but has no effect; the current selection and the listeners stay as they
     * are.
     */
    public void remove( Locator locator)
            throws InvalidLocatorException, InvalidServiceComponentException,
            SecurityException
    {
        // removing a locator is not supported
    }

    public void removeMediaSelectListener( MediaSelectListener listener)
    {
        m_eventManager.removeMediaSelectListener( listener);
    }

    public void replace( Locator oldLocator, Locator newLocator)
            throws InvalidLocatorException, InvalidServiceComponentException,
            InsufficientResourcesException
    {
        // The old locator is ignored; the new one becomes a fresh one-element selection.
        select( newLocator);
    }

    public void select( Locator locator)
            throws InvalidLocatorException, InvalidServiceComponentException,
            InsufficientResourcesException, SecurityException
    {
        // Passes start time 0L, which selectMedia treats as playing from the start rather than at
        // a time.
        select( locator, 0L);
    }

    public void select( Locator locator, long startTime)
            throws InvalidLocatorException, InvalidServiceComponentException,
            InsufficientResourcesException, SecurityException
    {
        Locator locators[] = new Locator[ 1];
        locators[ 0] = locator;
        
        select( locators, startTime);
    }

    public void select( Locator[] locators)
            throws InvalidLocatorException, InvalidServiceComponentException,
            InsufficientResourcesException, SecurityException
    {
        select( locators, 0L);
    }

    public void select( Locator[] locators, long startTime)
            throws InvalidLocatorException, InvalidServiceComponentException,
            InsufficientResourcesException, SecurityException
    {
        // Locators are handled in order, and each is sent to the helper at once. If a later one
        // fails, the earlier ones have already been played and the failed event lists the whole
        // array. An empty array skips the loop, becomes the current selection and posts a success
        // event.
        for ( int i = 0; i < locators.length; i++)
        {
            String strExternal = locators[ i].toExternalForm();
            
            BDLocator bdLocator = null;
            try
            {
                // Round-tripping through the external form reparses any Locator implementation as
                // a BDLocator; a davic parse error becomes the javax.tv InvalidLocatorException
                // for that locator.
                bdLocator = new BDLocator( strExternal);
            }
            catch ( org.davic.net.InvalidLocatorException ile)
            {
                throw new InvalidLocatorException( locators[ i]);
            }

            MediaSelectPermission permission = new MediaSelectPermission( bdLocator);
            // The permission check runs before any playback for this locator, and anything it
            // throws is not caught here, so it ends the loop without a failed event.
            BDJSecurityManager.getInstance().checkPermission( permission);

            try
            {
                selectMedia( bdLocator, startTime);
            }
            catch ( StreamNotAvailableException e)
            {
                BDJTrace.info( "postMediaSelectFailedEvent because of selectMedia");

                // The failed event carries all the requested locators, not just locators[i], and
                // m_ayCurrentSelection keeps its previous value.
                m_eventManager.postMediaSelectFailedEvent( locators);

                throw new InvalidServiceComponentException( locators[ i]);
            }
        }

        // Stored by reference, and only after every locator has succeeded.
        m_ayCurrentSelection = locators;

        if ( DEBUG)
        {
            BDJTrace.info( "postMediaSelectSucceededEvent because of selectMedia");
        }

        m_eventManager.postMediaSelectSucceededEvent( locators);
    }

    public void selectServiceMediaComponents( Locator locator)
            throws InvalidLocatorException, InvalidServiceComponentException,
            InsufficientResourcesException
    {
        select( locator);
    }

////////////////////////////////////////////////////////////////////////////////
// utility methods
////////////////////////////////////////////////////////////////////////////////
    
    private void selectMedia( BDLocator bdLocator, long startTime)
            throws StreamNotAvailableException
    {
        // A playlist id of -1 makes the locator pass with no helper call, and it still counts as a
        // success in select.
        int nPlayListId = bdLocator.getPlayListId();

        if ( nPlayListId != -1)
        {
            try
            {
                checkPlayList( nPlayListId);
            }
            catch ( InvalidPlayListException e)
            {
                throw new StreamNotAvailableException();
            }

            int result;

            // With 0L, playback starts with the locator's mark, play item and stream numbers. Any
            // other value uses playPlayListAtTime, which takes the stream numbers and the time but
            // no mark or play item.
            if ( 0L == startTime)
            {
                result = m_mediaHelper.playPlayList(
                            nPlayListId,
                            bdLocator.getMarkId(),
                            bdLocator.getPlayItemId(),
                            bdLocator.getPrimaryVideoStreamNumber(),
                            bdLocator.getPrimaryAudioStreamNumber(),
                            bdLocator.getSecondaryVideoStreamNumber(),
                            bdLocator.getSecondaryAudioStreamNumber(),
                            bdLocator.getPGTextStreamNumber());
            }
            else
            {
                result = m_mediaHelper.playPlayListAtTime(
                			nPlayListId,
				        bdLocator.getPrimaryVideoStreamNumber(),
				        bdLocator.getPrimaryAudioStreamNumber(),
				        bdLocator.getSecondaryVideoStreamNumber(),
				        bdLocator.getSecondaryAudioStreamNumber(),
				        bdLocator.getPGTextStreamNumber(), startTime);
            }

            // Any result that MediaErrorHandler does not judge successful becomes
            // StreamNotAvailableException, which select turns into a failed event and
            // InvalidServiceComponentException.
            if ( !MediaErrorHandler.isSucceeded( result))
            {
                throw new StreamNotAvailableException();
            }
        }
    }

    public static void checkPlayList( int nPlayListId)
            throws InvalidPlayListException
    {
        // Two checks run in order: the helper must accept the playlist id, and then the current
        // title must be allowed to access that playlist.
        int result = BDJMediaControlHelper.getInstance().checkPlayList( nPlayListId);

        if ( !MediaErrorHandler.isSucceeded( result))
        {
            throw new InvalidPlayListException();
        }
        else if ( false == BDJTitleInfoHelper.checkPlayListAccessible(
                                BDJTitleInfoHelper.getCurrentTitleNumberFromC(),
                                nPlayListId))
        {
            // With the registry's ignore-security setting on, an inaccessible playlist is let
            // through. Otherwise the exception message is the playlist path: \VFS\BDMV\PLAYLIST\
            // followed by the id from StringUtil.toZeroPadString with width 5, then .MPLS.
            if ( false == RegistryHelper.isIgnoreSecurity())
            {
                throw new InvalidPlayListException(
                	"\\VFS\\BDMV\\PLAYLIST\\" + StringUtil.toZeroPadString( nPlayListId, 5) + ".MPLS");
            }
        }
    }
}
