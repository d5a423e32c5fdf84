package com.cl.bdj.media.content.audio.bd;

import com.cl.bdj.media.BDJAudioClipPlayer;

/**
 * JMF player for content type "audio/bd" (sound clips), found by javax.media.Manager under the
 * "com.cl.bdj" content prefix.
 */
public class Handler extends BDJAudioClipPlayer
{
}
