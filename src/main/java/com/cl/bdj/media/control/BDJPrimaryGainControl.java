/*
 * Controls the primary audio gain by sending level reads and writes to the media control helper
 * with index 0. GainControlImpl handles pending commands, clamping, mute and events. Mute relies
 * only on the base class's saved-level path, because hookSetMute passes nothing on.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;

import org.bluray.media.PrimaryGainControl;

public class BDJPrimaryGainControl extends GainControlImpl implements PrimaryGainControl,
		ActiveControl
{
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

	public BDJPrimaryGainControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
	{
		super(player, eventMgr);
	}

	/**
	 * @see com.cl.bdj.media.control.GainControlImpl#hookGetLevel(int)
	 */
	protected float hookGetLevel( int nResourceId )
	{
		// This control uses index 0 and BDJSecondaryGainControl uses 1. The status is read through
		// getResult straight after the query.
		float fLevel = m_mediaHelper.getPSAudioGain(0);
		int nResult = m_mediaHelper.getResult();
		MediaErrorHandler.checkResult(nResult);
		return fLevel;
	}

	/**
	 * @see com.cl.bdj.media.control.GainControlImpl#hookSetLevel(int, float)
	 */
	protected float hookSetLevel( int nResourceId, float fLevel )
	{
		MediaErrorHandler.checkResult(m_mediaHelper
				.setPSAudioGain(0 , fLevel));
		// Returns the level read back from the helper rather than the requested one, so
		// GainControlImpl.setLevel stores what the helper reports.
		return hookGetLevel(nResourceId);
	}

	/**
	 * @see com.cl.bdj.media.control.GainControlImpl#hookSetMute(boolean)
	 */
	protected void hookSetMute( boolean bMute )
	{
		// muting of the primary stream is not passed to the helper
	}
}
