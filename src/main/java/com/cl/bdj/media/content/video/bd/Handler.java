package com.cl.bdj.media.content.video.bd;

import com.cl.bdj.media.BDJPlayListPlayer;

/**
 * JMF player for content type "video/bd" (playlists), found by javax.media.Manager under the
 * "com.cl.bdj" content prefix.
 */
public class Handler extends BDJPlayListPlayer
{
}
