package org.dvb.media;

import java.awt.Rectangle;

import org.havi.ui.HScreenPoint;

/**
 * A video transformation: the clip region of the decoded video (null: no clipping), the horizontal
 * and vertical scaling factors, and the position of the video on the screen.
 */
public class VideoTransformation {
    private final Rectangle clipRegion;
    private final float horizontalScalingFactor;
    private final float verticalScalingFactor;
    private final HScreenPoint videoPosition;

    public VideoTransformation(Rectangle clipRect, float horizontalScalingFactor,
            float verticalScalingFactor, HScreenPoint location) {
        this.clipRegion = clipRect;
        this.horizontalScalingFactor = horizontalScalingFactor;
        this.verticalScalingFactor = verticalScalingFactor;
        this.videoPosition = location;
    }

    public Rectangle getClipRegion() {
        return clipRegion;
    }

    /**
     * {horizontal, vertical}.
     */
    public float[] getScalingFactors() {
        return new float[] { horizontalScalingFactor, verticalScalingFactor };
    }

    public HScreenPoint getVideoPosition() {
        return videoPosition;
    }
}
