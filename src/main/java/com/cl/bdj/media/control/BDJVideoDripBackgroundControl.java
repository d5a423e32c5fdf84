package com.cl.bdj.media.control;

/**
 * Video presentation of the video drip player. Drip-feed frames are decoded into the primary
 * video plane (2), so it behaves as the playlist background control.
 */
public class BDJVideoDripBackgroundControl extends BDJPlaylistBackgroundControl
{
}
