/*
 * Declares how a player's video is sized, clipped, scaled and placed: the input and output sizes,
 * the active and total video areas in HScreenRectangle terms (plain and on-screen), clipping
 * support and the scaling factors on offer.
 */
package org.dvb.media;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Control;

import org.havi.ui.HScreenRectangle;

/**
 * Size, clipping, scaling and position of the video a player presents.
 */
public interface VideoPresentationControl extends Control {
    /**
     * Codes returned by getPositioningCapability: 0 to 3 for the full-positioning variants, and -1
     * (POS_CAP_OTHER) for anything else.
     */
    public static final byte POS_CAP_FULL = 0;
    public static final byte POS_CAP_FULL_IF_ENTIRE_VIDEO_ON_SCREEN = 1;
    public static final byte POS_CAP_FULL_EXCEPT_SHIFT = 2;
    public static final byte POS_CAP_FULL_EXCEPT_SHIFT_IF_ENTIRE_VIDEO_ON_SCREEN = 3;
    public static final byte POS_CAP_OTHER = -1;

    public Dimension getInputVideoSize();

    public Dimension getVideoSize();

    public HScreenRectangle getActiveVideoArea();

    public HScreenRectangle getActiveVideoAreaOnScreen();

    public HScreenRectangle getTotalVideoArea();

    public HScreenRectangle getTotalVideoAreaOnScreen();

    /**
     * Tells whether setClipRegion can be used on this control.
     */
    public boolean supportsClipping();

    public Rectangle setClipRegion(Rectangle clipRect);

    public Rectangle getClipRegion();

    public float[] supportsArbitraryHorizontalScaling();

    public float[] supportsArbitraryVerticalScaling();

    public float[] getHorizontalScalingFactors();

    public float[] getVerticalScalingFactors();

    public byte getPositioningCapability();
}
