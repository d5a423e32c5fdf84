/*
 * Exposes subtitle stream selection, on/off state, text subtitle styles and the PiP subtitle flag
 * by calling the media control helper, and passes SubtitleListener registration to the event
 * manager. Several helper queries are followed by a getResult check whose status decides between
 * the returned value and a fallback (false, 0, 4095 or an empty string) or an exception. Stream
 * selection goes through hookSelectStream. On failure it posts a media-select-failed event for a
 * locator derived from the player's current locator, then throws.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BDJPlayListPlayer;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitleStyleNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.TextSubtitleNotAvailableException;
import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.davic.net.InvalidLocatorException;
import org.dvb.media.SubtitleListener;

public class BDJSubtitlingControl extends StreamSelectImpl implements SubtitlingControl,
		ActiveControl
{
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();
	private BDJPlayListPlayer m_Player = null;

	public BDJSubtitlingControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
	{
		super(player, eventMgr);
		// The cast throws ClassCastException for any other BDJJMFPlayerImpl. The playlist player
		// is kept for the locator built in hookSelectStream.
		this.m_Player = (BDJPlayListPlayer)player;
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#addSubtitleListener(org.dvb.media.SubtitleListener
	 *      )
	 */
	public void addSubtitleListener( SubtitleListener listener )
	{
		m_eventMgr.addSubtitleListener(listener);
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#getCurrentSubtitleType()
	 */
	public CodingType getCurrentSubtitleType()
	{
		CodingType type = null;
		// Helper type 1 maps to presentation graphics and 2 to text subtitles. Any other value
		// gives null, which both style methods treat as no text subtitle.
		int nType = m_mediaHelper.getCurrentSTStreamType();
		if (nType == 1)
		{
			type = CodingType.PRESENTATION_GRAPHICS;
		}
		else if (nType == 2)
		{
			type = CodingType.TEXT_SUBTITLE;
		}
		return type;

	}

	/**
	 * @see org.bluray.media.SubtitlingControl#getSubtitleStyle()
	 */
	public int getSubtitleStyle() throws TextSubtitleNotAvailableException,
			SubtitleStyleNotAvailableException
	{
		if (getCurrentSubtitleType() != CodingType.TEXT_SUBTITLE)
		{
			throw new TextSubtitleNotAvailableException();
		}
		int nStyle = m_mediaHelper.getCurrentUserStyle();
		if (!MediaErrorHandler.isSucceeded(m_mediaHelper.getResult()))
		{
			throw new SubtitleStyleNotAvailableException();
		}
		return nStyle;
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#isPipSubtitleMode()
	 */
	public boolean isPipSubtitleMode()
	{
		return m_mediaHelper.getPiPPGtextSTStreamValid();
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#isSubtitlingOn()
	 */
	public boolean isSubtitlingOn()
	{
		// A failed query reports subtitles as off instead of returning the helper's raw value.
		boolean bOnOff = m_mediaHelper.getSTStreamState();
		if (!MediaErrorHandler.isSucceeded(m_mediaHelper.getResult()))
		{
			return false;
		}
		return bOnOff;
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#removeSubtitleListener(org.dvb.media.SubtitleListener)
	 */
	public void removeSubtitleListener( SubtitleListener listener )
	{
		m_eventMgr.removeSubtitleListener(listener);
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#selectSubtitle(int)
	 */
	public void selectSubtitle( int nStream ) throws StreamNotAvailableException
	{
		hookSelectStream(nStream);
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#setPipSubtitleMode(boolean)
	 */
	public boolean setPipSubtitleMode( boolean bOn )
	{
		// A failure is only traced, and the requested value is returned whether or not the helper
		// accepted it.
		int nResult = m_mediaHelper.setPiPPGtextSTStreamValid(bOn);
		if (!MediaErrorHandler.isSucceeded(nResult))
		{
			MediaErrorHandler.errorTrace(nResult);
		}
		return bOn;
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#setSubtitleStyle(int)
	 */
	public void setSubtitleStyle( int nStyle ) throws TextSubtitleNotAvailableException,
			SubtitleStyleNotAvailableException
	{
		if (getCurrentSubtitleType() != CodingType.TEXT_SUBTITLE)
		{
			throw new TextSubtitleNotAvailableException();
		}
		// Only values above the helper's style count are rejected here, and a value equal to the
		// count passes. Anything else the helper refuses is caught by selectUserStyle's result
		// below.
		if (nStyle > m_mediaHelper.getNumberOfUserStyles())
		{
			throw new SubtitleStyleNotAvailableException();
		}
		if (!MediaErrorHandler.isSucceeded(m_mediaHelper.selectUserStyle(nStyle)))
		{
			throw new SubtitleStyleNotAvailableException();
		}
		// PSR 12 is written only after the helper accepted the style, so a rejected style leaves
		// the register unchanged.
		RegisterAccessHelper.setPSR(12, nStyle);
	}

	/**
	 * @see org.bluray.media.SubtitlingControl#setSubtitling(boolean)
	 */
	public boolean setSubtitling( boolean bOn )
	{
		// The state is read before the change, so the previous on/off state is returned, or false
		// if that read fails. A failed change is only traced.
		boolean bOnOff = isSubtitlingOn();
		int nResult = m_mediaHelper.setPGtextSTStreamState(bOn);
		if (!MediaErrorHandler.isSucceeded(nResult))
		{
			MediaErrorHandler.errorTrace(nResult);
		}
		return bOnOff;
	}

	protected int hookGetCurrentStreamNum()
	{
		int nCurrentSTStreamNum = m_mediaHelper.getCurrentSTStreamNum();
		int nResult = m_mediaHelper.getResult();
		// On failure 4095 is returned, the same value hookGetDefaultLanguageNum always gives.
		if (!MediaErrorHandler.isSucceeded(nResult))
		{
			MediaErrorHandler.errorTrace(nResult);
			return 4095;
		}
		return nCurrentSTStreamNum;
	}

	protected int hookGetDefaultLanguageNum()
	{
		return 4095;
	}

	protected String hookGetLanguageFromNum( int nLanguage )
	{
		String strLang = m_mediaHelper.getSTStreamLanguage(nLanguage);
		// A failed lookup yields an empty string in place of the helper's value.
		if (!MediaErrorHandler.isSucceeded(m_mediaHelper.getResult()))
		{
			return "";
		}
		return strLang;
	}

	protected String[] hookGetLanguages()
	{
		return m_mediaHelper.getSTStreamLanguages();
	}

	protected int hookGetNumberOfStream()
	{
		int nNumberOfSTStream = m_mediaHelper.getNumberOfSTStreams();
		int nResult = m_mediaHelper.getResult();
		// On failure the count is 0, so callers see no subtitle streams rather than an error.
		if (!MediaErrorHandler.isSucceeded(nResult))
		{
			MediaErrorHandler.errorTrace(nResult);
			return 0;
		}
		return nNumberOfSTStream;
	}

	protected void hookSelectStream( int nStream ) throws StreamNotAvailableException
	{
		// The helper is asked first. The event and exception follow only when its result is not a
		// success, and a successful call returns without posting anything.
		int nResult = m_mediaHelper.selectPGtextSTStream(nStream);
		try
		{
			if (!MediaErrorHandler.isSucceeded(nResult))
			{
				if (DEBUG == true)
				BDJTrace.info("postMediaSelectFailedEvent because of select P");
				// The failed-event locator is the current playlist locator with its stream
				// replaced through StringUtil.replaceStream, using the "&P:" marker and the
				// requested number.
				m_eventMgr.postMediaSelectFailedEvent(new BDLocator[] { new BDLocator(
						StringUtil
								.replaceStream(m_Player.getCurrentLocator().toString(), "&P:", nStream)) });
				// Only InvalidLocatorException is caught, so this exception reaches the caller. If
				// building the locator fails, the trace is printed, no event is posted and the
				// caller gets the same exception.
				throw new StreamNotAvailableException();
			}
		}
		catch (InvalidLocatorException e)
		{
			e.printStackTrace();
			throw new StreamNotAvailableException();
		}
	}

}
