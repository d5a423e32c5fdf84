package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceDescription;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * An SI retrieval run on a thread of its own (created in the caller's thread group), which hands
 * the result to the requestor. Kinds: DETAILS (the ServiceDetails of a title locator; a locator
 * without title means the current title), COMPONENTS (the streams of the title's playlist, see
 * retrieveComponents) and DESCRIPTION (the title details text of the disc layer).
 */
public class SIRequestImp implements SIRequest, Runnable {
    public static final int DETAILS = 0;
    public static final int COMPONENTS = 3;
    public static final int DESCRIPTION = 4;

    private final SIRequestor m_requestor;
    private final Locator m_locator;
    private final int m_nTitleNumber;
    private final int m_nKind;
    private boolean m_bDone = false;
    private boolean m_bCanceled = false;

    public SIRequestImp(SIRequestor requestor, Locator locator, int kind) {
        this(requestor, locator, -1, kind);
    }

    public SIRequestImp(SIRequestor requestor, int title, int kind) {
        this(requestor, null, title, kind);
    }

    private SIRequestImp(SIRequestor requestor, Locator locator, int title, int kind) {
        if (null == requestor) {
            throw new NullPointerException();
        }
        m_requestor = requestor;
        m_locator = locator;
        m_nTitleNumber = title;
        m_nKind = kind;
        new Thread(this, "SIRequest " + kind).start();
    }

    /**
     * Cancels a request whose result has not been delivered: the requestor gets
     * notifyFailure(CANCELED) instead, on the request's thread.
     */
    public synchronized boolean cancel() {
        if (m_bDone || m_bCanceled) {
            return false;
        }
        m_bCanceled = true;
        return true;
    }

    public void run() {
        SIRetrievable[] result = null;
        try {
            result = retrieve();
        } catch (RuntimeException | Error e) {
            BDJTrace.error("SIRequest " + m_nKind + " failed: " + e);
        }
        boolean canceled;
        synchronized (this) {
            canceled = m_bCanceled;
            m_bDone = true;
        }
        if (canceled) {
            m_requestor.notifyFailure(SIRequestFailureType.CANCELED);
        } else if (null == result) {
            m_requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
        } else {
            m_requestor.notifySuccess(result);
        }
    }

    /**
     * The result, or null when the data is not available.
     */
    private SIRetrievable[] retrieve() {
        int title = m_nTitleNumber;
        if (DETAILS == m_nKind) {
            title = getTitleOfLocator();
            if (title < 0 || !BDJTitleInfoHelper.isTitleExist(title)) {
                return null;
            }
            return new SIRetrievable[] { SIManagerImp.getServiceDetails(title) };
        }
        if (COMPONENTS == m_nKind) {
            return retrieveComponents(title);
        }
        if (DESCRIPTION == m_nKind) {
            final String text = BDJTitleInfoHelper.retrieveTitleDetails(title);
            if (null == text) {
                return null;
            }
            return new SIRetrievable[] { new ServiceDescription() {
                public String getServiceDescription() {
                    return text;
                }

                public Date getUpdateTime() {
                    return null;
                }
            } };
        }
        return null;
    }

    private int getTitleOfLocator() {
        if (null == m_locator) {
            return -1;
        }
        try {
            int title = new BDLocator(m_locator.toExternalForm()).getTitleNumber();
            return -1 == title ? BDJTitleInfoHelper.getCurrentTitleNumberFromC() : title;
        } catch (InvalidLocatorException e) {
            return -1;
        }
    }

    /**
     * The streams of the playlist being played when the title is the current one (at the
     * current play item, PSR 7), else (nothing played) of the title's first accessible playlist
     * (play item 0). No playlist gives no components.
     */
    private SIRetrievable[] retrieveComponents(int title) {
        String playList = null;
        int playItem = 0;
        if (title == BDJTitleInfoHelper.getCurrentTitleNumberFromC()) {
            playList = BDJTitleInfoHelper.retrieveServiceComponents();
            playItem = RegisterAccessHelper.getPSR(7);
        }
        if (null == playList || playList.length() == 0) {
            playItem = 0;
            String[] playLists = BDJTitleInfoHelper.getAccPlayListFromC(title);
            playList = null == playLists || 0 == playLists.length ? null : playLists[0];
        }
        if (null == playList || playList.length() == 0) {
            return new ServiceComponent[0];
        }
        playList = StringUtil.toZeroPadString(Integer.parseInt(playList), 5);
        int[] counts = BDJTitleInfoHelper.getEachComponentLengthFromC(title, playList);
        if (null == counts) {
            return null;
        }
        ArrayList components = new ArrayList();
        for (int kind = 0; kind < counts.length && kind < BDJServiceComponent.KIND_STREAM_TYPES.length; kind++) {
            // each count is the number of streams of that kind minus one
            for (int stream = 1; stream <= counts[kind] + 1; stream++) {
                components.add(new BDJServiceComponent(title, playList, playItem, stream,
                        BDJServiceComponent.KIND_STREAM_TYPES[kind]));
            }
        }
        return (ServiceComponent[]) components.toArray(new ServiceComponent[components.size()]);
    }
}
