package com.cl.bdj.titleinfo;

import com.cl.bdj.util.StringUtil;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.StreamType;

import org.bluray.net.BDLocator;
import org.bluray.ti.TitleInformationType;
import org.davic.net.InvalidLocatorException;

/**
 * One stream of a play item of a title's playlist. Stream types: 1 primary video, 2 primary
 * audio, 3 PG / text subtitle, 5 secondary video, 6 secondary audio. Its locator is
 * "bd://&lt;title hex&gt;.PLAYLIST:nnnnn.ITEM:i.&lt;key&gt;:nnn" with key V1, A1, P, V2 or A2.
 */
public class BDJServiceComponent implements ServiceComponent {
    public static final int PRIMARY_VIDEO = 1;
    public static final int PRIMARY_AUDIO = 2;
    public static final int PG_TEXT_SUBTITLE = 3;
    public static final int SECONDARY_VIDEO = 5;
    public static final int SECONDARY_AUDIO = 6;

    /** The stream type of each component kind (index) of the disc layer's component counts. */
    static final int[] KIND_STREAM_TYPES = { PRIMARY_VIDEO, PRIMARY_AUDIO, SECONDARY_VIDEO, SECONDARY_AUDIO, PG_TEXT_SUBTITLE };

    private final int m_nTitleNumber;
    private final String m_strPlayList;
    private final int m_nPlayItem;
    private final int m_nStreamNumber;
    private final int m_nStreamType;

    public BDJServiceComponent(int titleNumber, String playList, int playItem, int streamNumber, int streamType) {
        m_nTitleNumber = titleNumber;
        m_strPlayList = playList;
        m_nPlayItem = playItem;
        m_nStreamNumber = streamNumber;
        m_nStreamType = streamType;
    }

    private String getStreamKey() {
        switch (m_nStreamType) {
        case PRIMARY_VIDEO:
            return "V1";
        case PRIMARY_AUDIO:
            return "A1";
        case PG_TEXT_SUBTITLE:
            return "P";
        case SECONDARY_VIDEO:
            return "V2";
        case SECONDARY_AUDIO:
            return "A2";
        default:
            return null;
        }
    }

    /**
     * The stream key and number, e.g. "A1:002".
     */
    public String getName() {
        return getStreamKey() + ":" + StringUtil.toZeroPadString(m_nStreamNumber, 3);
    }

    /**
     * The disc layer gives stream languages only for the playlist being played (through the
     * media controls), so no language is associated here: "".
     */
    public String getAssociatedLanguage() {
        return "";
    }

    public StreamType getStreamType() {
        switch (m_nStreamType) {
        case PRIMARY_VIDEO:
        case SECONDARY_VIDEO:
            return StreamType.VIDEO;
        case PRIMARY_AUDIO:
        case SECONDARY_AUDIO:
            return StreamType.AUDIO;
        case PG_TEXT_SUBTITLE:
            return StreamType.SUBTITLES;
        default:
            return StreamType.UNKNOWN;
        }
    }

    public Service getService() {
        return SIManagerImp.getServiceDetails(m_nTitleNumber).getService();
    }

    /**
     * null when the component has no valid locator (unknown stream type, bad playlist name).
     */
    public Locator getLocator() {
        if (null == getStreamKey()) {
            return null;
        }
        try {
            return new BDLocator("bd://" + Integer.toHexString(m_nTitleNumber) + ".PLAYLIST:" + m_strPlayList
                    + ".ITEM:" + m_nPlayItem + "." + getName());
        } catch (InvalidLocatorException e) {
            return null;
        }
    }

    public ServiceInformationType getServiceInformationType() {
        return TitleInformationType.BD_ROM;
    }

    public Date getUpdateTime() {
        return null;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof BDJServiceComponent)) {
            return false;
        }
        BDJServiceComponent o = (BDJServiceComponent) obj;
        return m_nTitleNumber == o.m_nTitleNumber && String.valueOf(m_strPlayList).equals(String.valueOf(o.m_strPlayList))
                && m_nPlayItem == o.m_nPlayItem && m_nStreamNumber == o.m_nStreamNumber
                && m_nStreamType == o.m_nStreamType;
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return "BDJServiceComponent(title " + m_nTitleNumber + ", PLAYLIST:" + m_strPlayList + ", ITEM:" + m_nPlayItem
                + ", " + getName() + ", stream type " + m_nStreamType + ")";
    }
}
