/*
 * Serves as the common JMF data source for playlist and audio-clip players. connect decides a
 * content type from the locator, either "video/bd" for playlist items or "audio/bd" for other bd
 * and file locators. For audio it then resolves exactly one concrete source: a file path, a sound
 * id, or a file path from the JAR loader. Bytes set through setSourceByte replace that choice.
 * getDuration asks the shared native media helper for the playlist or audio duration according to
 * the content type. Subclasses supply only the protocol name that connect starts from.
 */
package com.cl.bdj.media;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.JARLoader;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.Time;
import javax.media.protocol.DataSource;

import org.bluray.media.InvalidPlayListException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public abstract class BDJDataSourceImpl extends DataSource {

    /**
     * Read once when the class loads from the registry helper, and gates the trace output in
     * connect and parseAudioSource.
     */
    static protected final boolean DEBUG = (0 != RegistryHelper
            .isDumpBDJMediaCommand());

    /**
     * The clip bytes, the sound id and the file path are the three audio sources. parseAudioSource
     * and setSourceByte each leave at most one of them set, and the players check them in the
     * order path, bytes, sound id.
     */
    private byte[] m_abyAudioClipData = null;

    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper
            .getInstance();

    /**
     * -1 marks "no sound id".
     */
    private int m_nSoundId = -1;

    private String m_strAudioFilePath = null;

    /**
     * An empty string means the source is not connected or the protocol was not recognised. start
     * then throws, and getDuration returns DURATION_UNKNOWN.
     */
    private String m_strContentType = "";

    /**
     * Constructor of class <code>BDJDataSourceImpl</code>.
     */
    public BDJDataSourceImpl() {
        super();
    }

    public void connect() throws IOException {
        String strType;
        BDLocator bdLocator;

        // The abstract one-argument-free protocol method is used here, not the private locator
        // classifier further down.
        strType = getSourceProtocol();
        if (null == strType) {
            throw new IOException();
        }

        if (strType.equals("bd")) {

            String strLoc = getLocator().toExternalForm();

            try {
                bdLocator = new BDLocator(strLoc);
            } catch (InvalidLocatorException invalidLocatorException) {
                m_strContentType = "";
                throw new IOException();
            }

            if (bdLocator.isPlayListItem()) {
                // This is playlist
                m_strContentType = "video/bd";

                int titleNo = BDJTitleInfoHelper.getCurrentTitleNumberFromC();

                int playlistNo = bdLocator.getPlayListId();
                // The playlist must be accessible from the current title unless the registry says
                // security is ignored. Otherwise the exception names the playlist's MPLS file.
                if (!BDJTitleInfoHelper.checkPlayListAccessible(titleNo,
                        playlistNo) && !RegistryHelper.isIgnoreSecurity()) {
                    throw new InvalidPlayListException(
                            "\\VFS\\BDMV\\PLAYLIST\\"
                                    + StringUtil.toZeroPadString(playlistNo, 5)
                                    + ".MPLS");
                }

            } else {
                m_strContentType = "audio/bd";
            }

        } else if (strType.equals("file")) {
            m_strContentType = "audio/bd";
        } else {
            m_strContentType = "";
        }

        // Playlist content needs no further parsing, and audio content is resolved into its
        // concrete source here.
        parseData(m_strContentType);

        if (DEBUG) {
            BDJTrace.info("Content Type: " + m_strContentType);
        }

    }

    public void disconnect() {
        // Only the content type is cleared; any resolved audio source stays set until the next
        // parse or setSourceByte.
        m_strContentType = "";
    }

    public byte[] getAudioClipData() {
        return m_abyAudioClipData;
    }

    public String getAudioFilePath() {
        return m_strAudioFilePath;
    }

    public String getContentType() {
        return m_strContentType;
    }

    /**
     * No controls are exposed by the data source itself; players get theirs from
     * BDJControlFactory.
     */
    public Object getControl(String strControlType) {
        return null;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Time getDuration() {
        if (m_strContentType.equals("video/bd")) {
            return getPlaylistDuration();
        }
        if (m_strContentType.equals("audio/bd")) {
            return getAudioDuration();
        }
        return DURATION_UNKNOWN;
    }

    public int getSoundId() {
        return m_nSoundId;
    }

    /**
     * The content type is left unchanged, so the bytes are used for duration only when the source
     * is already "audio/bd".
     */
    public void setSourceByte(byte[] abyByte) {
        m_abyAudioClipData = abyByte;
        m_strAudioFilePath = null;
        m_nSoundId = -1;
    }

    public void start() throws IOException {
        if (m_strContentType.equals("")) {
            throw new IOException();
        }
    }

    public void stop() throws IOException {
    }

    /**
     * Get the detail protocol of this data source.
     *
     * @return detail protocol name
     */
    protected abstract String getSourceProtocol();

    private Time getAudioDuration() {
        Time time = DURATION_UNKNOWN;

        // Uses the same path, bytes, sound id priority as the player's play calls.
        if (m_strAudioFilePath != null) {
            time = new Time(m_mediaHelper
                    .getInteractiveAudioDuration(m_strAudioFilePath));
        } else if (m_abyAudioClipData != null) {
            time = new Time(m_mediaHelper
                    .getInteractiveAudioDuration(m_abyAudioClipData));
        } else if (m_nSoundId != -1) {
            time = new Time(
                    m_mediaHelper.getInteractiveAudioDuration(m_nSoundId));
        }

        // The helper's last-call status decides validity, so a failed duration query gives
        // DURATION_UNKNOWN rather than the returned value.
        if (!MediaErrorHandler.isSucceeded(m_mediaHelper.getResult())) {
            return DURATION_UNKNOWN;
        }

        return time;
    }

    private Time getPlaylistDuration() {
        // The helper is asked for the playlist duration with no argument, so this source's locator
        // is not passed in.
        Time time = new Time(m_mediaHelper.getPlayListDuration());

        if (!MediaErrorHandler.isSucceeded(m_mediaHelper.getResult())) {
            return BDJPlayListPlayer.DURATION_UNKNOWN;
        }

        return time;
    }

    /**
     * Classifies an audio locator by testing it in a fixed order: the AUDIO_SOURCE_SETTING suffix,
     * then the "file:" prefix, then a BDLocator parse that may throw. Example: "file:/a/b.wav"
     * gives "file:" without any BDLocator parse.
     */
    private String getSourceProtocol(String strLocator)
            throws InvalidLocatorException {

        if (strLocator.endsWith("AUDIO_SOURCE_SETTING")) {
            return "AUDIO_SOURCE_SETTING";
        }

        if (strLocator.startsWith("file:")) {
            return "file:";
        }

        BDLocator bdLocator = new BDLocator(strLocator);

        if (bdLocator.isSoundItem()) {
            return "AUDIO_SOURCE_SOUNDID";
        }

        if (bdLocator.getPathSegments().endsWith("AUDIO_SOURCE_SETTING")) {
            return "AUDIO_SOURCE_SETTING";
        }

        return "AUDIO_SOURCE_BDJAR";
    }

    private void parseAudioSource() throws InvalidLocatorException {
        // All three sources are cleared first, so a locator of an unknown kind leaves no audio
        // source at all.
        m_strAudioFilePath = null;
        m_nSoundId = -1;
        m_abyAudioClipData = null;

        String strLocator = getLocator().toExternalForm();
        String strType = getSourceProtocol(strLocator);

        if (DEBUG) {
            BDJTrace.info("AudioType: " + strType);
        }

        if (strType.equalsIgnoreCase("file:")) {
            try {
                // Only the URL path is kept. For example, "file:/a/b.wav" becomes "/a/b.wav".
                m_strAudioFilePath = (new URL(strLocator)).getPath();
            } catch (MalformedURLException malformedURLException) {
                throw new InvalidLocatorException();
            }
        } else if (strType.equalsIgnoreCase("AUDIO_SOURCE_SOUNDID")) {
            BDLocator bdLocator = new BDLocator(strLocator);
            m_nSoundId = bdLocator.getSoundId();
        } else if (strType.equalsIgnoreCase("AUDIO_SOURCE_SETTING")) {
            m_strAudioFilePath = null;
        } else if (strType.equalsIgnoreCase("AUDIO_SOURCE_BDJAR")) {
            BDLocator bdLocator = new BDLocator(strLocator);
            // A bd locator that is neither a sound item nor a setting is mapped to a file name by
            // the JAR loader.
            m_strAudioFilePath = JARLoader.getJarFileName(bdLocator);
        }
    }

    private void parseData(String strType) {
        if (strType.equals("video/bd")) {
            // Playlist contents need no parsing here.
            return;
        }
        if (strType.equals("audio/bd")) {
            try {
                parseAudioSource();
            } catch (InvalidLocatorException invalidLocatorException) {
                // A bad locator does not fail connect; its stack trace is printed and all three
                // sources stay cleared, so the audio duration is then DURATION_UNKNOWN.
                invalidLocatorException.printStackTrace();
            }
        }
    }
}
