/*
 * Exposes a player's Blu-ray angle settings. Angle queries and switches go to the shared
 * BDJMediaControlHelper, and listener registration and angle-change events go to the
 * BDJMediaEventManager given to the constructor. After each helper read, the helper's status is
 * read with getResult. A negative status becomes a MediaError whose message is that status in
 * hexadecimal. getCurrentAngle returns 0, and selectAngle and selectDefaultAngle do nothing,
 * unless the player is in the Started state.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import javax.media.Controller;
import javax.media.MediaError;

import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.InvalidAngleException;

public class BDJAngleControl implements AngleControl, ActiveControl
{
    private BDJJMFPlayerImpl m_player;
    private int m_nResourceId = 255;

    private BDJMediaControlHelper m_mediaHelper;

    private BDJMediaEventManager m_eventMgr = null;

    public BDJAngleControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr)
    {
        m_player = player;
        m_mediaHelper = BDJMediaControlHelper.getInstance();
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
// implement AngleControl
//////////////////////////////////////////////////////////////////////////////

    public void addAngleChangeListener( AngleChangeListener listener)
    {
        checkMediaHelper();

        m_eventMgr.addAngleChangeListener( listener);
    }

    public int getAvailableAngles()
    {
        checkMediaHelper();

        // The angle count and its status come back separately, so checkReturnResult reads the
        // status right after this call and throws rather than return the count when the status is
        // negative.
        int nMaxAngle = m_mediaHelper.getNumberOfAngles();

        checkReturnResult();

        return nMaxAngle;
    }

    public int getCurrentAngle()
    {
        // Outside the Started state no angle is reported: 0 is returned without any helper call.
        if( m_player.getState() != Controller.Started )
            return 0 ;

        checkMediaHelper();

        int nCurrentAngleNum = m_mediaHelper.getCurrentAngleNum();

        checkReturnResult();

        return nCurrentAngleNum;
    }

    public void removeAngleChangeListener( AngleChangeListener listener)
    {
        checkMediaHelper();

        m_eventMgr.removeAngleChangeListener( listener);
    }

    public void selectAngle( int angle) throws InvalidAngleException
    {
        // These trace lines run before the state check, so the getAvailableAngles call here can
        // already throw MediaError on a failed helper status, even when the player is not Started.
        BDJTrace.info( "Current PlayItem: " + RegisterAccessHelper.getPSR( 7));

        BDJTrace.info( "Current Angle: " + getCurrentAngle() + " app want to change angle: " + angle);

        BDJTrace.info( "available angles: " + getAvailableAngles());

        if( m_player.getState() != Controller.Started )
            return ;

        checkMediaHelper();

        // Asking for the angle already in use returns before range validation, so no native call
        // is made.
        if ( angle == getCurrentAngle())
        {
            return;
        }

        // Valid angles run from 1 to getAvailableAngles() inclusive; for example, with 3
        // available, 0 and 4 throw InvalidAngleException and 2 goes on to the helper.
        if ( angle <= 0)
        {
            throw new InvalidAngleException();
        }
        
    
        if ( angle > getAvailableAngles())
        {
            throw new InvalidAngleException();
        }

        // A negative native result becomes a MediaError carrying the code in base 16, e.g. -16
        // gives the message "-10".
        int result = m_mediaHelper.selectAngle( angle);

        if ( result < 0)
        {
            throw new MediaError( Integer.toString( result, 16));
        }
    }

    public void selectDefaultAngle()
    {
        if( m_player.getState() != Controller.Started )
            return ;

        final int DEFAULT_ANGLE = 1;
        // The switch is made only when the current angle is not 1, and an angle-change event for
        // angle 1 is posted after it. An InvalidAngleException from selectAngle, such as when
        // fewer than one angle is reported, is printed and rethrown as a MediaError.
        if ( getCurrentAngle() != DEFAULT_ANGLE)
        {
            try
            {
                selectAngle( DEFAULT_ANGLE);
            }
            catch ( InvalidAngleException e)
            {
                e.printStackTrace();
                throw new MediaError( "Invalid Angle Number");
            }

            m_eventMgr.postAngleChangeEvent( this, DEFAULT_ANGLE);
        }
    }

//////////////////////////////////////////////////////////////////////////////
// utility methods
//////////////////////////////////////////////////////////////////////////////

    private void checkMediaHelper()
    {
        // Guards every helper use and fails with a descriptive NullPointerException if getInstance
        // gave null at construction.
        if ( m_mediaHelper == null)
        {
            throw new NullPointerException( "AngleControl uses null MediaHelper");
        }
    }

    private void checkReturnResult()
    {
        // Reads the status of the most recent helper call; any negative value is a failure.
        int result = m_mediaHelper.getResult();

        if ( result < 0)
        {
            throw new MediaError( Integer.toString( result, 16));
        }
    }
}
