package com.cl.bdj.media.protocol.bd;

import com.cl.bdj.media.BDJDataSourceImpl;

/**
 * JMF data source for "bd:" locators (playlists, sounds and JAR audio files), found by
 * javax.media.Manager under the "com.cl.bdj" protocol prefix.
 */
public class DataSource extends BDJDataSourceImpl
{
	protected String getSourceProtocol()
	{
		return "bd";
	}
}
