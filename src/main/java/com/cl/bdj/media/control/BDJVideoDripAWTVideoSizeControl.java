package com.cl.bdj.media.control;

/**
 * AWT video size of the video drip player. Drip-feed frames are decoded into the primary video
 * plane (2), the same plane the playlist control works on, so it behaves the same way.
 */
public class BDJVideoDripAWTVideoSizeControl extends BDJPlaylistAWTVideoSizeControl
{
    public BDJVideoDripAWTVideoSizeControl()
    {
        super(null);
    }
}
