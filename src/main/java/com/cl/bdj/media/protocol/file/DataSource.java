package com.cl.bdj.media.protocol.file;

import com.cl.bdj.media.BDJDataSourceImpl;

/**
 * JMF data source for "file:" locators of sound files, found by javax.media.Manager under the
 * "com.cl.bdj" protocol prefix. It connects as content type "audio/bd".
 */
public class DataSource extends BDJDataSourceImpl
{
	protected String getSourceProtocol()
	{
		return "file";
	}
}
