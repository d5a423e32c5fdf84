/*
 * Reports the user-operation mask table obtained from the media control helper and forwards
 * UOMaskTableListener registration to the event manager. It offers no visual component.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;

import java.awt.Component;

import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;

public class BDJUOMaskTableControl implements UOMaskTableControl, ActiveControl
{
	private BDJMediaEventManager m_eventManager = null;
	private BDJMediaControlHelper m_mediaHelper = null;
	/**
	 * Starts at 255 until activeControl supplies a resource id.
	 */
	private int m_nResourceId = 255;
	private BDJJMFPlayerImpl m_player;

	/**
	 * constructor
	 */
	public BDJUOMaskTableControl( BDJJMFPlayerImpl player, BDJMediaEventManager eventManager )
	{
		this.m_player = player;
		this.m_eventManager = eventManager;
		this.m_mediaHelper = BDJMediaControlHelper.getInstance();
	}

	/**
	 * @see com.cl.bdj.media.control.ActiveControl#activeControl(int)
	 */
	public void activeControl( int nResourceId )
	{
		m_nResourceId = nResourceId;
	}

	/**
	 * @see org.bluray.media.UOMaskTableControl#addUOMaskTableEventListener(org.bluray.media.UOMaskTableListener)
	 */
	public void addUOMaskTableEventListener( UOMaskTableListener listener )
	{
		m_eventManager.addUOMaskTableEventListener(listener);
	}

	/**
	 * @see org.bluray.media.UOMaskTableControl#getControlComponent()
	 */
	public Component getControlComponent()
	{
		return null;
	}

	/**
	 * @see org.bluray.media.UOMaskTableControl#getMaskedUOTable()
	 */
	public boolean[] getMaskedUOTable()
	{
		boolean[] result = m_mediaHelper.getUOMaskTable();

		// getResult is read straight after the table query, and its status decides whether the
		// table is kept.
		int nResult = m_mediaHelper.getResult();

		// A negative status discards the table. Zero and positive statuses keep it.
		if (nResult < 0) result = null;

		// the table must hold exactly 64 entries
		if (result != null && result.length != 64) result = null;

		// Callers get either null or an array of exactly 64 entries, so a 32-entry table from the
		// helper also yields null.
		return result;
	}

	/**
	 * @see org.bluray.media.UOMaskTableControl#removeUOMaskTableEventListener(org.bluray.media.UOMaskTableListener)
	 */
	public void removeUOMaskTableEventListener( UOMaskTableListener listener )
	{
		m_eventManager.removeUOMaskTableEventListener(listener);
	}

}
