package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceMinorNumber;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleType;
import org.davic.net.InvalidLocatorException;

public class TitleImp implements Title, ServiceNumber, ServiceMinorNumber{
	private static final int UNDEFINE = -2;
	private static final int HDMV_MOV = 1;
	private static final int HDMV_INTERACT = 2;
	private static final int BDJ_MOV = 3;
	private static final int BDJ_INTERACT = 4;
	/**
	 * Stays UNDEFINE until the constructor finds an auto-start playlist or setDefaultPlayListID is
	 * called.
	 */
	private int m_nDefaultPlayListID = UNDEFINE;
	private BDLocator m_Locator = null;
	private boolean m_HasAutoStartPlayList = false;
	private int m_nTitleNumber = UNDEFINE;
	
	public TitleImp(int nTitleNumber) {
		m_nTitleNumber = nTitleNumber;
		String strLocator = "bd://" + Integer.toHexString( m_nTitleNumber );
		if( BDJTitleInfoHelper.isTitleExist( m_nTitleNumber ) 
				&& BDJTitleInfoHelper.hasAuto( m_nTitleNumber ) )
		{
			String[] aryPlayListName = BDJTitleInfoHelper.getAccPlayListFromC( m_nTitleNumber );
			if( null != aryPlayListName && 0 != aryPlayListName.length )
			{
				// The first accessible playlist name is parsed as a decimal ID and becomes the
				// default playlist.
				m_nDefaultPlayListID = Integer.parseInt( aryPlayListName[0] );
				m_HasAutoStartPlayList = true;
				strLocator = strLocator + ".PLAYLIST:" + StringUtil.toZeroPadString( m_nDefaultPlayListID, 5 );
			}
		}
		try {
			m_Locator = new BDLocator( strLocator );
		} catch (InvalidLocatorException e) {
			e.printStackTrace();
		}
	}

	public boolean equals(Object obj) {
		if( !(obj instanceof TitleImp) )
			return false;
		// Compares only title numbers, which matches hashCode returning the title number.
		if( ((TitleImp)obj).getServiceNumber() == m_nTitleNumber )
			return true;
		else
			return false;
	}

	public int getDefaultPlayListID() {
		return m_nDefaultPlayListID;
	}
	
	public synchronized Locator getLocator() {
		return m_Locator;
	}

	public int getMinorNumber() {
		return 0;
	}

	public String getName() {
		if( UNDEFINE == m_nTitleNumber )
			m_nTitleNumber = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
		return "Title" + m_nTitleNumber;
	}
	
	public PlayList[] getPlayLists() {
		if( UNDEFINE == m_nTitleNumber )
			m_nTitleNumber = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
		String[] arrayPlayListID = BDJTitleInfoHelper.getAccPlayListFromC( m_nTitleNumber );
		
		if( null == arrayPlayListID || 0 == arrayPlayListID.length )
		{
			BDJTrace.info("The accessible playlists of current tile is null " + "or size is zero");
			// With no accessible playlists, an empty array is returned. When the
			// auto-start-first-playlist flag is set, the value of player register 6, zero-padded
			// to five digits, is used as the only playlist instead.
			if( !AppsDatabaseHelper.getIsAutoStartFirstPL() )
				return new PlayList[0];
			else
			{
				// fall back to the playlist held in PSR 6
				arrayPlayListID = new String [1];
				arrayPlayListID[0] = StringUtil.toZeroPadString( RegisterAccessHelper.getPSR( 6 ), 5);
			}
		}
		
		int length = arrayPlayListID.length;
		PlayList[] playListArray = new PlayList[length];
		for(int index = 0;index < arrayPlayListID.length;index++)
		{
			PlayListImp playlist = new PlayListImp();
			if(null == arrayPlayListID[index])
				throw new TitleInfoError();
			playlist.setPlayListName(arrayPlayListID[index]);
			playListArray[index] = playlist;
		}
		return playListArray;
	}

	public int getServiceNumber() {
		return m_nTitleNumber;
	}

	public ServiceType getServiceType() {
		if( UNDEFINE == m_nTitleNumber )
			m_nTitleNumber = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
		// Native codes 1 to 4 map to the four title types; any other code throws TitleInfoError.
		int iType = BDJTitleInfoHelper.getServiceTypeFromC( m_nTitleNumber );
		if( HDMV_MOV == iType )
			return TitleType.HDMV_MOVIE;
		if( HDMV_INTERACT == iType )
			return TitleType.HDMV_INTERACTIVE;
		if( BDJ_MOV == iType )
			return TitleType.BDJ_MOVIE;
		if( BDJ_INTERACT == iType )
			return TitleType.BDJ_INTERACTIVE;
		throw new TitleInfoError( "TitleTypeError" );
	}

	public boolean hasAutoPlayList() {
		return m_HasAutoStartPlayList;
	}

	public int hashCode() {
		return m_nTitleNumber;
	}

	public boolean hasMultipleInstances() {
		return false;
	}

	public synchronized SIRequest retrieveDetails(SIRequestor requestor) {
		return new SIRequestImp( requestor, m_Locator, SIRequestImp.DETAILS );
	}

	public synchronized void setDefaultPlayListID(int iPlayListId) {
		try {
			// If the new locator is rejected, the old locator stays, but the default playlist ID
			// and the auto-start flag are still updated below.
			m_Locator = new BDLocator( "bd://" + Integer.toHexString( m_nTitleNumber ) + ".PLAYLIST:" + StringUtil.toZeroPadString( iPlayListId, 5 ) );
		} catch (InvalidLocatorException e) {
			e.printStackTrace();
		}
		m_nDefaultPlayListID = iPlayListId;
		m_HasAutoStartPlayList = true;
	}
}
