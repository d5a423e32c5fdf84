/*
 * Controls the secondary (picture-in-picture) video of a playlist player. It reuses the base
 * class's geometry queries for plane type 3. Most reads and writes go to the shared media helper
 * singleton, and listener registration goes to the event manager. Stream selection and full-screen
 * changes are ignored unless the player is Started. A display change posts a PiPStatusEvent only
 * when the helper reports success.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BDJPlayListPlayer;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import javax.media.Controller;

import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public abstract class PiPControlImpl extends VideoPresentationControlImpl {
   private BDJPlayListPlayer  m_player;
   private final boolean      DEBUG;
   private BDJMediaEventManager m_eventMgr     = null;
   private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

   public PiPControlImpl(BDJJMFPlayerImpl player,
                         BDJMediaEventManager eventMgr)
   {
      // Plane type 3 makes every geometry query in the base class work on this plane instead of
      // the base default of 2.
      super(3);
      // The cast throws ClassCastException at construction if the player is not a
      // BDJPlayListPlayer.
      this.m_player = (BDJPlayListPlayer) player;
      this.m_eventMgr = eventMgr;
      this.DEBUG = RegistryHelper.isDumpBDJMediaEvent();

   }

   public void addPiPStatusListener(PiPStatusListener pListener)
   {
      this.m_eventMgr.addPiPStatusListener(pListener);
   }
   public int getCurrentStreamNumber()
   {
      // 600: player is presenting
      if (m_player.getState() != Controller.Started) {
         // Returns 255 when the player is not Started, without asking the helper.
         return 255;
      }
      return m_mediaHelper.getSecondaryVideoStreamNum();
   }
   public boolean getDisplay()
   {
    	return m_mediaHelper.getPiPDisplay();
   }
   public boolean getFullScreen()
   {
      return m_mediaHelper.getPiPFullScreen();
   }
   public boolean getIsSyncedDuringTrickPlay()
   {
      return m_mediaHelper.getPiPSyncedDuringTrickPlay();
   }
   public void removePiPStatusListener(PiPStatusListener pListener)
   {
      this.m_eventMgr.removePiPStatusListener(pListener);
   }

   public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException
   {
      if (m_player.getState() != Controller.Started) {
         // Returns quietly with no exception, so callers cannot tell this skip from a successful
         // selection.
         return;
      }
      int nErrorCode = m_mediaHelper.selectSecondaryVideoStream(streamNumber);
      try {
         if(!MediaErrorHandler.isSucceeded(nErrorCode)) {
            if(DEBUG)
               BDJTrace.info("postMediaSelectFailedEvent because of select PiP");
            // The failed locator is the current locator with its "&V2:" stream replaced by the
            // requested number. It is posted as a one-element array before the throw.
            m_eventMgr.postMediaSelectFailedEvent(new BDLocator[]{new BDLocator(StringUtil.replaceStream(m_player.getCurrentLocator().toString(),"&V2:",streamNumber))});
            throw new StreamNotAvailableException();
         }
      } catch (InvalidLocatorException e) {
         // If the locator cannot be built, no event is posted, but the caller still gets
         // StreamNotAvailableException.
         e.printStackTrace();
         throw new StreamNotAvailableException();
      }
   }
   public void setDisplay(boolean display)
   {
      if (MediaErrorHandler
            .isSucceeded(m_mediaHelper.setPiPDisplay(display))) {

         // The cast needs the concrete subclass to implement PiPControl, or it throws
         // ClassCastException.
         PiPStatusEvent evt = new PiPStatusEvent(display, (PiPControl) this);
         m_eventMgr.postPiPStatusChange(evt);
      }
   }
   public void setFullScreen(boolean fullScreen)
   {
      if (m_player.getState() != Controller.Started) {
         return;
      }
      // The helper's result is ignored, and no event is posted.
      m_mediaHelper.setPiPFullScreen(fullScreen);
   }

}
