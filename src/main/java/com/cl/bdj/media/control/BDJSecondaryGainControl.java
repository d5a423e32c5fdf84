/*
 * Controls the secondary audio gain through the media control helper with index 1, leaving pending
 * commands, clamping and events to GainControlImpl. Unlike the primary control, mute is sent to
 * the helper and read back from it. The base class therefore never takes its saved-level mute path
 * here, and its m_bMute flag stays false.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;

import org.bluray.media.SecondaryGainControl;

public class BDJSecondaryGainControl extends GainControlImpl implements SecondaryGainControl,
		ActiveControl
{
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

	public BDJSecondaryGainControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
	{
		super(player, eventMgr);
	}

	/**
	 * @see com.cl.bdj.media.control.GainControlImpl#hookGetLevel(int)
	 */
	protected float hookGetLevel( int nResourceId )
	{
		float fLevel = m_mediaHelper.getPSAudioGain(1);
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
				.setPSAudioGain(1, fLevel));
		// Whatever level the helper reports back becomes the base class's stored level and is the
		// value carried in the posted GainChangeEvent.
		return hookGetLevel(nResourceId);
	}

	/**
	 * @see com.cl.bdj.media.control.GainControlImpl#hookSetMute(boolean)
	 */
	protected void hookSetMute( boolean bMute )
	{
		// Mute goes to the helper here. GainControlImpl.getMute reads it back through the helper's getMute with
		// the same (1, 0) arguments.
		MediaErrorHandler.checkResult(m_mediaHelper.setMute(1, 0, bMute));
	}
}
