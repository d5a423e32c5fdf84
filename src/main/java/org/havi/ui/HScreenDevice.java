package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJPlayerMgr;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;

import javax.media.Controller;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenDeviceReleasedEvent;
import org.havi.ui.event.HScreenDeviceReservedEvent;

/**
 * The HScreenDevice presents an abstract view of the native screen device, and
 * resolves the conflict of several xlets' applicatio to reserve the device. The
 * HAVi-specific device classes extend this class.
 * @see HScreen
 * @see HVideoDevice
 */
public class HScreenDevice implements ResourceProxy, ResourceServer
{
    /**
     * 화면 사이즈와 aspect ratio 값을 설정한다.
     */
    public static void setScreenSizeAndRatio(int nScreenX, int nScreenY, int nRatioX, int nRatioY) {
        // aspect ratio 값 저장. 
        s_aspectRatioX = nRatioX;
        // The ratio is shared by all devices and stored before the plane control call, so
        // getScreenAspectRatio reflects it even if that call throws.
        s_aspectRatioY = nRatioY;
        
        //화면 사이즈와 aspect ratio를 plane control에 전달함. 
        BDJPlaneControlHelper.setScreenSize(nScreenX, nScreenY, s_aspectRatioX, s_aspectRatioY);
        
        // Runs after the plane control has the new size, so the graphics plane check sees the
        // updated values.
        BDRootScene.checkGraphicsPlaneSize();
    }

    // constructor(s)
    /**
     * HScreenDevice constructor.
     */
    HScreenDevice()
    {
        m_currentResourceClient = null;
    }
    
    // public method(s)
    /**
     * define a HScreenDeviceListener.
     */
    public void addResourceStatusEventListener(ResourceStatusListener listener)
    {
        // HEventMulticaster chains listeners; the field stays null while none are registered.
        m_resourceStatusListener = HEventMulticaster.add(m_resourceStatusListener, listener);
    }
    /**
     * Registers a <CODE>HScreenConfigurationListener</CODE>.
     * @param listener the HScreenConfigurationListener to be used in the
     * listener list.
     */
    public void addScreenConfigurationListener(final HScreenConfigurationListener listener)
    {
        m_screenConfigurationListener = 
            HEventMulticaster.add(
                m_screenConfigurationListener, listener);
    }
    /**
     * Registers a <CODE>HScreenConfigurationListener</CODE> with an associated
     * <CODE>HScreenConfigTemplate</CODE> object.
     * @param listener the HScreenConfigurationListener to be used in the
     * listener list.
     * @param template the HScreenConfigTemplate used.
     */
    public void addScreenConfigurationListener(
        final HScreenConfigurationListener listener, 
        final HScreenConfigTemplate template)
    {
        // Behaves exactly like the one-argument form, and the template has no effect on which
        // events are delivered.
        m_screenConfigurationListener = 
            HEventMulticaster.add(
                m_screenConfigurationListener, listener);
        // the template is ignored
    }
    /**
     * define a HScreenDeviceEvent
     * 
     * @return the Client object in the clientlsit
     */
    public ResourceClient getClient()
    {
        return m_currentResourceClient;
    }
    /**
     * This method returns a name for the HAVi device.
     * @return a <CODE>String</CODE> containing a device-specific ID
     */
    public String getIDstring()
    {
        return this.m_idString;
    }
	/**
	 * define a HScreenDeviceEvent.
	 * 
	 * @return the xlet context which reserved this device
	 */
    public MainXletContext getReserver()
    {
        return m_currentReserver;
    }

    /**
     * Gets the aspect ratio of this screen device.
     * @return a <CODE>Dimension</CODE> object containing the numerator and
     * denominator of the screen aspect ratio
     */
    public Dimension getScreenAspectRatio() {

        // Both values stay 0 until setScreenSizeAndRatio is called, so this returns 0x0 before
        // then. A new Dimension is created on each call.
        return new Dimension(s_aspectRatioX, s_aspectRatioY);
    }
    /**
     * This screen device releases.
     */
    public void releaseDevice()
    {
        // Only the context that reserved the device may release it, matched by identity. Other
        // callers return silently.
        BDJTrace.info(this + " to release device");

        // check if current running xlet is able to reserve device
        if (m_currentReserver != MainXletContext.getCurrentContext())
        {
            BDJTrace.info(this + " to release device: failed, not reserved by current xlet");
            return;
        }

        BDJTrace.info(this + " to release device: ok");
        // release device for the current xlet forcely.
        releaseDeviceForcely();
    }
    /**
     * define a HScreenDeviceListener.
     * 
     * @param the new listener
     */
    public void removeResourceStatusEventListener(ResourceStatusListener listener)
    {
        m_resourceStatusListener = HEventMulticaster.remove(m_resourceStatusListener,listener);
    }
    /**
     * Removes a <CODE>HScreenConfigurationListener</CODE> from the listener
     * list.
     * @param listener the HScreenConfigurationListener to be removed.
     */
    public void removeScreenConfigurationListener(final HScreenConfigurationListener listener)
    {
        m_screenConfigurationListener = 
            HEventMulticaster.remove(
                m_screenConfigurationListener, listener);
    }
    /**
     * This method declares reservation of the HAVi device.
     * @return true if reservation was successful, false if reservation failed
     * @param resourceClient the resource client which is to be called when device is
     * released
     */
	public boolean reserveDevice(ResourceClient resourceClient) {
		// first check if current running xlet is the one to reserve device
		MainXletContext currentContext = MainXletContext.getCurrentContext();

		BDJTrace.info(this + " to reserve device");

		// current xlet already reserved the device ..
		if (m_currentReserver == currentContext) {
			// A repeat reservation by the same context keeps the earlier resource client, ignores
			// the new one, and sends no reserved event.
			BDJTrace.info(this
					+ " to reserve device: ok, already reserved by current xlet");
			return true;
		}

		// Another holder is always pre-empted. The requestRelease answer is only logged and never
		// blocks the takeover.
		if (m_currentResourceClient != null) {
			// asking part of the current owner of the resource .. but don't
			// care the result
			boolean result = m_currentResourceClient.requestRelease(this, null);
			BDJTrace.info("requestRelease: " + result);

			// forcely release the resource, then tell the client that it lost it
			ResourceClient preempted = m_currentResourceClient;
			releaseDeviceForcely();
			preempted.notifyRelease(this);
		}

		// The forced release above clears the client, so this branch is normally taken right after
		// pre-emption.
		if (m_currentResourceClient == null) {
			this.m_currentReserver = currentContext;
			this.m_currentResourceClient = resourceClient;
			if (this.m_resourceStatusListener != null) {
				this.m_resourceStatusListener
						.statusChanged(new HScreenDeviceReservedEvent(this));
			}

			BDJTrace.info(this + " to reserve device: ok");
			return true;
		}

		BDJTrace.info(this + " to reserve device: failed");
		return false;
	}
    // private / protected method(s)
    /**
     * release the device for the current reserver forcely.
     */
    private void releaseDeviceForcely() {
        if (m_resourceStatusListener != null) {
            m_resourceStatusListener
            .statusChanged(new HScreenDeviceReleasedEvent(this));
        }
        m_currentResourceClient    = null;
        m_currentReserver          = null;
    }
    /**
     * release the device forcely if the given xlet is the current reserver.
     */
    protected void releaseDeviceForcely(MainXletContext xlet)
    {
        // A no-op unless the given context is the current reserver, compared by identity.
        if (m_currentReserver != xlet)
        {
            return;
        }

        releaseDeviceForcely();

    }
    
    /**
     *
     * Video 재생 중에 현재 설정과 충돌하는 해상도로 set configuration시, Exception을 발생 시킴.
     *
     * @param config 설정 변경하고자 하는 Video or Background or Graphics Configuration 
     * @throws HConfigurationException
     */
    void checkCurrentVideo(HScreenConfiguration config) throws HConfigurationException
    {   
        //
        // Video play 중 인가?
        //
        boolean bIsPlayingVideo = false;
        
        // player type 1, state 600 (started)
        BDJJMFPlayerImpl[] playerList = BDJPlayerMgr.getInstance().getActivePlayer(1);
        // Only the first active player of type 1 is checked, and it counts as playing only in
        // the Started state.
        if (playerList != null && playerList.length != 0 && playerList[0].getState() == Controller.Started)
        {
            bIsPlayingVideo = true;
        }

        //
        // first playlist 자동 재생이 설정되어 있으면 Video 재생 중으로 간주함.
        //
        if ( bIsPlayingVideo == false )
        {            
            // With first-playlist auto start enabled, a video is treated as playing even when no
            // player has started yet.
            boolean bAutoStartFirstPL = AppsDatabaseHelper.getIsAutoStartFirstPL();
            if ( bAutoStartFirstPL != false )
            {
                bIsPlayingVideo = true;           
            }
        }
        
        //
        // Video가 있는 상태에서 resolution 충돌 시 exception 던짐.
        //
        if ( bIsPlayingVideo == true )
        {
            HVideoDevice videoDevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
            HVideoConfiguration currentVideoConfig = videoDevice.getCurrentConfiguration();            
            
            //
            // 현재 재생 중인 Video resolution (video plane)
            //
            int[] videoPlaneSize = BDJPlaneControlHelper.getOriginalPlaneSize(2);
            // Plane 2 is read as the video plane, and index 0 is taken as its width.
            int nVideoResolutionX = videoPlaneSize[0];
            int nVideoResolutionY = videoPlaneSize[1];
            Dimension videoResolution = new Dimension(nVideoResolutionX, nVideoResolutionY);
            
            //
            // 같은 종류 device의 현재 configuration의 Resolution
            //
            Dimension currentConfigResolution;
            // The new configuration is compared with the current configuration of the same kind of
            // device. Anything that is neither video nor background is treated as graphics.
            if ( config instanceof HVideoConfiguration )
            {
                currentConfigResolution = HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration().getPixelResolution();
            }
            else if ( config instanceof HBackgroundConfiguration )
            {
           
                currentConfigResolution = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration().getPixelResolution();
            }
            else // HGraphicsConfiguration
            {
                
                currentConfigResolution = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration().getPixelResolution();
            }
            
            // Only widths are compared; a change in height alone never triggers an exception here.
            int curResolutionWidth = currentConfigResolution.width; 
            int newResolutionWidth = config.getPixelResolution().width;
            
            //
            // check for conditions of throwing a configuration exception
            //            
            // Whe set configuration for graphic resolution, check the video is keepresoltuion
            boolean bVideoIsKeepResolution = currentVideoConfig.getKeepResolution();
            
             // set configuration for video, do not "check the video is keepresoltuion"
            boolean bGoingToSetKeepResolutionVideoConfig = false;
            // Setting a keep-resolution video configuration skips the check that the playing video
            // keeps its resolution.
            if ( config instanceof HVideoConfiguration && ((HVideoConfiguration)config).getKeepResolution() == true)
            {
                bGoingToSetKeepResolutionVideoConfig = true;
            }
            // bCheckKeepResolution = must do "check the video is keepresoltuion"
            boolean bCheckKeepResolution = (bVideoIsKeepResolution && bGoingToSetKeepResolutionVideoConfig == false);
            
            // same resolution width
            if ( curResolutionWidth == newResolutionWidth )
            {
                // Allowed combinations: the same width, or a switch between 1920 and 960, passes
                // unless the keep-resolution check applies and the video is not 1920 wide. A
                // change to 720 passes when the video keeps its resolution at 720. A change from
                // 720 passes for a keep-resolution video configuration. Anything else throws; for
                // example, 1920 graphics changed to 1280 while video plays.
                if (bCheckKeepResolution == true) {
                    if (videoResolution.width != 1920/*caution*/)
                    {
                        throw new HConfigurationException("only if no video or 1920 video is played");
                    }
                }
            }
            // 1080i to 540p
            else if ( curResolutionWidth == 1920 && newResolutionWidth == 960 
                     || curResolutionWidth == 960 && newResolutionWidth == 1920 )
            {
                if (bCheckKeepResolution == true) {
                    if (videoResolution.width != 1920/*caution*/)
                    {
                        throw new HConfigurationException("only if no video or 1920 video is played");
                    } 
                }
            }
            // to 720 width, matching the video resolution
            else if (bVideoIsKeepResolution == true && newResolutionWidth == 720  && newResolutionWidth == videoResolution.width)
            {
                // do nothing
            }
            // from 720 width, new video configuration keeps its resolution
            else if (curResolutionWidth == 720 && bGoingToSetKeepResolutionVideoConfig == true)
            {
                // do nothing
            }
            else
                throw new HConfigurationException("can't set resolution conflict with video being played");
        }
    }
    /**
     * Notifies all registered HScreenConfigurationListener objects.
     * @param the event to be dispatched to all registered listeners.
     */
    void notifyScreenConfigurationListeners(final HScreenConfigurationEvent event) {
        // Does nothing when no listener is registered.
        if (m_screenConfigurationListener != null) {
            m_screenConfigurationListener.report(event);
        }
    }
    // data(s)
	/**
	 * It present the current client of this screen device
	 */
  	private ResourceClient m_currentResourceClient;
  	
    /**
     * It present the current reserver of this screen device
     */
    private MainXletContext m_currentReserver;
    
    /**********************************
     * private variable
     **********************************/
    private String          m_idString                  = "Default HAVi Screen Device";    
    
    private ResourceStatusListener m_resourceStatusListener = null;
    
    private HScreenConfigurationListener m_screenConfigurationListener;
    
	/**
	 * Static, so every screen device shares one aspect ratio; it is 0 until setScreenSizeAndRatio
	 * runs.
	 */
	private static int s_aspectRatioX;
    
	private static int s_aspectRatioY;

}
