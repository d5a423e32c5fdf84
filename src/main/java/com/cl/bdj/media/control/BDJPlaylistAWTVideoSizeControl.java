package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.media.BDJPlayListPlayer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

/**
 * AWT video size of the primary video plane (2). The source rectangle is in decoded video pixels,
 * the destination in screen pixels. Scaling is supported from 0.1x to 10x on each axis, as
 * VideoPresentationControlImpl reports. A size set while the control is inactive (resource id 255)
 * is queued and applied by activeControl.
 */
public class BDJPlaylistAWTVideoSizeControl implements AWTVideoSizeControl, ActiveControl
{
    private static final int VIDEO_PLANE = 2;
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10.0f;

    private int m_nResourceId = 255;
    private AWTVideoSize m_QueuedSize = null;

    public BDJPlaylistAWTVideoSizeControl( BDJPlayListPlayer player )
    {
    }

    /**
     * @see com.cl.bdj.media.control.ActiveControl#activeControl(int)
     */
    public void activeControl( int nResourceId )
    {
        // The id is stored before the replay so setSize applies the size instead of queuing it.
        m_nResourceId = nResourceId;
        if (255 != nResourceId && null != m_QueuedSize)
        {
            AWTVideoSize size = m_QueuedSize;
            m_QueuedSize = null;
            setSize(size);
        }
    }

    /**
     * The supported size nearest to sz: the source is cut to the video, and a destination whose
     * scale lies outside 0.1x to 10x is shrunk or grown to the nearest limit, keeping its origin.
     */
    public AWTVideoSize checkSize( AWTVideoSize sz )
    {
        Dimension video = getSourceVideoSize();
        Rectangle full = new Rectangle(0, 0, video.width, video.height);
        Rectangle source = sz.getSource().intersection(full);
        if (source.isEmpty())
        {
            source = full;
        }
        Rectangle dest = sz.getDestination();
        return new AWTVideoSize(source, new Rectangle(dest.x, dest.y,
                clampToScale(dest.width, source.width), clampToScale(dest.height, source.height)));
    }

    public Component getControlComponent()
    {
        return null;
    }

    /**
     * The whole video shown over the whole screen.
     */
    public AWTVideoSize getDefaultSize()
    {
        Dimension video = getSourceVideoSize();
        int[] screenSize = BDJPlaneControlHelper.getScreenSize();
        return new AWTVideoSize(new Rectangle(0, 0, video.width, video.height),
                new Rectangle(0, 0, screenSize[0], screenSize[1]));
    }

    /**
     * While inactive, a queued size is reported as the current one. Otherwise the source is the
     * plane's clip region (the whole video when none is set) and the destination its display
     * position.
     */
    public AWTVideoSize getSize()
    {
        if (255 == m_nResourceId && null != m_QueuedSize)
        {
            return m_QueuedSize;
        }
        Rectangle source = BDJPlaneControlHelper.getVideoTransformation(VIDEO_PLANE).getClipRegion();
        if (null == source)
        {
            Dimension video = getSourceVideoSize();
            source = new Rectangle(0, 0, video.width, video.height);
        }
        return new AWTVideoSize(source, BDJPlaneControlHelper.getCurrentDisplayPosition(VIDEO_PLANE));
    }

    public Dimension getSourceVideoSize()
    {
        int[] planeSize = BDJPlaneControlHelper.getOriginalPlaneSize(VIDEO_PLANE);
        return new Dimension(planeSize[0], planeSize[1]);
    }

    /**
     * Returns false and changes nothing when sz is not supported exactly (checkSize differs).
     */
    public boolean setSize( AWTVideoSize sz )
    {
        if (null == sz)
        {
            return false;
        }
        if (!checkSize(sz).equals(sz))
        {
            return false;
        }
        if (255 == m_nResourceId)
        {
            m_QueuedSize = sz;
            return true;
        }
        BDJPlaneControlHelper.setAWTVideoSize(sz, VIDEO_PLANE);
        return true;
    }

    /**
     * For example a 1920 pixel wide source drawn 100 pixels wide (0.05x) gives 192 (0.1x).
     */
    private int clampToScale( int nDest, int nSource )
    {
        float fScale = (float) nDest / (float) nSource;
        if (fScale < MIN_SCALE)
        {
            return Math.round(nSource * MIN_SCALE);
        }
        if (fScale > MAX_SCALE)
        {
            return Math.round(nSource * MAX_SCALE);
        }
        return nDest;
    }
}
