/*
 * Plays one interactive audio clip through the shared native media helper by filling in the hook
 * methods of its BDJJMFPlayerImpl base. The audio comes from a BDJDataSourceImpl given to
 * hookSetDataSource. Every play call picks its source in the same order: file path, then clip
 * bytes, then sound id. Playback starts in hookPlayAtTime or hookPlayAtPeriod. The end of the clip
 * comes back through hookUpdatePlaybackStatus, which stops the clip, returns the controller to
 * Prefetched and posts the stop events.
 */
package com.cl.bdj.media;

import com.cl.bdj.util.BDJTrace;

import java.io.IOException;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;

public class BDJAudioClipPlayer extends BDJJMFPlayerImpl {

    /**
     * Null until hookSetDataSource accepts a source; setSourceByte does nothing while it is null.
     */
    private BDJDataSourceImpl m_dataSource = null;

    public BDJAudioClipPlayer() {
        // Player type 2 is the case for which BDJControlFactory builds the three audio-clip
        // controls.
        super(2);
    }

    public void hookUpdatePlaybackStatus(int event, long lParam, long hParam) {

        switch (event) {
        case 20:
            // Only event code 20 for this player's own resource id is handled. The id is compared
            // here, before hookStop releases it.
            if (m_nResourceId == (int) lParam) {
                // The reported stop time is the clip's full duration, not the current position.
                m_tMediaStopTime = hookGetDuration();
                hookStop(STOP_BY_REQUEST);

                setState(Controller.Prefetched);

                // Compares against Clock.RESET by reference. Example: duration 10 s and auto-stop
                // 8 s post a stop-at-time event, while an unset auto-stop (RESET) posts
                // end-of-media followed by stop-by-request.
                if (Clock.RESET != m_tAutoStopTime
                        && m_tAutoStopTime.getNanoseconds() <= m_tMediaStopTime
                                .getNanoseconds()) {

                    m_EventManager.postStopAtTimeEvent(getPreviousState(),
                            getState(), getTargetState(), m_tMediaStopTime);
                } else {
                    m_EventManager.postEndOfMediaEvent(getPreviousState(),
                            getState(), getTargetState(), m_tMediaStopTime);
                    m_EventManager.postStopByRequestEvent(getPreviousState(),
                            getState(), getTargetState(), m_tMediaStopTime);
                }
            }
            break;
        default:
            break;
        }
    }

    public void setMute(boolean bMute) {
        // Result codes go to MediaErrorHandler.checkResult rather than being returned to the
        // caller.
        int result = m_MediaHelper.setMute(1, m_nResourceId,
                bMute);
        MediaErrorHandler.checkResult(result);
    }

    public void setSourceByte(byte[] abyClipData) throws IncompatibleSourceException {
        if (null != m_dataSource) {
            // The data source clears its file path and sound id, so the new bytes become the
            // source chosen by the play methods.
            m_dataSource.setSourceByte(abyClipData);
        }
    }

    protected String getPlayerName() {
        return "AudioClipPlayer(" + m_dataSource.getLocator() + ")";
    }

    protected int getResourceID() {
        return m_nResourceId;
    }

    protected void hookChangeMediaRate(float rate) {
        // Not supported for audio.
    }

    protected Time hookGetDuration() {
        return m_dataSource.getDuration();
    }

    protected long hookGetMediaNanoseconds() {

        long lReturnTime;
        // A playback state of 0 means the clip is stopped, so no time query is made.
        int nPBState = m_MediaHelper.getInteractiveAudioPBState(m_nResourceId);

        if (0 == nPBState) {
            // The audio clip is stopped, so it returns 0(zero) as time.
            return 0;
        }

        lReturnTime = m_MediaHelper.getIACurrentNanosecondTime(m_nResourceId);
        // The helper keeps the status of its last call, so it must be read straight after the time
        // query; on failure the time is reported as 0.
        if (false == MediaErrorHandler.isSucceeded(m_MediaHelper.getResult())) {
            return 0;
        }

        return lReturnTime;
    }

    protected float hookGetRate() {
        // Audio rate is always same.
        return 1.0f;
    }

    protected void hookPlayAtPeriod(long lStartTime, long lEndTime) {
        int nResult = 0;

        // If no file path, no clip bytes and no sound id is set, no native call is made and
        // nResult stays 0.
        if (m_dataSource.getAudioFilePath() != null) {
            nResult = m_MediaHelper.playInteractiveAudioAtTime(m_nResourceId,
                    m_dataSource.getAudioFilePath(), lStartTime, lEndTime);
        } else if (m_dataSource.getAudioClipData() != null) {
            nResult = m_MediaHelper.playInteractiveAudioAtTime(m_nResourceId,
                    m_dataSource.getAudioClipData(), lStartTime, lEndTime);
        } else if (m_dataSource.getSoundId() != -1) {
            nResult = m_MediaHelper.playInteractiveAudioAtTime(m_nResourceId,
                    m_dataSource.getSoundId(), lStartTime, lEndTime);
        }

        MediaErrorHandler.errorTrace(nResult);
    }

    /**
     * lStartTime is not used; the clip is started from its beginning.
     */
    protected void hookPlayAtTime(long lStartTime) {
        int nResult = 0;

        if (DEBUG) {
            BDJTrace.info("Audio Player Start: " + m_dataSource.getLocator());
        }

        if (m_dataSource.getAudioFilePath() != null) {
            nResult = m_MediaHelper.playInteractiveAudio(m_nResourceId,
                    m_dataSource.getAudioFilePath());
        } else if (m_dataSource.getAudioClipData() != null) {
            nResult = m_MediaHelper.playInteractiveAudio(m_nResourceId,
                    m_dataSource.getAudioClipData());
        } else if (m_dataSource.getSoundId() != -1) {
            nResult = m_MediaHelper.playInteractiveAudio(m_nResourceId,
                    m_dataSource.getSoundId());
        }

        if (false == MediaErrorHandler.isSucceeded(nResult)) {
            MediaErrorHandler
                    .trace("AudioClipPlayer hookPlayAtBeginning error:"
                            + nResult);
        }

        // Playback-ready is signalled even when the start call failed; the failure is only traced.
        super.notifyPlaybackReady(m_nResourceId);
    }

    protected void hookPrefetch() {
        String strFileName = m_dataSource.getAudioFilePath();
        int nResult;

        // Only file-path sources are preloaded; byte and sound-id sources are left as they are.
        if (null != strFileName) {
            nResult = m_MediaHelper.loadAudioFileToBuffer(strFileName);
            MediaErrorHandler.errorTrace(nResult);
        }
    }

    protected boolean hookQueryPlayerCapability(String strType) {
        // Both branches return false, so no capability string is ever reported as supported.
        if (strType.equals("rate change")) {
            // Rate change is not supported in audio clip.
            return false;
        }

        // Other capabilities are not supported.
        return false;
    }

    protected void hookSetDataSource(DataSource source) throws IOException,
            IncompatibleSourceException {
        if (!(source instanceof BDJDataSourceImpl)) {
            throw new IncompatibleSourceException();
        }
        m_dataSource = (BDJDataSourceImpl) source;

        // A locator ending in AUDIO_SOURCE_SETTING is accepted without the duration check below.
        if (m_dataSource.getLocator().toString().endsWith("AUDIO_SOURCE_SETTING")) {
            return;
        }

        if (DEBUG) {
            BDJTrace.info("Audio Player Set Data Source: "
                    + m_dataSource.getLocator());
        }

        // Compared by reference to DURATION_UNKNOWN. An unconnected source has an empty content
        // type, so its getDuration returns that constant and the source is rejected.
        if (m_dataSource.getDuration() == DURATION_UNKNOWN) {
            throw new IncompatibleSourceException();
        }
    }

    protected void hookSetStopTime(Time tTime) {
        // A new stop time restarts the clip over the period from the media start time to the new
        // stop time.
        hookPlayAtPeriod(m_tMediaStartTime.getNanoseconds(),
                tTime.getNanoseconds());
    }

    protected synchronized void hookStop(int nRemove) {
        // Resource id 255 returns at once without a stop call or a state change.
        if (m_nResourceId == 255) {
            return;
        }

        if (DEBUG) {
            BDJTrace.info("Audio Player(" + m_dataSource.getLocator()
                    + ") calls hookStop()");
        }

        // The native stop is bracketed by STOPPING and STOPPED, and the resource id is released
        // only after the stop call.
        setInternalState(STOPPING);

        int result = m_MediaHelper.stopInteractiveAudio(m_nResourceId);
        MediaErrorHandler.errorTrace(result);

        setInternalState(STOPPED);
        releaseResourceId();
    }
}
