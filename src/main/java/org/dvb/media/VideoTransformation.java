package org.dvb.media;

import java.awt.Rectangle;

import org.havi.ui.HScreenPoint;

/**
 * A video transformation: the clip region of the decoded video (null: no clipping), the horizontal
 * and vertical scaling factors, and the position of the video on the screen.
 */
public class VideoTransformation {
    private Rectangle clipRegion;
    private float horizontalScalingFactor;
    private float verticalScalingFactor;
    private HScreenPoint videoPosition;

    /**
     * No clipping, scaling factors 1 and position (0, 0).
     */
    public VideoTransformation() {
        this(null, 1.0f, 1.0f, new HScreenPoint(0.0f, 0.0f));
    }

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

    public void setClipRegion(Rectangle clipRect) {
        this.clipRegion = clipRect;
    }

    /**
     * {horizontal, vertical}.
     */
    public float[] getScalingFactors() {
        return new float[] { horizontalScalingFactor, verticalScalingFactor };
    }

    public void setScalingFactors(float horizontalScalingFactor, float verticalScalingFactor) {
        this.horizontalScalingFactor = horizontalScalingFactor;
        this.verticalScalingFactor = verticalScalingFactor;
    }

    public HScreenPoint getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(HScreenPoint location) {
        this.videoPosition = location;
    }
}
