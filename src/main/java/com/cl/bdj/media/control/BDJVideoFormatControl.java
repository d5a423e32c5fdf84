package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.media.BDJMediaEventManager;

import java.awt.Component;
import java.awt.Rectangle;

import org.dvb.media.VideoFormatControl;
import org.dvb.media.VideoFormatListener;
import org.dvb.media.VideoTransformation;

/**
 * Video format queries. Every BDJPlaneControlHelper call here passes plane 2. Listener
 * registration goes to the event manager.
 */
public class BDJVideoFormatControl implements VideoFormatControl, ActiveControl
{
	private BDJMediaEventManager m_eventManager = null;
	private int m_nResourceId = 255;

	/**
	 * constructor
	 */
	public BDJVideoFormatControl( BDJMediaEventManager eventManager )
	{
		this.m_eventManager = eventManager;
	}

	/**
	 * @see com.cl.bdj.media.control.ActiveControl#activeControl(int)
	 */
	public void activeControl( int nResourceId )
	{
		m_nResourceId = nResourceId;
	}

	/**
	 * @see org.dvb.media.VideoFormatControl#addVideoFormatListener(org.dvb.media.VideoFormatListener)
	 */
	public void addVideoFormatListener( VideoFormatListener listener )
	{
		m_eventManager.addVideoFormatListener(listener);
	}

	/**
	 * @see org.dvb.media.VideoFormatControl#getActiveFormatDefinition()
	 */
	public int getActiveFormatDefinition()
	{
		return -1;
	}

	/**
	 * 
	 * @see org.dvb.media.VideoFormatControl#getAspectRatio()
	 */
	public int getAspectRatio()
	{
		// Index 0 is width and index 1 is height. For example, 1920x1080 gives 1.78, which is
		// reported as ASPECT_RATIO_16_9.
		int[] planeSize = BDJPlaneControlHelper.getOriginalPlaneSize(2);
		return calculateAspectRatio(planeSize[0], planeSize[1]);
	}

	/**
	 * @see org.dvb.media.VideoFormatControl#getControlComponent()
	 */
	public Component getControlComponent()
	{
		return null;
	}

	/**
	 * @see org.dvb.media.VideoFormatControl#getDecoderFormatConversion()
	 */
	public int getDecoderFormatConversion()
	{
		return 1;
	}

	/**
	 * 
	 * @see org.dvb.media.VideoFormatControl#getDisplayAspectRatio()
	 */
	public int getDisplayAspectRatio()
	{
		// Uses the current display rectangle, so the result follows the displayed size. For
		// example, 720x576 gives 1.25, which is reported as ASPECT_RATIO_4_3.
		Rectangle r = BDJPlaneControlHelper.getCurrentDisplayPosition(2);
		return calculateAspectRatio(r.width, r.height);
	}

	/**
	 * @see org.dvb.media.VideoFormatControl#getVideoTransformation(int)
	 */
	public VideoTransformation getVideoTransformation( int dfc )
	{
		// dfc is not consulted. The transformation always comes from plane 2.
		return BDJPlaneControlHelper.getVideoTransformation(2);
	}

	/**
	 * @see org.dvb.media.VideoFormatControl#isPlatform()
	 */
	public boolean isPlatform()
	{
		return true;
	}

	/**
	 * @see org.dvb.media.VideoFormatControl#removeVideoFormatListener(org.dvb.media.VideoFormatListener)
	 */
	public void removeVideoFormatListener( VideoFormatListener listener )
	{
		m_eventManager.removeVideoFormatListener(listener);
	}

	// ratios below 1.4 count as 4:3, the rest as 16:9
	private int calculateAspectRatio( int width, int height )
	{
		// A zero height gives Infinity, or NaN for 0x0. Both fail the < 1.4 test, so both report
		// 16:9.
		float ret = (float)width / (float)height;
		int aspectRatio = ASPECT_RATIO_16_9;
		if (ret < 1.4f)
		{
			aspectRatio = ASPECT_RATIO_4_3;
		}
		return aspectRatio;
	}
}
