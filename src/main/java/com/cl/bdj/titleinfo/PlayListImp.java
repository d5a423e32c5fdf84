package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;
import org.bluray.ti.TitleInformationType;
import org.davic.net.InvalidLocatorException;

/**
 * A playlist named by its file name without extension, e.g. "00001" for 00001.mpls.
 */
public class PlayListImp implements PlayList {
    private String m_strName = null;

    public void setPlayListName(String name) {
        m_strName = name;
    }

    public String getFileName() {
        return m_strName;
    }

    /**
     * "bd://PLAYLIST:nnnnn", or null when the name is not a playlist number.
     */
    public Locator getLocator() {
        try {
            return new BDLocator("bd://PLAYLIST:" + StringUtil.toZeroPadString(Integer.parseInt(m_strName), 5));
        } catch (InvalidLocatorException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public ServiceInformationType getServiceInformationType() {
        return TitleInformationType.BD_ROM;
    }

    /**
     * The date of the playlist file ("Y/M/D" from the disc layer), or null when it has none.
     */
    public Date getUpdateTime() {
        String[] ymd = StringUtil.split(String.valueOf(BDJTitleInfoHelper.getUpdateTimeFromC(m_strName + ".mpls")), '/');
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            return c.getTime();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof PlayListImp && String.valueOf(m_strName).equals(String.valueOf(((PlayListImp) obj).m_strName));
    }

    public int hashCode() {
        return String.valueOf(m_strName).hashCode();
    }

    public String toString() {
        return "PlayList(" + m_strName + ")";
    }
}
