package com.cl.bdj.helper;

import java.util.LinkedList;
import java.util.List;

import org.bluray.ui.FrameAccurateAnimation;

/**
 * A container for keeping the FAAs running.
 */
public class FAAContainer
{
	/**
	 * Raw list of FrameAccurateAnimation objects; every access is synchronized on this container.
	 */
	private List m_faaList;
	
	
	public FAAContainer()
	{
		m_faaList = new LinkedList();
	}
	
	public synchronized void addFAAObject( FrameAccurateAnimation faa )
	{
		m_faaList.add( faa );		
	}
	
	public synchronized void removeFAAObject( FrameAccurateAnimation faa )
	{
		m_faaList.remove( faa );
	}
	
	public synchronized void removeAllFAA()
	{
		// Destroys from an array copy, so a removeFAAObject call during destroy() on this thread
		// cannot break the loop. The destroyed animations are then dropped.
		Object[] arrFAA = m_faaList.toArray();
		for ( int i = 0; i < arrFAA.length; ++i )
		{
			FrameAccurateAnimation faa = ( FrameAccurateAnimation )arrFAA[ i ];
			faa.destroy();
		}
		m_faaList.clear();
	}
	
}
