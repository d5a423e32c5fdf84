/*
 * Describes one title as service details, identified only by its title number. A TitleImp for that
 * number supplies the locator, service and type. The class tracks the current playlist, the
 * current play item and a count of components per component kind. initServiceInfo fills these from
 * the native helper. Each later notifyServiceComponentChange compares the new counts with the
 * stored ones. It then sends ADD, REMOVE or MODIFY ServiceComponentChangeEvents to the registered
 * listeners and stores the new values. Listener registration and delivery share one lock on the
 * listener list.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.ServiceMinorNumber;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.navigation.ServiceComponentChangeEvent;
import javax.tv.service.navigation.ServiceComponentChangeListener;
import javax.tv.service.navigation.ServiceDetails;

import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleInformationType;

public class ServiceDetailsImp implements ServiceDetails, ServiceNumber, ServiceMinorNumber{
	private int m_nTitleNumber;
	private int m_CurrentPlayItemID;
	private int m_CurrentPlayListID;
	/**
	 * Holds one component count per kind, indexed the way generateServiceComponent maps kinds (0
	 * primary video up to 4 PG/text subtitle); it is five zeros when no playlist is known.
	 */
	private int[] m_NumOfComponents;
	private Title m_oTitle;
	
	static boolean s_bIsExecute = false;
	static boolean s_bIsCancel = false;
	
	public ServiceDetailsImp( int title_number ){
		m_CurrentPlayItemID = 0;
		m_CurrentPlayListID = 0;
		m_nTitleNumber = 0;
		m_NumOfComponents = null;
		m_serviceDetailsListener = new LinkedList();
		m_nTitleNumber = title_number;
		m_oTitle = new TitleImp(m_nTitleNumber);
		initServiceInfo();
	}

	private List m_serviceDetailsListener;
	/**
	 * Marks "no current playlist", so the first notification for any real playlist ID counts as a
	 * playlist change.
	 */
	private final int UNDEFINED_PLAYLISTID = -2;
	
	public void addServiceComponentChangeListener(ServiceComponentChangeListener listener) {
		if( null == listener )
			throw new NullPointerException();
		synchronized (m_serviceDetailsListener) {
			m_serviceDetailsListener.add( listener );
		}
	}

	/**
	 * Equality and hashCode depend only on the title number, so two instances for the same title
	 * count as equal.
	 */
	public boolean equals( Object obj ){
		if( !(obj instanceof ServiceDetailsImp) )
			return false;
		ServiceDetailsImp tmp = (ServiceDetailsImp)obj;
		return ( m_nTitleNumber == tmp.m_nTitleNumber );
	}

	public int hashCode(){
		return m_nTitleNumber;
	}

	public int[] getCASystemIDs() {
		return new int[0];
	}

	public DeliverySystemType getDeliverySystemType() {
		return org.bluray.ti.DeliverySystemType.BD_ROM;
	}

	public Locator getLocator() {
		return m_oTitle.getLocator();
	}

	public String getLongName() {
		return "Title" + m_nTitleNumber;
	}

	public int getMinorNumber() {
		return 0;
	}

	public ProgramSchedule getProgramSchedule() {
		return null;
	}

	public Service getService() {
		return m_oTitle;
	}

	public ServiceInformationType getServiceInformationType() {
		return TitleInformationType.BD_ROM;
	}

	public int getServiceNumber() {
		return m_nTitleNumber;
	}

	public ServiceType getServiceType() {
		return m_oTitle.getServiceType();
	}

	public Date getUpdateTime() {
		// Picks the latest date among the title's playlists. Each playlist's native update time is
		// split on '/' into three numbers and compared by the first part, then the second, then
		// the third. A null playlist array yields null.
		PlayList [] playListArray = m_oTitle.getPlayLists();
		int iYear = 0;
		int iMonth = 0;
		int iDay = 0;
		if( null != playListArray )
		{
			for( int i = 0; i < playListArray.length; ++i )
			{
				String strPlayListName = playListArray[i].getFileName();
				String[] strTime = StringUtil.split( BDJTitleInfoHelper.getUpdateTimeFromC(strPlayListName + ".mpls"), '/');
				int temp_year = (int)Long.parseLong(strTime[0]);
				int temp_month = (int)Long.parseLong(strTime[1]);
				int temp_day = (int)Long.parseLong(strTime[2]);
				if( temp_year > iYear )
				{
					iYear = temp_year;
					iMonth = temp_month;
					iDay = temp_day;
				}
				else if( temp_year == iYear && temp_month > iMonth )
				{
					iMonth = temp_month;
					iDay = temp_day;
				}
				else if( temp_year == iYear && temp_month == iMonth && temp_day > iDay )
				{
					iDay = temp_day;
				}
			}
			Calendar instance=Calendar.getInstance();
			// Calendar months are zero-based, hence the minus one; the hour and smaller fields
			// keep the current time because only the date is set.
			instance.set(iYear, iMonth - 1, iDay);
			return instance.getTime();
		}
		return null;
	}

	public void initServiceInfo()
	{
		String strPlayListID = BDJTitleInfoHelper.retrieveServiceComponents();
		// A null or empty answer means no playlist is active; otherwise the string must be a
		// decimal number, or parseInt throws NumberFormatException.
		if( null != strPlayListID && !strPlayListID.equals( "" ) )
		{
			m_NumOfComponents = BDJTitleInfoHelper.getEachComponentLengthFromC( 0, strPlayListID );
			m_CurrentPlayListID = Integer.parseInt( strPlayListID );
		}
		else
		{
			m_NumOfComponents = new int[]{0, 0, 0, 0 ,0};
			m_CurrentPlayListID = UNDEFINED_PLAYLISTID;
		}
	}
	
	public boolean isFree() {
		return true;
	}

	/**
	 * Each index of aNumOfComponents must match the stored array, and the call throws if the
	 * lengths differ. Kinds from index 1 up are compared, so primary video counts never produce
	 * events. For a count that grows from 2 to 4, ADD events go out for component numbers 4 and 5
	 * (old count + 2 up to new count + 1). A drop from 4 to 2 sends REMOVE events for the same
	 * numbers. The method lock is taken before the listener-list lock in notifyListeners.
	 */
	public synchronized void notifyServiceComponentChange(int nPlayListID, int nPlayItemID, int[] aNumOfComponents) {
		if( m_NumOfComponents.length != aNumOfComponents.length )
			throw new IllegalArgumentException( "Argument length is incorrect!" );
		SIChangeType oChangeType = SIChangeType.MODIFY;
		// The playlist ID is zero-padded to five digits for the components, for example 42 becomes
		// "00042".
		String strPlayListName = StringUtil.toZeroPadString( nPlayListID, 5 );
		for( int i = 1; i < aNumOfComponents.length; ++i )
		{
			if( aNumOfComponents[i] != m_NumOfComponents[i] )
			{
				int iStart = 0;
				int iEnd = 0;
				if( aNumOfComponents[i] > m_NumOfComponents[i] )
				{
					oChangeType = SIChangeType.ADD;
					iStart = m_NumOfComponents[i] + 2;
					iEnd = aNumOfComponents[i] + 1;
				}
				else
				{
					oChangeType = SIChangeType.REMOVE;
					iStart = aNumOfComponents[i] + 2;
					iEnd = m_NumOfComponents[i] + 1;
				}
				for( int j = iStart; j <= iEnd; ++j )
					notifyListeners( new ServiceComponentChangeEvent( this, oChangeType, generateServiceComponent( m_nTitleNumber, strPlayListName, nPlayItemID, j, i) ) );
			}
		}
		// A playlist or play-item change also sends MODIFY events for the components that exist
		// both before and after. For old 3 and new 2 of a kind, j runs from 1 to 3. These events
		// follow any ADD or REMOVE events above.
		if( nPlayListID != m_CurrentPlayListID || nPlayItemID != m_CurrentPlayItemID )
		{
			oChangeType = SIChangeType.MODIFY;
			int iLength = 0;
			for( int i = 1; i < aNumOfComponents.length; ++i )
			{
				iLength = Math.min( aNumOfComponents[i], m_NumOfComponents[i] );
				for( int j = 1; j <= iLength + 1; ++j )
					notifyListeners( new ServiceComponentChangeEvent( this, oChangeType, generateServiceComponent( m_nTitleNumber, strPlayListName, nPlayItemID, j, i ) ) );
			}
		}
		m_CurrentPlayListID = nPlayListID;
		m_CurrentPlayItemID = nPlayItemID;
		// The caller's array is stored as it is, and the next notification compares against it.
		m_NumOfComponents = aNumOfComponents;
	}

	public void removeServiceComponentChangeListener(ServiceComponentChangeListener listener) {
		if( null == listener )
			throw new NullPointerException();
		synchronized (m_serviceDetailsListener) {
			m_serviceDetailsListener.remove( listener );
		}
	}

	public SIRequest retrieveComponents(SIRequestor requestor) {
		if( requestor == null )
			throw new NullPointerException();
		return new SIRequestImp( requestor, m_nTitleNumber, SIRequestImp.COMPONENTS );
	}

	public SIRequest retrieveServiceDescription(SIRequestor requestor) {
		if( requestor == null )
			throw new NullPointerException();
		return new SIRequestImp( requestor, m_nTitleNumber, SIRequestImp.DESCRIPTION );
	}
	
	/**
	 * Maps the component kind index to the stream type of the created component.
	 */
	private BDJServiceComponent generateServiceComponent( int nTitleNumber, String strPlayListName, int nPlayItemID, int nComponentNumber, int nComponentKind )
	{
		switch( nComponentKind )
		{
			case 0:
				return new BDJServiceComponent( m_nTitleNumber, strPlayListName, nPlayItemID, nComponentNumber, BDJServiceComponent.PRIMARY_VIDEO );
			case 1:
				return new BDJServiceComponent( m_nTitleNumber, strPlayListName, nPlayItemID, nComponentNumber, BDJServiceComponent.PRIMARY_AUDIO );
			case 2:
				return new BDJServiceComponent( m_nTitleNumber, strPlayListName, nPlayItemID, nComponentNumber, BDJServiceComponent.SECONDARY_VIDEO );
			case 3:
				return new BDJServiceComponent( m_nTitleNumber, strPlayListName, nPlayItemID, nComponentNumber, BDJServiceComponent.SECONDARY_AUDIO );
			case 4:
				return new BDJServiceComponent( m_nTitleNumber, strPlayListName, nPlayItemID, nComponentNumber, BDJServiceComponent.PG_TEXT_SUBTITLE );
			// An index outside 0 to 4 yields null, which is passed into the event unchanged.
			default:
				return null;
		}
	}

	private void notifyListeners( ServiceComponentChangeEvent oComponentChangeEvent )
	{
		if( RegistryHelper.isTraceServiceEvent() )
			BDJTrace.info( "Receive <ServiceComponentChangeEvent>: Type = " + oComponentChangeEvent.getChangeType() + ", \nComponent = " + oComponentChangeEvent.getServiceComponent() );
		// Listeners run while the list lock is held. A listener that throws stops delivery to the
		// ones after it. The loop runs over a copy, so a listener may add or remove listeners from
		// inside notifyChange.
		synchronized( m_serviceDetailsListener )
        {
        	for( Iterator iter = new LinkedList( m_serviceDetailsListener ).iterator(); iter.hasNext(); )
        	{
        		ServiceComponentChangeListener oListener = (ServiceComponentChangeListener)iter.next();
        		oListener.notifyChange( oComponentChangeEvent );
        	}
        }
	}
}
