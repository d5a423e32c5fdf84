package org.dvb.media;

/**
 * Presentation of the video shown behind the graphics, changed as a whole by a
 * VideoTransformation.
 */
public interface BackgroundVideoPresentationControl extends VideoPresentationControl {
    /**
     * Returns false, changing nothing, when the transformation is not supported.
     */
    public boolean setVideoTransformation(VideoTransformation transformation);

    public VideoTransformation getVideoTransformation();

    /**
     * The supported transformation closest to the one given.
     */
    public VideoTransformation getClosestMatch(VideoTransformation transformation);
}
