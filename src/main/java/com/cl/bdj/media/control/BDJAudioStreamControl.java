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
import org.bluray.net.BDLocator;
import org.davic.media.AudioLanguageControl;
import org.davic.net.InvalidLocatorException;

/**
 * Audio stream selection of the primary (kind 0, locator part "&A1:") or secondary (kind 1,
 * "&A2:") audio; every helper call passes the kind. The AudioControl and AudioLanguageControl
 * methods come from StreamSelectImpl. The constructor casts the player to BDJPlayListPlayer.
 */
abstract class BDJAudioStreamControl extends StreamSelectImpl implements AudioLanguageControl,
        ActiveControl
{
    private final int m_nKind;
    private final String m_strStreamKey;

    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();
    private BDJPlayListPlayer m_Player = null;

    BDJAudioStreamControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr, int nKind,
            String strStreamKey )
    {
        super(player, eventMgr);
        this.m_Player = (BDJPlayListPlayer) player;
        m_nKind = nKind;
        m_strStreamKey = strStreamKey;
    }

    protected int hookGetCurrentStreamNum()
    {
        int nStream = m_mediaHelper.getCurrentAudioStreamNum(m_nKind);
        int nResult = m_mediaHelper.getResult();
        if (!MediaErrorHandler.isSucceeded(nResult))
        {
            MediaErrorHandler.errorTrace(nResult);
            // 255 is the "no audio stream selected" value.
            return 255;
        }
        return nStream;
    }

    /**
     * The default is the first stream whose language matches the player's audio language
     * preference (PSR 16, an ISO 639-2 code packed as three ASCII bytes, e.g. 0x656E67 "eng"),
     * else stream 1.
     */
    protected int hookGetDefaultLanguageNum()
    {
        int nPref = RegisterAccessHelper.getPSR(16);
        String strPref = new String(new char[] { (char) ((nPref >> 16) & 0xFF),
                (char) ((nPref >> 8) & 0xFF), (char) (nPref & 0xFF) });
        String[] languages = hookGetLanguages();
        if (null != languages)
        {
            for (int i = 0; i < languages.length; i++)
            {
                if (strPref.equalsIgnoreCase(languages[i]))
                {
                    return i + 1;
                }
            }
        }
        return 1;
    }

    protected String hookGetLanguageFromNum( int nStream )
    {
        String strLang = m_mediaHelper.getAudioStreamLanguage(m_nKind, nStream);
        if (!MediaErrorHandler.isSucceeded(m_mediaHelper.getResult()))
        {
            // A failed lookup yields an empty string.
            return "";
        }
        return strLang;
    }

    /**
     * One language code per stream, index 0 for stream 1.
     */
    protected String[] hookGetLanguages()
    {
        return m_mediaHelper.getAudioStreamLanguages(m_nKind);
    }

    protected int hookGetNumberOfStream()
    {
        int nNumber = m_mediaHelper.getNumberOfAudioStreams(m_nKind);
        int nResult = m_mediaHelper.getResult();
        if (!MediaErrorHandler.isSucceeded(nResult))
        {
            MediaErrorHandler.errorTrace(nResult);
            // A failed count is treated as zero streams.
            return 0;
        }
        return nNumber;
    }

    /**
     * A success is reported later by the host (media select succeeded event). A failure posts the
     * select-failed event with the current locator's stream part replaced by nStream, then
     * throws.
     */
    protected void hookSelectStream( int nStream ) throws StreamNotAvailableException
    {
        int nResult = m_mediaHelper.selectAudioStream(m_nKind, nStream);
        if (MediaErrorHandler.isSucceeded(nResult))
        {
            return;
        }
        if (DEBUG)
        {
            BDJTrace.info("postMediaSelectFailedEvent because of select " + m_strStreamKey);
        }
        try
        {
            m_eventMgr.postMediaSelectFailedEvent(new BDLocator[] { new BDLocator(StringUtil
                    .replaceStream(m_Player.getCurrentLocator().toString(), m_strStreamKey, nStream)) });
        }
        catch (InvalidLocatorException e)
        {
            e.printStackTrace();
        }
        throw new StreamNotAvailableException();
    }
}
