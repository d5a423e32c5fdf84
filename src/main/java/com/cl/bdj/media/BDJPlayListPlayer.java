/*
 * Plays one Blu-ray playlist through the JMF player base class. A data source or selectPlayList
 * fixes a rebuilt playlist locator, and the hook methods turn prefetch, start, rate, stop-time and
 * stop requests into media-helper calls. hookUpdatePlaybackStatus turns numbered native playback
 * events into controller state changes and application events. hookPlayAtTime arms
 * m_bPlayAtBeginning and clears the mark and discontinuity state, so later events are read against
 * the new run. Item and mark events keep m_LocatorRecord current, and getCurrentLocator joins it
 * with the player status registers. End-of-media, stop, auto-stop and data-starved events run
 * under the controller state lock and, when they act, set Prefetched before posting.
 */
package com.cl.bdj.media;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.control.BDJAngleControl;
import com.cl.bdj.media.control.BDJDVBMediaSelectControl;
import com.cl.bdj.media.control.BDJPlaybackControl;
import com.cl.bdj.media.control.BDJPlaylistAWTVideoSizeControl;
import com.cl.bdj.media.control.BDJUOMaskTableControl;
import com.cl.bdj.titleinfo.SIManagerImp;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.IOException;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * Extends the shared JMF player, whose base supplies the control factory, media helper, event
 * manager, player manager, controller state and the DEBUG switch used here.
 */
public class BDJPlayListPlayer extends BDJJMFPlayerImpl {
    /**
     * Copy of the masked-UO table last reported, compared by checkUOMaskTable so a change event is
     * posted only when an entry differs.
     */
    private boolean[] m_abyMaskedUOTable = null;
    private BDLocator m_bdLocator = null;
    /**
     * Set by hookPlayAtTime and cleared by processPlaybackChange; while false, playback-change
     * event 24 is ignored.
     */
    private boolean m_bPlayAtBeginning = false;
    private BDLocator m_CurrentLocator = null;
    /**
     * Playback type of the current playlist, read in hookPlayAtTime and compared with the two
     * constants below to hold back player event 30 on mark events. It stays 0 until the first
     * play.
     */
    private int m_CurrentPlaybackType = 0;
    /**
     * Becomes true on event 6, and until then checkUOMaskTable does nothing.
     */
    private boolean m_InitMaskedUOTable = false;
    /**
     * Item or mark suffix such as ".ITEM:2" or ".MARK:4" that getCurrentLocator puts after the
     * playlist number.
     */
    private String m_LocatorRecord = null;
    private BDJPlaybackControl m_playbackControl = null;
    /**
     * -1 means no mark seen since the last play, so the next event 22 is taken whatever its
     * number.
     */
    private int m_PreviousMarkID = -1;
    private int m_PreviousPlayItemID = -1;
    /**
     * -3 is a start value: the first playback change records its playlist without calling
     * notifyPresentationChanged, and each later change to another playlist does call it.
     */
    private int m_PreviousPlayListID = -3;
    private BDJUOMaskTableControl m_uoMaskControl = null;
    private final int PLAYBACK_TYPE_RANDOM = 2;
    private final int PLAYBACK_TYPE_SHUFFLE = 3;

    public BDJPlayListPlayer() {
        super(1);
        // Both controls are fetched once here and reused by every mark, item and UO-mask event, so
        // those handlers need no factory lookup.
        this.m_playbackControl = (BDJPlaybackControl) this.m_ControlFactory.getControl("org.bluray.media.PlaybackControl");
        this.m_uoMaskControl = (BDJUOMaskTableControl) this.m_ControlFactory.getControl("org.bluray.media.UOMaskTableControl");
    }

    /**
     * Outside state Started this returns the stored locator unchanged. In state Started it rebuilds the
     * locator from the last item/mark record and the live stream registers.
     */
    public BDLocator getCurrentLocator() {
        if (getState() != STARTED) {
            return this.m_bdLocator;
        }
        // Example: if register 14 reads 0x0302, (0x0302 & 0xFF00) >> 8 gives 3 for the V2 field
        // and 0x0302 & 0xFF gives 2 for A2. The P field keeps only the low 12 bits of register 2.
        try {
            // Current stream selections are read from the player status registers
            int nAudio1 = RegisterAccessHelper.getPSR(1);
            int nVideo2 = (RegisterAccessHelper.getPSR(14) & 65280) >> 8;
            int nAudio2 = RegisterAccessHelper.getPSR(14) & 255;
            int nSubtitle = RegisterAccessHelper.getPSR(2) & 4095;
            // m_LocatorRecord holds the item of event 24, or the last item or mark event.
            this.m_CurrentLocator = new BDLocator("bd://PLAYLIST:" + StringUtil.toZeroPadString(this.m_bdLocator.getPlayListId(), 5) + this.m_LocatorRecord + ".V1:001&A1:" + StringUtil.toZeroPadString(nAudio1, 3) + "&V2:" + StringUtil.toZeroPadString(nVideo2, 3) + "&A2:" + StringUtil.toZeroPadString(nAudio2, 3) + "&P:" + StringUtil.toZeroPadString(nSubtitle, 3));
        } catch (InvalidLocatorException e) {
            e.printStackTrace();
            // If the rebuilt string is rejected, the stored locator from setBDLocator is returned
            // instead, so callers still get a value.
            this.m_CurrentLocator = this.m_bdLocator;
        }
        return this.m_CurrentLocator;
    }

    public void selectPlayList(BDLocator bdloc) throws ClockStartedError, javax.tv.locator.InvalidLocatorException, InvalidPlayListException {
        // A new playlist may be chosen while started only when the helper's still mode for (-1,
        // -1) is 2 and media time is 0. For example, still mode 2 at media time 5 s still throws
        // ClockStartedError.
        if (getState() == STARTED && (2 != this.m_MediaHelper.getStillMode(-1, -1) || 0 != getMediaNanoseconds())) {
            throw new ClockStartedError();
        }
        // setBDLocator rejects anything that is not a playlist-item locator with
        // IncompatibleSourceException, which reaches the caller as an invalid locator. An
        // IOException from it becomes InvalidPlayListException.
        try {
            setBDLocator(bdloc);
            notifyBDLocatorChanged();
        } catch (IncompatibleSourceException e) {
            throw new javax.tv.locator.InvalidLocatorException(bdloc);
        } catch (IOException e2) {
            throw new InvalidPlayListException();
        }
    }

    private void checkUOMaskTable() {
        if (!this.m_InitMaskedUOTable) {
            return;
        }
        boolean bIsTableChanged = false;
        // The new table is walked over the stored table's length, and on a change it is cloned.
        // Later changes to the control's array then cannot alter the snapshot used for the next
        // comparison.
        boolean[] abyUOMask = this.m_uoMaskControl.getMaskedUOTable();
        if (null == abyUOMask) {
            if (DEBUG) {
                BDJTrace.error("m_uoMaskControl.getMaskedUOTable() returns NULL");
            }
            return;
        }
        if (null != this.m_abyMaskedUOTable) {
            int i = 0;
            while (i < this.m_abyMaskedUOTable.length) {
                if (this.m_abyMaskedUOTable[i] != abyUOMask[i]) {
                    bIsTableChanged = true;
                    break;
                }
                i++;
            }
        } else {
            // With no earlier snapshot, any table read counts as a change and is posted once.
            bIsTableChanged = true;
        }
        if (bIsTableChanged) {
            this.m_abyMaskedUOTable = abyUOMask.clone();
            this.m_EventManager.postUOMaskTableChangedEvent(this.m_uoMaskControl);
        }
    }

    private int getCurrentPlayListID() {
        // -1 without a locator, so no event playlist number matches it in the stop-type handlers.
        if (null == this.m_bdLocator) {
            return -1;
        }
        return this.m_bdLocator.getPlayListId();
    }

    private void postMarkEvent(int nMarkNumber) {
        // Marks flagged as discontinuous by the playback control are dropped silently.
        // hookPlayAtTime clears these flags at each play.
        if (this.m_playbackControl.isMarkDiscontinuities(nMarkNumber)) {
            if (DEBUG) {
                BDJTrace.info("PlayMark(" + nMarkNumber + ") is discontinuous, return");
            }
            return;
        }
        this.m_EventManager.postPlaybackMarkEvent(this.m_playbackControl, nMarkNumber);
    }

    private boolean postPlayItemEvent(int nPlayItem) {
        // The returned flag tells whether the item event was posted; a discontinuous item gives
        // false and posts nothing.
        if (this.m_playbackControl.isPlayItemDiscontinuities(nPlayItem)) {
            if (DEBUG) {
                BDJTrace.info("PlayItem(" + nPlayItem + ") is discontinuous, return");
            }
            return false;
        }
        this.m_EventManager.postPlaybackPlayItemEvent(this.m_playbackControl, nPlayItem);
        return true;
    }

    /**
     * Unlike the other stop-type handlers, this one does not compare the event's playlist number
     * with the current one.
     */
    private void processDataStarvedEvent(int nPlayListNumber, long lCurTime) {
        synchronized (getControllerStateLock()) {
            // The starved flag and the ready notice are set before the inactive check, so waiters
            // on playback readiness wake even when no events follow.
            this.m_DataStarved = true;
            notifyPlaybackReady(nPlayListNumber);
            if (isControllerInactive()) {
                if (DEBUG) {
                    BDJTrace.info("Controller is inactive, so it's unnecessary to post event");
                }
            } else {
                // The stop and the state change come before the posts, so both events carry the
                // transition into Prefetched. The data-starved event is posted before the stop event.
                hookStop(STOP_BY_REQUEST);
                setState(Controller.Prefetched);
                Time time = new Time(lCurTime);
                this.m_tMediaStopTime = time;
                this.m_EventManager.postDataStarvedEvent(getPreviousState(), getState(), getTargetState(), time);
                this.m_EventManager.postStopByRequestEvent(getPreviousState(), getState(), getTargetState(), this.m_tMediaStopTime);
            }
        }
    }

    /**
     * Events for another playlist are only traced. For the current one, the stop time is stored
     * before hookStop, and end-of-media is posted ahead of the stop-by-request event.
     */
    private void processEndOfMediaEvent(int nPlayListNumber, long lCurTime) {
        synchronized (getControllerStateLock()) {
            if (DEBUG) {
                BDJTrace.info("Current PlayList(" + getCurrentPlayListID() + ") receive PlayList(" + nPlayListNumber + ") <ENDOFMEDIA> at Time(" + lCurTime + ")");
            }
            if (nPlayListNumber != getCurrentPlayListID()) {
                if (DEBUG) {
                    BDJTrace.info("Event doesn't match current PlayList, BD-J system won't post this event to application");
                }
            } else {
                this.m_tMediaStopTime = new Time(lCurTime);
                hookStop(STOP_BY_REQUEST);
                setState(Controller.Prefetched);
                this.m_EventManager.postEndOfMediaEvent(getPreviousState(), getState(), getTargetState(), this.m_tMediaStopTime);
                this.m_EventManager.postStopByRequestEvent(getPreviousState(), getState(), getTargetState(), this.m_tMediaStopTime);
            }
        }
    }

    private void processPlaybackChange(int nPlayListNumber, int nPlayItemNumber) {
        try {
            // This locator carries only playlist and item, with no stream fields; while the player
            // is Started, getCurrentLocator replaces it with the register-based form.
            this.m_CurrentLocator = new BDLocator("bd://PLAYLIST:" + StringUtil.toZeroPadString(nPlayListNumber, 5) + ".ITEM:" + nPlayItemNumber);
        } catch (InvalidLocatorException e) {
            e.printStackTrace();
        }
        if (nPlayListNumber != this.m_PreviousPlayListID) {
            if (-3 != this.m_PreviousPlayListID) {
                BDJAppManager.getAppManager().notifyPresentationChanged();
            }
            this.m_PreviousPlayListID = nPlayListNumber;
        }
        this.m_PreviousPlayItemID = nPlayItemNumber;
        // getCurrentLocator rebuilds the current locator from this record while started.
        this.m_LocatorRecord = ".ITEM:" + nPlayItemNumber;
        // Cleared before the ready notice: the woken start or seek may play again at once, and
        // its own event 24 must then find the flag set.
        this.m_bPlayAtBeginning = false;
        notifyPlaybackReady(nPlayListNumber);
        if (DEBUG) {
            BDJTrace.info("Current PlayList(" + this.m_bdLocator.getPlayListId() + ") receives event <PLAYBACK_CHANGE>:PlayList(" + nPlayListNumber + "), PlayItem(" + nPlayItemNumber + ") ");
        }
        // For a playlist with picture-in-picture, keeping screen resolution or scaling plane 2
        // stops playback, posts a resource-unavailable event and returns before the SI service
        // component notice. The full-screen check is only traced.
        if (this.m_MediaHelper.isPlayListWithPiP(nPlayListNumber, nPlayItemNumber)) {
            boolean isKeepResolution = BDJPlaneControlHelper.getScreenKeepResolution();
            boolean isPlaneScaling = BDJPlaneControlHelper.isPlaneScaling(2);
            boolean isPlaneFullScreen = BDJPlaneControlHelper.isPlaneFullScreen(2);
            if (DEBUG) {
                BDJTrace.info("isKeepResolution = " + isKeepResolution);
                BDJTrace.info("isPlaneScaling = " + isPlaneScaling);
                BDJTrace.info("isPlaneFullScreen = " + isPlaneFullScreen);
            }
            if (isKeepResolution || isPlaneScaling) {
                if (DEBUG) {
                    BDJTrace.info("ScreenKeepResolution == true or Primary Video down scaling, post <ResourceUnavailableEvent>, Spec part 3-2, 13.2.3.1");
                }
                hookStop(STOP_BY_REQUEST);
                setState(Controller.Prefetched);
                this.m_EventManager.postResourceUnavailableEvent();
                return;
            }
        }
        SIManagerImp.notifyServiceComponentChange(BDJTitleInfoHelper.getCurrentTitleNumberFromC(), nPlayListNumber, nPlayItemNumber);
    }

    /**
     * Compared with end-of-media, only a stop-at-time event is posted here, after hookStop and the
     * move to Prefetched.
     */
    private void processReachAutoStopTimeEvent(int nPlayListNumber, long lCurTime) {
        synchronized (getControllerStateLock()) {
            if (DEBUG) {
                BDJTrace.info("Current PlayList(" + getCurrentPlayListID() + ") reaches PlayList(" + nPlayListNumber + ") AutoStopTime(" + lCurTime + ")");
            }
            if (nPlayListNumber != getCurrentPlayListID()) {
                if (DEBUG) {
                    BDJTrace.info("Event doesn't match current PlayList, BD-J system won't stop this playlist automatically!");
                }
            } else {
                hookStop(STOP_BY_REQUEST);
                setState(Controller.Prefetched);
                Time time = new Time(lCurTime);
                this.m_tMediaStopTime = time;
                this.m_EventManager.postStopAtTimeEvent(getPreviousState(), getState(), getTargetState(), time);
            }
        }
    }

    /**
     * hookStop is not called here. The player manager is told of the stop even when the controller
     * is inactive, and events follow only while it is active.
     */
    private void processStopEvent(int nPlayListNumber, long lCurTime) {
        synchronized (getControllerStateLock()) {
            if (DEBUG) {
                BDJTrace.info("Current PlayList(" + getCurrentPlayListID() + ") receive PlayList(" + nPlayListNumber + ") <STOP> at Time(" + lCurTime + ")");
            }
            if (nPlayListNumber != getCurrentPlayListID()) {
                if (DEBUG) {
                    BDJTrace.info("Event doesn't match current PlayList, BD-J system won't post this event to application");
                }
            } else {
                this.m_PlayerMgr.notifyPlayListStop();
                if (isControllerInactive()) {
                    if (DEBUG) {
                        BDJTrace.info("Controller is inactive, so it's unnecessary to post event");
                    }
                } else {
                    setState(Controller.Prefetched);
                    // A time of 0 keeps the stop time stored earlier, so the posted event reports
                    // that older value instead of 0.
                    if (0 != lCurTime) {
                        Time time = new Time(lCurTime);
                        this.m_tMediaStopTime = time;
                    }
                    this.m_EventManager.postStopByRequestEvent(getPreviousState(), getState(), getTargetState(), this.m_tMediaStopTime);
                    BDJMediaControlHelper.getInstance().activateVideo(false, false);
                }
            }
        }
    }

    private void processSTStateChange(int nSTNumber, int nFlag) {
        // A flag of 0 posts nothing. Subtitle number 0 posts not-selected, and any other number
        // posts selected only when the helper reports between 1 and 255 subtitle streams.
        if (0 == nFlag) {
            return;
        }
        if (0 == nSTNumber) {
            this.m_EventManager.postSubtitleNotSelectedEvent();
            return;
        }
        int nTotalSTs = this.m_MediaHelper.getCurrentSTStreamNum();
        if (1 > nTotalSTs || nTotalSTs > 255) {
            return;
        }
        this.m_EventManager.postSubtitleSelectedEvent();
    }

    private void setBDLocator(BDLocator bdloc) throws IOException, IncompatibleSourceException {
        // The item number takes precedence over the mark number, and with neither the suffix stays
        // empty. The V1 field is always written as 001, while the other stream numbers come from
        // the given locator.
        if (bdloc.isPlayListItem()) {
            BDJDVBMediaSelectControl.checkPlayList(bdloc.getPlayListId());
            try {
                String sPlayItemName = new String();
                if (bdloc.getPlayItemId() != -1) {
                    sPlayItemName = ".ITEM:" + bdloc.getPlayItemId();
                } else if (bdloc.getMarkId() != -1) {
                    sPlayItemName = ".MARK:" + bdloc.getMarkId();
                }
                this.m_bdLocator = new BDLocator("bd://PLAYLIST:" + StringUtil.toZeroPadString(bdloc.getPlayListId(), 5) + sPlayItemName + ".V1:001&A1:" + StringUtil.toZeroPadString(bdloc.getPrimaryAudioStreamNumber(), 3) + "&V2:" + StringUtil.toZeroPadString(bdloc.getSecondaryVideoStreamNumber(), 3) + "&A2:" + StringUtil.toZeroPadString(bdloc.getSecondaryAudioStreamNumber(), 3) + "&P:" + StringUtil.toZeroPadString(bdloc.getPGTextStreamNumber(), 3));
            } catch (InvalidLocatorException e) {
                e.printStackTrace();
                // On a rebuild failure the caller's locator is kept as it was, and
                // resetPlaybackEnv still runs.
                this.m_bdLocator = bdloc;
            }
            resetPlaybackEnv();
            if (DEBUG) {
                BDJTrace.info("BDLocator: " + this.m_bdLocator);
                BDJTrace.info("original locator:" + bdloc);
            }
            return;
        }
        throw new IncompatibleSourceException();
    }

    protected String getPlayerName() {
        // Shows "null" inside the parentheses before any locator is set.
        return "PlayListPlayer(" + this.m_bdLocator + ")";
    }

    protected int getResourceID() {
        // The resource id is the playlist number, or -1 without a locator.
        if (null != this.m_bdLocator) {
            return this.m_bdLocator.getPlayListId();
        }
        return -1;
    }

    protected void hookChangeMediaRate(float fRate) {
        int nErrorCode = 0;
        // Rate 0 is mapped to still on. For another rate, still is first turned off when the
        // current rate reads 0. Example: going from 0 to 1.0 calls still(false) and then
        // setRate(1.0). Helper error codes are only traced.
        if (0.0f == fRate) {
            nErrorCode = this.m_MediaHelper.still(true);
        } else {
            if (0.0f == hookGetRate()) {
                this.m_MediaHelper.still(false);
            }
            nErrorCode = this.m_MediaHelper.setRate(fRate);
        }
        MediaErrorHandler.errorTrace(nErrorCode);
    }

    protected Time hookGetDuration() {
        // The helper result is checked after the call; on failure DURATION_UNKNOWN replaces
        // whatever value came back.
        Time tDuration = new Time(this.m_MediaHelper.getPlayListDuration());
        if (!MediaErrorHandler.isSucceeded(this.m_MediaHelper.getResult())) {
            return DURATION_UNKNOWN;
        }
        return tDuration;
    }

    protected long hookGetMediaNanoseconds() {
        long lTimeRecord = this.m_MediaHelper.getCurrentMediaNanosecond();
        // A failed helper read gives 0 instead of the raw value.
        if (!MediaErrorHandler.isSucceeded(this.m_MediaHelper.getResult())) {
            return 0;
        }
        return lTimeRecord;
    }

    protected float hookGetRate() {
        float fRate = this.m_MediaHelper.getCurrentSpeed();
        // A failed read gives 0.0, which also makes hookChangeMediaRate call still(false) before
        // setting the new rate.
        if (!MediaErrorHandler.isSucceeded(this.m_MediaHelper.getResult())) {
            return 0.0f;
        }
        return fRate;
    }

    protected void hookPlayAtTime(long lTime) {
        // Without a locator nothing is played and m_bPlayAtBeginning stays as it was.
        if (this.m_bdLocator == null) {
            return;
        }
        // Arming this flag lets the next event 24 reach processPlaybackChange. Resetting the mark
        // record and discontinuity flags means the new run's first mark and items are posted
        // again.
        this.m_bPlayAtBeginning = true;
        this.m_playbackControl.resetDiscontinuitiesFlags();
        BDJDVBMediaSelectControl mediaControl = (BDJDVBMediaSelectControl) this.m_ControlFactory.getControl("org.dvb.media.DVBMediaSelectControl");
        this.m_CurrentPlaybackType = this.m_MediaHelper.getPlayListPlaybackType(this.m_bdLocator.getPlayListId());
        this.m_PreviousMarkID = -1;
        try {
            // On a restart only the bare playlist is selected, dropping item, mark and stream
            // choices. Otherwise the current locator is used, which in state Started is rebuilt from
            // the registers. Select failures are only traced and post no event.
            if (this.m_IsRestart) {
                mediaControl.select(new BDLocator("bd://PLAYLIST:" + StringUtil.toZeroPadString(this.m_bdLocator.getPlayListId(), 5)), lTime);
            } else {
                mediaControl.select(getCurrentLocator(), lTime);
            }
        } catch (InvalidServiceComponentException e) {
            MediaErrorHandler.trace(e.toString());
        } catch (InsufficientResourcesException e2) {
            MediaErrorHandler.trace(e2.toString());
        } catch (SecurityException e3) {
            MediaErrorHandler.trace(e3.toString());
        } catch (javax.tv.locator.InvalidLocatorException e4) {
            MediaErrorHandler.trace(e4.toString());
        } catch (InvalidLocatorException e5) {
            MediaErrorHandler.trace(e5.toString());
        }
    }

    protected void hookPrefetch() {
        if (this.m_bdLocator != null) {
            this.m_MediaHelper.prefetchPlayList(this.m_bdLocator.getPlayListId());
        }
    }

    protected boolean hookQueryPlayerCapability(String sFeature) {
        // Only the exact string "rate change" is reported as supported; a null feature would throw
        // a NullPointerException from equals.
        if (sFeature.equals("rate change")) {
            return true;
        }
        return false;
    }

    protected void hookSetDataSource(DataSource source) throws IOException, IncompatibleSourceException {
        BDLocator bdloc = null;
        // The source's locator text must parse as a BDLocator; a parse failure surfaces as
        // IncompatibleSourceException, the same as a non-playlist-item locator rejected by
        // setBDLocator.
        String sLocator = source.getLocator().toExternalForm();
        try {
            bdloc = new BDLocator(sLocator);
        } catch (InvalidLocatorException e) {
            e.printStackTrace();
            throw new IncompatibleSourceException();
        }
        setBDLocator(bdloc);
    }

    protected void hookSetStopTime(Time tStopTime) {
        // The stop time is passed to the helper in nanoseconds, and its error code is only traced.
        MediaErrorHandler.errorTrace(this.m_MediaHelper.setPlayListStopTime(tStopTime.getNanoseconds()));
    }

    /**
     * Internal state is STOPPING while stopping and STOPPED after the helper stop. The resource id is
     * released only after the helper stop. STOP_RESTART leaves video active; every caller in this class
     * passes STOP_BY_REQUEST.
     */
    protected void hookStop(int nFlag) {
        setInternalState(STOPPING);
        MainXletContext pCurContext;
        // Logo test mode: delay stopping for one specific test application
        if (RegistryHelper.isEnableLogoTesting() && (pCurContext = MainXletContext.getCurrentContext()) != null && pCurContext.getMainClassname().equals("com.sony.bdjtest.tset.AppSig.BDJAppSig60")) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
        }
        BDJPlaylistAWTVideoSizeControl vsc = (BDJPlaylistAWTVideoSizeControl) this.m_ControlFactory.getControl("javax.tv.media.AWTVideoSizeControl");
        vsc.getSize();
        MediaErrorHandler.errorTrace(this.m_MediaHelper.stopPlayList());
        setInternalState(STOPPED);
        // Released after the helper stop and the STOPPED state, so the resource id stays held
        // while the playlist is still stopping.
        releaseResourceId();
        if (nFlag != STOP_RESTART) {
            BDJMediaControlHelper.getInstance().activateVideo(false, false);
        }
    }

    /**
     * Dispatches native playback events by id. lFirstPara usually carries a time, mark, item or
     * stream value, and lSecondPara a playlist number or status. Ids without a case are ignored.
     */
    protected void hookUpdatePlaybackStatus(int nEventID, long lFirstPara, long lSecondPara) {
        switch (nEventID) {
            case 1:
                processEndOfMediaEvent((int) lSecondPara, lFirstPara);
                return;
            case 2:
            case 22:
                // Event 22 is taken only when the mark differs from the last one; event 2 is
                // always taken. Either way the locator record, mark event and UO-mask check
                // follow.
                if (this.m_PreviousMarkID != ((int) lFirstPara) || 2 == nEventID) {
                    this.m_PreviousMarkID = (int) lFirstPara;
                    this.m_LocatorRecord = ".MARK:" + (int) lFirstPara;
                    int nMarkNumber = (int) lFirstPara;
                    postMarkEvent(nMarkNumber);
                    checkUOMaskTable();
                    // Player event 30 is posted only at rate 1.0 and for playback types other than
                    // random and shuffle. For example, a mark reached at rate 2.0 posts the mark
                    // event but not event 30.
                    if (1.0f == this.m_fMediaRate && PLAYBACK_TYPE_RANDOM != this.m_CurrentPlaybackType && PLAYBACK_TYPE_SHUFFLE != this.m_CurrentPlaybackType) {
                        this.m_PlayerMgr.postPlaybackEvent(30, nMarkNumber, 0);
                    }
                    return;
                }
                return;
            case 3:
            case 23:
                // Item events are ignored outside state Started, and the item record is then not
                // updated either.
                if (STARTED != getState()) {
                    return;
                }
                int nPlayItem = (int) lFirstPara;
                postPlayItemEvent(nPlayItem);
                // Presentation, service-component and subtitle-availability notices go out only
                // when the item number changes; the item event itself and the locator record are
                // updated on every item event while started.
                if (nPlayItem != this.m_PreviousPlayItemID) {
                    this.m_PreviousPlayItemID = nPlayItem;
                    BDJAppManager.getAppManager().notifyPresentationChanged();
                    SIManagerImp.notifyServiceComponentChange(BDJTitleInfoHelper.getCurrentTitleNumberFromC(), this.m_bdLocator.getPlayListId(), nPlayItem);
                    // A second parameter of 0 posts subtitle-not-available, and any other value
                    // posts subtitle-available.
                    if (((int) lSecondPara) == 0) {
                        this.m_EventManager.postSubtitleNotAvailableEvent();
                    } else {
                        this.m_EventManager.postSubtitleAvailableEvent();
                    }
                }
                this.m_LocatorRecord = ".ITEM:" + lFirstPara;
                return;
            case 4:
                this.m_EventManager.postUOMaskedEvent(this.m_uoMaskControl, (int) lFirstPara);
                return;
            case 5:
                this.m_EventManager.postUOMaskTableChangedEvent(this.m_uoMaskControl);
                return;
            case 6:
                this.m_InitMaskedUOTable = true;
                if (DEBUG) {
                    BDJTrace.info("PlayList: " + getCurrentPlayListID() + " receive BDJ_MEDIA_EVENT_PLAYPLAYLIST => initialize the UOMaskTable.");
                }
                // The table is stored as returned, without a clone, and becomes the baseline for
                // later checkUOMaskTable comparisons.
                this.m_abyMaskedUOTable = this.m_uoMaskControl.getMaskedUOTable();
                return;
            case 7:
                processStopEvent((int) lSecondPara, lFirstPara);
                return;
            case 8:
                if (DEBUG) {
                    BDJTrace.info("Post PAUSE event");
                }
                // Pause and still events, 8 and 9, both post a transition event with the current
                // state triple and change no state here.
                this.m_EventManager.postTransitionEvent(getPreviousState(), getState(), getTargetState());
                return;
            case 9:
                if (DEBUG) {
                    BDJTrace.info("Post STILL event");
                }
                this.m_EventManager.postTransitionEvent(getPreviousState(), getState(), getTargetState());
                return;
            case 10:
                // An angle change is posted only for a non-negative second parameter, with the
                // angle number taken from the first.
                if (lSecondPara >= 0) {
                    BDJAngleControl angleControl = (BDJAngleControl) this.m_ControlFactory.getControl("org.bluray.media.AngleControl");
                    this.m_EventManager.postAngleChangeEvent(angleControl, (int) lFirstPara);
                }
                return;
            case 11:
            case 12:
            case 13:
            case 29:
                // A second parameter of 0 means the selection succeeded. Both outcomes report a
                // one-element array holding getCurrentLocator, which while started reflects the
                // live registers.
                if (lSecondPara == 0) {
                    if (DEBUG) {
                        String hint = "";
                        switch (nEventID) {
                            case 11:
                                hint = "select primary audio change";
                                break;
                            case 12:
                                hint = "select secondary audio change";
                                break;
                            case 13:
                                hint = "select subtitle";
                                break;
                            case 29:
                                hint = "select secondary video";
                                break;
                        }
                        BDJTrace.info("postMediaSelectSucceededEvent because of " + hint);
                    }
                    BDLocator[] locators = new BDLocator[]{getCurrentLocator()};
                    this.m_EventManager.postMediaSelectSucceededEvent(locators);
                    return;
                }
                if (DEBUG) {
                    BDJTrace.info("postMediaSelectFailedEvent because of " + nEventID);
                }
                this.m_EventManager.postMediaSelectFailedEvent(new BDLocator[]{getCurrentLocator()});
                return;
            case 14:
                processSTStateChange((int) lFirstPara, (int) lSecondPara);
                return;
            case 16:
                // Event 16 carries the new position in nanoseconds in the first parameter.
                Time tmTime = new Time(lFirstPara);
                this.m_EventManager.postMediaTimePositionChangedEvent(getPreviousState(), getState(), getTargetState(), tmTime);
                return;
            case 17:
                this.m_EventManager.postMediaTimeEvent(lFirstPara);
                return;
            case 24:
                // Playback-change events arriving before a play, or after one has already been
                // handled, are dropped.
                if (this.m_bPlayAtBeginning) {
                    processPlaybackChange((int) lSecondPara, (int) lFirstPara);
                }
                return;
            case 26:
            case 27:
                if (DEBUG) {
                    String strStatus = "<CLIPDISABLE>";
                    if (nEventID == 26) {
                        strStatus = "<DATASTARVED>";
                    }
                    BDJTrace.info("Current PlayList(" + getCurrentPlayListID() + ") receive PlayList(" + lSecondPara + ") " + strStatus + " at Time(" + lFirstPara + ")");
                }
                // Clip-disable, event 27, is handled exactly like data-starved, event 26; only the
                // trace text differs.
                processDataStarvedEvent((int) lSecondPara, lFirstPara);
                return;
            case 30:
                processReachAutoStopTimeEvent((int) lSecondPara, lFirstPara);
                return;
            default:
                return;
        }
    }
}
