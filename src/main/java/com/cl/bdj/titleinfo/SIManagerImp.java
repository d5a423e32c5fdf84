package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The service information of the disc: one ServiceDetailsImp per title, kept so that the
 * component-change listeners registered on it hear the playback changes of that title.
 *
 * Component counts come from the disc layer (getEachComponentLengthFromC) as 5 entries, one per
 * component kind (primary video, primary audio, secondary video, secondary audio, PG / text
 * subtitle), each being the number of streams of that kind minus one (ServiceDetailsImp numbers
 * the streams 1 .. entry + 1).
 */
public final class SIManagerImp {
    private static final Map s_details = new HashMap();

    private SIManagerImp() {
    }

    /**
     * The details of a title, created on first use.
     */
    public static ServiceDetailsImp getServiceDetails(int title) {
        synchronized (s_details) {
            Integer key = Integer.valueOf(title);
            ServiceDetailsImp details = (ServiceDetailsImp) s_details.get(key);
            if (null == details) {
                details = new ServiceDetailsImp(title);
                s_details.put(key, details);
            }
            return details;
        }
    }

    /**
     * The player moved to a playlist / play item of a title: the component listeners of that
     * title hear what was added, removed or changed. A title nobody asked details for has no
     * listeners, so nothing is done for it.
     */
    public static void notifyServiceComponentChange(int title, int playList, int playItem) {
        ServiceDetailsImp details;
        synchronized (s_details) {
            details = (ServiceDetailsImp) s_details.get(Integer.valueOf(title));
        }
        if (null == details) {
            return;
        }
        int[] counts = BDJTitleInfoHelper.getEachComponentLengthFromC(title, StringUtil.toZeroPadString(playList, 5));
        if (null == counts || counts.length != 5) {
            BDJTrace.error("SIManagerImp: bad component counts for title " + title + ", playlist " + playList);
            return;
        }
        details.notifyServiceComponentChange(playList, playItem, counts);
    }

    /**
     * The disc content changed (VFS update): titles that are gone are dropped, the others read
     * again their auto-start playlist (the playlist of the title's locator) and their current
     * components.
     */
    public static void updateServiceInfo() {
        synchronized (s_details) {
            for (Iterator it = s_details.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                ServiceDetailsImp details = (ServiceDetailsImp) entry.getValue();
                int title = ((Integer) entry.getKey()).intValue();
                if (!BDJTitleInfoHelper.isTitleExist(title)) {
                    it.remove();
                    continue;
                }
                String[] playLists = BDJTitleInfoHelper.hasAuto(title) ? BDJTitleInfoHelper.getAccPlayListFromC(title) : null;
                if (null != playLists && 0 != playLists.length) {
                    ((TitleImp) details.getService()).setDefaultPlayListID(Integer.parseInt(playLists[0]));
                }
                synchronized (details) {
                    details.initServiceInfo();
                }
            }
            BDJTrace.info("service information updated, titles " + s_details.keySet());
        }
    }
}
