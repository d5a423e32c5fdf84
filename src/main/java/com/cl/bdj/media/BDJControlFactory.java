/*
 * Builds the set of JMF controls for one player according to its player type, and answers lookups
 * of those controls by interface name. The constructor fills a list of BDJControlObject entries,
 * and each entry pairs one control with every name it answers to. getControl scans the entries in
 * insertion order and returns the first name match. getControls exposes the controls in that same
 * order. setResourceId hands a resource id to every control, which is how the controls are bound
 * to the native resource the player is using.
 */
package com.cl.bdj.media;

import com.cl.bdj.media.control.ActiveControl;
import com.cl.bdj.media.control.BDJAngleControl;
import com.cl.bdj.media.control.BDJAsynchronousPiPControl;
import com.cl.bdj.media.control.BDJAudioMetadataControl;
import com.cl.bdj.media.control.BDJDVBMediaSelectControl;
import com.cl.bdj.media.control.BDJInteractiveGainControl;
import com.cl.bdj.media.control.BDJInteractivePanningControl;
import com.cl.bdj.media.control.BDJMediaTimeEventControl;
import com.cl.bdj.media.control.BDJMediaTimePositionControl;
import com.cl.bdj.media.control.BDJOverallGainControl;
import com.cl.bdj.media.control.BDJPiPControl;
import com.cl.bdj.media.control.BDJPlayListChangControl;
import com.cl.bdj.media.control.BDJPlaybackControl;
import com.cl.bdj.media.control.BDJPlaylistAWTVideoSizeControl;
import com.cl.bdj.media.control.BDJPlaylistBackgroundControl;
import com.cl.bdj.media.control.BDJPrimaryAudioControl;
import com.cl.bdj.media.control.BDJPrimaryGainControl;
import com.cl.bdj.media.control.BDJSecondaryAudioControl;
import com.cl.bdj.media.control.BDJSecondaryGainControl;
import com.cl.bdj.media.control.BDJSecondaryPanningControl;
import com.cl.bdj.media.control.BDJSubtitlingControl;
import com.cl.bdj.media.control.BDJUOMaskTableControl;
import com.cl.bdj.media.control.BDJVideoDripAWTVideoSizeControl;
import com.cl.bdj.media.control.BDJVideoDripBackgroundControl;
import com.cl.bdj.media.control.BDJVideoFormatControl;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.media.Control;

public class BDJControlFactory {

    /**
     * Pairs one control instance with the interface names it may be looked up by. One control can
     * stand behind several names.
     */
    private class BDJControlObject {

        public Control control;
        /**
         * Holds String names, compared case-sensitively by getControl.
         */
        public List listControlName;

        public BDJControlObject() {
            control = null;
            listControlName = new LinkedList();
        }
    }

    /**
     * Entries in creation order. The order decides which control wins when two entries share a
     * name, and the order of getControls' array.
     */
    private List m_listControlObject;

    public BDJControlFactory(BDJJMFPlayerImpl player, int nPlayerType,
            BDJMediaEventManager eventManager) {

        m_listControlObject = new LinkedList();
        m_listControlObject.clear();

        // Player types: 1 = playlist, 2 = audio clip, 3 = video drip
        switch (nPlayerType) {
        // A playlist player yields 20 controls.
        case 1:
            // The cast requires a type 1 player to be a BDJPlayListPlayer; any other player passed
            // with type 1 throws ClassCastException.
            createPlayListControl((BDJPlayListPlayer) player, eventManager);
            break;
        // An audio-clip player yields 3 controls.
        case 2:
            createAudioClipControl(player, eventManager);
            break;
        // A video-drip player yields 2 controls, built without the player or the event manager.
        case 3:
            createVideoDripControl();
            break;
        // Any other type leaves the list empty, so getControls returns null and setResourceId does
        // nothing.
        default:
            break;
        }
    }

    /**
     * Returns the first control registered under exactly this name, or null if none is. Example:
     * on a playlist player, "org.davic.media.LanguageControl" returns the BDJPrimaryAudioControl,
     * which is registered under four names.
     */
    public Control getControl(String strControlName) {

        Iterator itCtrlObj = m_listControlObject.iterator();
        while (itCtrlObj.hasNext()) {
            BDJControlObject ctrlObj = (BDJControlObject) itCtrlObj.next();
            Iterator itCtrlName = ctrlObj.listControlName.iterator();
            while (itCtrlName.hasNext()) {
                String strName = (String) itCtrlName.next();
                if (strControlName.equals(strName)) {
                    return ctrlObj.control;
                }
            }
        }

        return null;
    }

    /**
     * Returns a new array with one slot per entry, in creation order, and returns null (not an
     * empty array) when no controls exist.
     */
    public Control[] getControls() {
        Control[] ctrls;
        int nCount = m_listControlObject.size();
        if (nCount > 0) {
            ctrls = new Control[nCount];
            Iterator itCtrlObj = m_listControlObject.iterator();
            int nIndex = 0;
            while (itCtrlObj.hasNext()) {
                BDJControlObject ctrlObj = (BDJControlObject) itCtrlObj.next();
                ctrls[nIndex] = ctrlObj.control;
                nIndex++;
            }
        } else {
            ctrls = null;
        }
        return ctrls;
    }

    /**
     * Every control in the list must implement ActiveControl, because each one is cast without a
     * check before the id is passed on.
     */
    public void setResourceId(int nResourceId) {
        Control[] controls = getControls();
        if (null == controls) {
            return;
        }
        for (int i = 0; i < controls.length; i++) {
            ((ActiveControl) controls[i])
                    .activeControl(nResourceId);
        }
    }

    private void createAudioClipControl(BDJJMFPlayerImpl player,
            BDJMediaEventManager eventManager) {

        BDJControlObject ctrlObj = null;

        ctrlObj = new BDJControlObject();
        // Audio clips get the interactive gain and panning variants, each built with the player
        // and the event manager.
        ctrlObj.control = new BDJInteractiveGainControl(player, eventManager);
        ctrlObj.listControlName.add("javax.media.GainControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // Audio clips share the media-time position control type with playlist players.
        ctrlObj.control = new BDJMediaTimePositionControl(player);
        ctrlObj.listControlName.add("org.davic.media.MediaTimePositionControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJInteractivePanningControl(player,
                eventManager);
        ctrlObj.listControlName.add("org.bluray.media.PanningControl");
        m_listControlObject.add(ctrlObj);

    }

    /**
     * On a playlist player "javax.media.GainControl" resolves to the overall gain control.
     * "org.bluray.media.PanningControl" resolves to the secondary panning control, because no
     * earlier entry uses either name.
     */
    private void createPlayListControl(BDJPlayListPlayer player,
            BDJMediaEventManager eventManager) {

        BDJControlObject ctrlObj = null;

        ctrlObj = new BDJControlObject();
        // Controls that report changes are given the event manager. The others get only the
        // player, or nothing at all.
        ctrlObj.control = new BDJAngleControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.AngleControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJPlaybackControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.PlaybackControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJPlayListChangControl(player);
        ctrlObj.listControlName.add("org.bluray.media.PlayListChangeControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // Registered under four names, so the primary audio, audio language, language and audio
        // control interfaces all return this one object.
        ctrlObj.control = new BDJPrimaryAudioControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.PrimaryAudioControl");
        ctrlObj.listControlName.add("org.davic.media.AudioLanguageControl");
        ctrlObj.listControlName.add("org.davic.media.LanguageControl");
        ctrlObj.listControlName.add("org.bluray.media.AudioControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // One subtitling object answers to the Blu-ray, DAVIC and DVB subtitling names.
        ctrlObj.control = new BDJSubtitlingControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.SubtitlingControl");
        ctrlObj.listControlName.add("org.davic.media.SubtitlingLanguageControl");
        ctrlObj.listControlName.add("org.dvb.media.SubtitlingEventControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJAsynchronousPiPControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.AsynchronousPiPControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJAudioMetadataControl(player);
        ctrlObj.listControlName.add("org.bluray.media.AudioMetadataControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // Registered under both the Blu-ray overall gain name and the generic JMF gain name.
        ctrlObj.control = new BDJOverallGainControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.OverallGainControl");
        ctrlObj.listControlName.add("javax.media.GainControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJSecondaryPanningControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.PanningControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJPiPControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.PiPControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJPrimaryGainControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.PrimaryGainControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJSecondaryAudioControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.SecondaryAudioControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJSecondaryGainControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.SecondaryGainControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJUOMaskTableControl(player, eventManager);
        ctrlObj.listControlName.add("org.bluray.media.UOMaskTableControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // The video size and background controls below have playlist and video-drip variants, and
        // this method uses the playlist variants.
        ctrlObj.control = new BDJPlaylistAWTVideoSizeControl(player);
        ctrlObj.listControlName.add("javax.tv.media.AWTVideoSizeControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // Built with no player or event manager, and reachable under both the background and plain
        // video presentation names.
        ctrlObj.control = new BDJPlaylistBackgroundControl();
        ctrlObj.listControlName.add("org.dvb.media.BackgroundVideoPresentationControl");
        ctrlObj.listControlName.add("org.dvb.media.VideoPresentationControl");

        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // The video format and media-select controls receive only the event manager, not the
        // player.
        ctrlObj.control = new BDJVideoFormatControl(eventManager);
        ctrlObj.listControlName.add("org.dvb.media.VideoFormatControl");

        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        // Answers to both the DVB and the javax.tv media-select names.
        ctrlObj.control = new BDJDVBMediaSelectControl(eventManager);
        ctrlObj.listControlName.add("org.dvb.media.DVBMediaSelectControl");
        ctrlObj.listControlName.add("javax.tv.media.MediaSelectControl");

        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJMediaTimePositionControl(player);
        ctrlObj.listControlName.add("org.davic.media.MediaTimePositionControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJMediaTimeEventControl(eventManager);
        ctrlObj.listControlName.add("org.davic.media.MediaTimeEventControl");
        m_listControlObject.add(ctrlObj);

    }

    /**
     * Only the video size and background presentation controls exist for video drip. Neither is
     * given the player.
     */
    private void createVideoDripControl() {

        BDJControlObject ctrlObj = null;

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJVideoDripAWTVideoSizeControl();
        ctrlObj.listControlName.add("javax.tv.media.AWTVideoSizeControl");
        m_listControlObject.add(ctrlObj);

        ctrlObj = new BDJControlObject();
        ctrlObj.control = new BDJVideoDripBackgroundControl();
        ctrlObj.listControlName.add("org.dvb.media.BackgroundVideoPresentationControl");
        m_listControlObject.add(ctrlObj);

    }

}
