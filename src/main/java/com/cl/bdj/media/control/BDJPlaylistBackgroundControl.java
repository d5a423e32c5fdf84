package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.VideoTransformation;

/**
 * Video presentation of the primary video plane (2), the video behind the graphics. Clipping,
 * full positioning and scaling from 0.1x to 10x are supported. A transformation set while the
 * control is inactive (resource id 255) is queued and applied by activeControl.
 */
public class BDJPlaylistBackgroundControl extends VideoPresentationControlImpl
        implements BackgroundVideoPresentationControl, ActiveControl
{
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10.0f;

    private int m_nResourceId = 255;
    private VideoTransformation m_QueuedTransformation = null;

    public BDJPlaylistBackgroundControl()
    {
        super(2);
    }

    /**
     * @see com.cl.bdj.media.control.ActiveControl#activeControl(int)
     */
    public void activeControl( int nResourceId )
    {
        super.activeControl(nResourceId);
        // The id is stored before the replay so the transformation is applied, not queued again.
        m_nResourceId = nResourceId;
        if (255 != nResourceId && null != m_QueuedTransformation)
        {
            VideoTransformation t = m_QueuedTransformation;
            m_QueuedTransformation = null;
            setVideoTransformation(t);
        }
    }

    /**
     * The same clip region and position, with each scaling factor moved into 0.1 to 10.
     */
    public VideoTransformation getClosestMatch( VideoTransformation t )
    {
        if (null == t)
        {
            return null;
        }
        float[] factors = t.getScalingFactors();
        return new VideoTransformation(t.getClipRegion(), clampScale(factors[0]),
                clampScale(factors[1]), t.getVideoPosition());
    }

    /**
     * While inactive, a queued transformation is reported as the current one.
     */
    public VideoTransformation getVideoTransformation()
    {
        if (255 == m_nResourceId && null != m_QueuedTransformation)
        {
            return m_QueuedTransformation;
        }
        return BDJPlaneControlHelper.getVideoTransformation(m_nVideoPlaneType);
    }

    /**
     * Returns false and changes nothing when a scaling factor lies outside 0.1 to 10.
     */
    public boolean setVideoTransformation( VideoTransformation t )
    {
        if (null == t)
        {
            return false;
        }
        float[] factors = t.getScalingFactors();
        if (factors[0] != clampScale(factors[0]) || factors[1] != clampScale(factors[1]))
        {
            return false;
        }
        if (255 == m_nResourceId)
        {
            m_QueuedTransformation = t;
            return true;
        }
        BDJPlaneControlHelper.setVideoTransformation(t, m_nVideoPlaneType);
        return true;
    }

    private float clampScale( float fScale )
    {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, fScale));
    }
}
