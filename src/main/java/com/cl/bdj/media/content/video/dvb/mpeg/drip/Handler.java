package com.cl.bdj.media.content.video.dvb.mpeg.drip;

import com.cl.bdj.media.BDJVideoDripPlayer;

/**
 * JMF player for org.dvb.media.DripFeedDataSource, whose content type "video/dvb.mpeg.drip"
 * javax.media.Manager (JMF 2.1.1e) maps to the package "video.dvb.mpeg.drip" under the
 * "com.cl.bdj" content prefix.
 */
public class Handler extends BDJVideoDripPlayer
{
}
