/*
 * Keeps the listeners for one JMF Controller's media events and delivers events reported for that
 * player to them. Each listener kind has its own container subclass whose iterate method casts to
 * the matching listener and event type and calls the right method. The post methods build an
 * event, mostly with the controller as source, and pass it to that container's process; every JMF
 * controller event goes through postControllerEvent. Media-time alarms work differently: a
 * lock-guarded map from time to a chain of per-listener entries, where the first registration at a
 * time sets a native alarm through BDJMediaControlHelper, and postMediaTimeEvent queues one
 * MediaTimeEvent per id onto the registering xlet's event queue. After freeResource only the
 * remove and media-time methods still check for null.
 */
package com.cl.bdj.media;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJListenerContainer;
import com.cl.bdj.util.BDJTrace;

import java.util.EventListener;
import java.util.EventObject;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.ConnectionErrorEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DeallocateEvent;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.InternalErrorEvent;
import javax.media.MediaError;
import javax.media.MediaTimeSetEvent;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import javax.media.TransitionEvent;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectFailedEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectSucceededEvent;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.ResourceReturnedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.dvb.media.SubtitleAvailableEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotAvailableEvent;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.VideoFormatEvent;
import org.dvb.media.VideoFormatListener;

public class BDJMediaEventManager {
	/**
	 * One listener's registrations at one media time: the ids it asked for, and the xlet context
	 * it registered from. It is linked through next to the entries of other listeners at the same
	 * time. It is not static because posting reads the outer m_controller as the event source. A
	 * chain holds only entries whose id array is non-null and non-empty, because removeFromChain
	 * drops any entry that loses its last id.
	 */
	private class MediaTimeNotifyObject {
		// xlet context
		public MainXletContext context = null;
		// listener
		public MediaTimeEventListener 	listener = null;
		// media time
		public final long lMediaTime; 
		// event id
		public int[] nEventId = null;
		// the entry of another listener at the same media time
		public MediaTimeNotifyObject next = null;
		
		/**
		 * Captures the calling xlet's context at registration time, so later events for this entry
		 * go to that xlet's queue. The array starts with the single id, so id 5 gives {5}.
		 */
		public MediaTimeNotifyObject( MediaTimeEventListener listener, long time, int id ) {
			context = MainXletContext.getCurrentContext();
			this.listener = listener;
			this.lMediaTime = time;
			nEventId = new int[]{id};
		}
		
		/**
		 * Removes the id from this entry and the ones chained to it; returns the chain without the
		 * entries left with no id, or null when none is left.
		 */
		public MediaTimeNotifyObject removeFromChain( int id ) {
			// The caller names no listener, so the id goes from every listener's entry at this
			// time; an id registered by two listeners at one time is removed from both.
			removeEventID( id );
			// The rest of the chain is cleaned and relinked before this entry decides whether to
			// drop itself. Example: A{3} -> B{3,4}, removing 3 leaves B{4}, A ends with null ids,
			// and B is returned as the new head.
			if( null != next ) next = next.removeFromChain( id );
			return ( null == nEventId ) ? next : this;
		}
		
		/**
		 * Appends id unless it is already present, so adding 7 to {3} gives {3,7} and adding 3
		 * again leaves {3}. The array is replaced, not changed in place. Like removeEventID and
		 * postMediaTimeEvent, this locks the entry, so a post never reads an array in the middle
		 * of a swap.
		 */
		public synchronized void addEventID( int id ) {
			for( int i = 0; i < nEventId.length; i++ ) {
				if( id == nEventId[i] ) return;
			}
			
			// grow the array by one
			final int[] tmp = new int[nEventId.length + 1];
			System.arraycopy( nEventId, 0, tmp, 0, nEventId.length );
			tmp[nEventId.length] = id; 			
			nEventId = tmp;
		}
		
		/**
		 * Drops the first match of id. A one-id entry whose id matches becomes null rather than an
		 * empty array, and removeFromChain tests for exactly that null. An id that is not present
		 * leaves the array unchanged. Example: {3,7,9} minus 7 finds index 1, copies {3}, then
		 * appends 9, giving {3,9}.
		 */
		public synchronized void removeEventID( int id ) {
			if( 1 == nEventId.length ) {
				if( id == nEventId[0] ) {
					nEventId = null;
				}
				return;
			}
			
			int removeIndex = -1;
			for( int i = 0; i < nEventId.length; i++ ) {				
				if( id == nEventId[i] ) {
					removeIndex = i;
					break;
				}
			}
			if( -1 != removeIndex ) {
				final int[] tmp = new int[nEventId.length - 1];
				System.arraycopy( nEventId, 0, tmp, 0, removeIndex);
				// tmp.length - removeIndex is the number of elements after removeIndex. For
				// {3,7,9} with index 1 that is 2 - 1 = 1, so only 9 is copied.
				System.arraycopy( nEventId, removeIndex + 1, tmp, removeIndex, tmp.length - removeIndex);
				nEventId = tmp;
			}
		}
		
		/**
		 * Queues one MediaTimeEvent per id, in the order the ids were added, onto the event queue
		 * of the context that registered this listener. It returns without posting when that
		 * context is null or disposed, so an xlet that has gone receives nothing.
		 */
		public synchronized void postMediaTimeEvent() {			
			if( null == context || true == context.isDisposed() ) {
				if( DEBUG ) BDJTrace.error( "Context is null or has been disposed!" );
				return;
			}			
			
			for( int i = 0; i < nEventId.length; i++ ) {
				// Each id gets its own event. Ids {3,7} registered at 90000 give two events
				// carrying 90000, one with id 3 and one with id 7, both with m_controller as
				// source.
				final MediaTimeEvent event = new MediaTimeEvent( m_controller, lMediaTime, nEventId[i] );			
				final MediaTimeEventObject obj  = new MediaTimeEventObject( listener, event );			
				context.getEventQueue().postEvent( obj );
				if( DEBUG ) BDJTrace.info( "Post <MediaTimeEvent>, Time:" + lMediaTime + ", ID:" + nEventId[i] );
			}
		}
	}
	
	/**
	 * Queue item that pairs a listener with its event; callEvent delivers the event and release
	 * drops both references. It is static, so a queued item keeps no reference to the manager.
	 */
	private static class MediaTimeEventObject implements BDJUserEventObject {
		
		public MediaTimeEventObject( MediaTimeEventListener listener, MediaTimeEvent event ) {
			m_listener = listener;
			m_event = event;
		}
		
		public void callEvent() {
			m_listener.receiveMediaTimeEvent( m_event );
		}
		
		public void release() {
			m_listener = null;
			m_event = null;
		}
			
		private MediaTimeEvent m_event = null;
		private MediaTimeEventListener 	m_listener = null;
	}
	
	/**
	 * Each container subclass here casts in iterate to the one listener and event type that its
	 * add and post methods supply. For this one, addAngleChangeListener is the only put and
	 * postAngleChangeEvent the only process.
	 */
	private static class BDJAngleChangeListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {
			final AngleChangeEvent angleChangeEvent = (AngleChangeEvent)event;
			final AngleChangeListener angleChangeListener = (AngleChangeListener)listener;
			angleChangeListener.angleChange( angleChangeEvent);
		}
	}
	
	/**
	 * JMF's ControllerListener and GainChangeListener are not EventListeners: they are stored
	 * wrapped, equal by the wrapped listener so that removal finds them.
	 */
	private static final class JMFListener implements EventListener {
		/**
		 * The wrapped ControllerListener or GainChangeListener; the iterate methods of the two JMF
		 * containers unwrap it with a cast.
		 */
		final Object m_listener;

		JMFListener( Object listener ) {
			m_listener = listener;
		}

		/**
		 * Compares the wrapped object by identity. A fresh wrapper built for removal matches the
		 * stored one, and two distinct listeners stay apart even if their own equals calls them
		 * equal.
		 */
		public boolean equals( Object o ) {
			return o instanceof JMFListener && ((JMFListener)o).m_listener == m_listener;
		}

		/**
		 * Uses the identity hash of the wrapped object to agree with equals, so two wrappers of
		 * one listener hash alike.
		 */
		public int hashCode() {
			return System.identityHashCode( m_listener );
		}
	}

	/**
	 * Entries are JMFListener wrappers made by addControllerListener, so iterate unwraps before
	 * calling controllerUpdate. Every controller event built in this class arrives here through
	 * postControllerEvent.
	 */
	private static class BDJControllerListeners extends BDJListenerContainer {
	    public void iterate( EventListener listener, Object event) {
	        final ControllerEvent controllerEvent = (ControllerEvent)event;
	        final ControllerListener controllerListener = (ControllerListener)((JMFListener)listener).m_listener;
	        controllerListener.controllerUpdate( controllerEvent);
	    }
	}
	
	/**
	 * Unwraps the JMFListener stored by addGainChangeListener. The events come ready-made from the
	 * caller of postGainChangeEvent.
	 */
	private static class BDJGainChangeListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {
			final GainChangeEvent gainChangeEvent = (GainChangeEvent)event;
			final GainChangeListener gainChangeListener = (GainChangeListener)((JMFListener)listener).m_listener;
			gainChangeListener.gainChange( gainChangeEvent);
		}
	}
	
	/**
	 * Succeeded and failed selections both go to selectionComplete; the listener tells them apart
	 * by the event's class.
	 */
	private static class BDJMediaSelectListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {
			final MediaSelectEvent mediaSelectEvent = (MediaSelectEvent)event;
			final MediaSelectListener mediaSelectListener = (MediaSelectListener)listener;
			mediaSelectListener.selectionComplete( mediaSelectEvent);
		}
	}
	
	private static class BDJPanningChangeListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {
			final PanningChangeEvent panningChangeEvent = (PanningChangeEvent)event;
			final PanningChangeListener panningChangeListener =(PanningChangeListener)listener;
			panningChangeListener.panningChange( panningChangeEvent);
		}
	}
	
	/**
	 * The event reaches the listeners exactly as the caller of postPiPStatusChange built it.
	 */
	private static class BDJPiPStatusListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {
			final PiPStatusEvent pipStatusEvent = (PiPStatusEvent)event;
			final PiPStatusListener pipStatusListener = (PiPStatusListener)listener;
			pipStatusListener.piPStatusChange( pipStatusEvent);
		}
	}
	
	/**
	 * One listener type handles two events. A mark event goes to markReached and a play-item event
	 * to playItemReached, tested in that order. Any other event is dropped, with a trace only when
	 * DEBUG is on.
	 */
	private static class BDJPlaybackListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {			
			final PlaybackListener playbackListener = (PlaybackListener)listener;
			if( event instanceof PlaybackMarkEvent ) {
				playbackListener.markReached((PlaybackMarkEvent)event );
			}
			else if( event instanceof PlaybackPlayItemEvent ) {
				playbackListener.playItemReached((PlaybackPlayItemEvent)event );
			}
			else {
				if( DEBUG ) BDJTrace.trace("unknown event type: " + event );
				return;
			}
		}		
	}
	
	/**
	 * All four subtitle status events go to the single method subtitleStatusChanged; any other
	 * event type is ignored without a trace.
	 */
	private static class BDJSubtitleListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {			
			final SubtitleListener subtitleListener = (SubtitleListener)listener;
			
			if( event instanceof SubtitleAvailableEvent ||
				event instanceof SubtitleNotAvailableEvent ||
				event instanceof SubtitleNotSelectedEvent ||
				event instanceof SubtitleSelectedEvent ) {
				subtitleListener.subtitleStatusChanged((EventObject)event );
			}
		}
	}
	
	/**
	 * Masked events and table-changed events go to separate listener methods; any other event type
	 * is ignored.
	 */
	private static class BDJUOMaskTableListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {			
			final UOMaskTableListener uoMaskListener = (UOMaskTableListener)listener;
			if( event instanceof UOMaskedEvent ) {
				uoMaskListener.receiveUOMaskedEvent((UOMaskedEvent)event );
			}
			else if( event instanceof UOMaskTableChangedEvent ) {
				uoMaskListener.receiveUOMaskTableChangedEvent((UOMaskTableChangedEvent)event );
			}
		}
	}
	
	private static class BDJVideoFormatListeners extends BDJListenerContainer {
		public void iterate( EventListener listener, Object event) {
			final VideoFormatEvent videoEvent = (VideoFormatEvent)event;
			final VideoFormatListener videoListener = (VideoFormatListener) listener;
			videoListener.receiveVideoFormatEvent( videoEvent);
		}
	}
	
	/**
	 * The controller given here is the source of every controller, media select, subtitle and
	 * media-time event this manager builds. Angle, playback and UO mask events take their source
	 * from the caller.
	 */
	public BDJMediaEventManager( Controller c ) {
		m_controller = c;
	}
	
	/**
	 * Drops the controller, the alarm map and every container. After this, the remove methods and
	 * the three media-time methods check for null and return, while the add and post methods use
	 * their container without a check, so they must not be called. The map is cleared under its
	 * lock, so a concurrent media-time call sees either the full map or null.
	 */
	public void freeResource() {
		m_controller = null;	
		m_angleListeners = null;
		m_controllerListeners = null;
		m_gainChangeListeners = null;
		m_mediaSelectListeners = null;
		synchronized (m_NotifyTimerLock) { m_NotifyTimer = null; }
		m_panningChangeListeners = null;
		m_pipStatusListeners = null;
		m_playbackListeners = null;
		m_subtitleListeners = null;
		m_uoMaskListeners = null;
		m_videoFormatListeners = null;
	}
	
	public void addAngleChangeListener( AngleChangeListener l ) {
		m_angleListeners.put( l );
	}
	
	public void removeAngleChangeListener( AngleChangeListener l ) {
		if( m_angleListeners != null ) {
			m_angleListeners.remove( l );
		}
	}	
	
	public void addControllerListener( ControllerListener l ) {
		m_controllerListeners.put( new JMFListener( l ) );
	}
	
	public void removeControllerListener( ControllerListener l ) {
		if( m_controllerListeners != null ) {
			m_controllerListeners.remove( new JMFListener( l ) );
		}
	}
	
	public void addGainChangeListener( GainChangeListener l ) {
		m_gainChangeListeners.put( new JMFListener( l ) );
	}
	
	public void removeGainChangeListener( GainChangeListener l ) {
		if( m_gainChangeListeners != null ) {
			m_gainChangeListeners.remove( new JMFListener( l ) );
		}
	}
	
	public void addMediaSelectListener( MediaSelectListener l ) {
		m_mediaSelectListeners.put( l );
	}
	
	public void removeMediaSelectListener( MediaSelectListener l ) {
		if( m_mediaSelectListeners != null ) {
			m_mediaSelectListeners.remove( l );
		}
	}
	
	/**
	 * Alarms are keyed by the decimal string of the time, so 90000 is stored under "90000". Every
	 * lookup must build the key the same way. Only the first registration for a given time sets
	 * the native alarm; later ids for that time are appended to the entry of the same listener,
	 * and another listener gets an entry of its own, chained to the first.
	 */
	public void addMediaTimeNotify( MediaTimeEventListener l, long lTime, int nEventID ) {
		// Lookup, insert and the native call all run under one lock, so two threads registering
		// the same new time cannot both set the alarm or both create a head entry.
		synchronized (m_NotifyTimerLock) {
			if (null == m_NotifyTimer) {
				if (RegistryHelper.isDebugLogEnabled()) {
					BDJTrace.error("m_NotifyTimer is null!");
				}
				return;
			}
		
		    // The TreeMap orders these keys as strings, so "100000" sorts before "90000". The code
		    // only gets, puts and removes exact keys, so that order is never relied on.
		    final String strTime  = String.valueOf(lTime);
			MediaTimeNotifyObject obj = null;
			if( null == (obj = (MediaTimeNotifyObject)m_NotifyTimer.get( strTime )) ) {
				// The entry is stored before the native call, so on failure it can be taken out
				// again, leaving no key for this time.
				m_NotifyTimer.put( strTime, new MediaTimeNotifyObject( l, lTime, nEventID ) );
				// Only the first id given for this time reaches the native side. Ids added later
				// for this time, by this listener or another, exist only in the chain.
				final int nRes = BDJMediaControlHelper.getInstance().setMediaTimeAlarm( lTime, nEventID );
				if( 0 > nRes ) {
					m_NotifyTimer.remove( strTime );
					// A negative result becomes a MediaError whose message is the result in hex,
					// so -1 gives "ffffffff".
					throw new MediaError( Integer.toHexString( nRes ) );
				}
			}
			else {
				while( obj.listener != l && null != obj.next ) obj = obj.next;
				if( obj.listener == l ) obj.addEventID( nEventID );
				else obj.next = new MediaTimeNotifyObject( l, lTime, nEventID );
			}
			obj = null;
									
			return;
		}				
	}
	
	/**
	 * This removes one id from the entries at lTime. An entry itself is removed only when its last
	 * id goes. Unknown times or ids are ignored.
	 */
	public void removeMediaTimeNotify(long lTime, int nEventID) {
		// Uses the same lock as add and post, so a removal never interleaves with a chain walk or
		// a posting pass.
		synchronized (m_NotifyTimerLock) {
			if (null == m_NotifyTimer) {
				if (RegistryHelper.isDebugLogEnabled()) {
					BDJTrace.error("m_NotifyTimer is null!");
				}
				return;
			}
			
			final String strTime  = String.valueOf(lTime);
			MediaTimeNotifyObject obj = null;
			if( null != (obj = (MediaTimeNotifyObject)m_NotifyTimer.get( strTime )) ) {
				obj = obj.removeFromChain( nEventID );
				// A null chain is how removeFromChain reports that the last id is gone.
				if( null == obj ) {
					m_NotifyTimer.remove( strTime );				
				}
				else {
					// The result is stored back even when the head did not change, because it can
					// now be a later entry whose predecessor was dropped.
					m_NotifyTimer.put( strTime, obj );
				}
			}
			obj = null;
		}		
	}
	
	public void addPanningChangeListener( PanningChangeListener l ) {
		m_panningChangeListeners.put( l );
	}
	
	public void removePanningChangeListener( PanningChangeListener l ) {
		if( m_panningChangeListeners != null ) {
			m_panningChangeListeners.remove( l );
		}
	}
			
	public void addPiPStatusListener( PiPStatusListener l ) {
		m_pipStatusListeners.put( l );
	}
	
	public void removePiPStatusListener( PiPStatusListener l ) {
		if( m_pipStatusListeners != null ) {
			m_pipStatusListeners.remove( l );
		}
	}
		
	public void addPlaybackControlListener( PlaybackListener l ) {
		m_playbackListeners.put( l );
	}
	
	public void removePlaybackControlListener( PlaybackListener l ) {
		if( m_playbackListeners != null ) {
			m_playbackListeners.remove( l );
		}
	}
	
	public void addSubtitleListener( SubtitleListener l ) {
		m_subtitleListeners.put( l );
	}
	
	public void removeSubtitleListener( SubtitleListener l ) {
		if( m_subtitleListeners != null ) {
			m_subtitleListeners.remove( l );
		}
	}
	
	public void addUOMaskTableEventListener( UOMaskTableListener l ) {
		m_uoMaskListeners.put( l );
	}
	
	public void removeUOMaskTableEventListener( UOMaskTableListener l ) {
		if( m_uoMaskListeners != null ) {
			m_uoMaskListeners.remove( l );
		}
	}
	
	public void addVideoFormatListener( VideoFormatListener vl ) {
		m_videoFormatListeners.put( vl );
	}
	
	public void removeVideoFormatListener( VideoFormatListener vl ) {
		if( m_videoFormatListeners != null ) {
			m_videoFormatListeners.remove( vl );
		}
	}
		
	/**
	 * The event's source is the given AngleControl, not m_controller.
	 */
	public void postAngleChangeEvent( AngleControl angleControl, int nAngle ) {
		// make event
		final AngleChangeEvent angleChangeEvent = new AngleChangeEvent( angleControl, nAngle );
		
		// post event
		m_angleListeners.process( angleChangeEvent );
				
		if( DEBUG ) BDJTrace.info( "Post <AngleChanged>:" + angleControl.toString() + ", angle(" + nAngle + ")" );
	}
	
	/**
	 * Like every JMF controller event built here, it goes to the controller listeners, with
	 * m_controller as the event's controller.
	 */
	public void postCachingControlEvent( CachingControl cControl, long lProgress ) {
		// make event
		final CachingControlEvent controlEvent = new CachingControlEvent( m_controller, cControl, lProgress );
		
		// post event
		postControllerEvent(controlEvent );
		
		if( DEBUG ) BDJTrace.info( "Post <CachingControl>:" + cControl.toString() + ", progress(" + lProgress + ")" );
	}
	
	public void postConnectionErrorEvent() {
		// make event
		final ConnectionErrorEvent event = new ConnectionErrorEvent( m_controller );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info("Post <ConnectionError>" );
	}
	
	public void postControllerClosedEvent() {
		// make event
		final ControllerClosedEvent event = new ControllerClosedEvent( m_controller );

		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info("Post <ControllerClosed>" );
	}
	
	public void postControllerErrorEvent() {
		// make event
		final ControllerErrorEvent event = new ControllerErrorEvent( m_controller );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info("Post <Controller>" );
	}
	
	/**
	 * The three state ints pass through unchecked in the order previous, current, target, as JMF's
	 * transition event constructors take them. The same order holds for the other state-carrying
	 * posts below.
	 */
	public void postDataStarvedEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {
		// make event
		final DataStarvedEvent event = new DataStarvedEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <DataStarved> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}
	
	public void postDeallocateEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {
		// make event
		final DeallocateEvent event = new DeallocateEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <Deallocate> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}		

	public void postDurationUpdateEvent( Time time ) {
		// make event
		final DurationUpdateEvent event = new DurationUpdateEvent( m_controller, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <DurationUpdate>:" + time.getNanoseconds() );
	}
	
	public void postEndOfMediaEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {
		// make event
		final EndOfMediaEvent event = new EndOfMediaEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <EndOfMedia> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}
	
	/**
	 * Passes the caller's event unchanged to the wrapped GainChangeListeners.
	 */
	public void postGainChangeEvent( GainChangeEvent event ) {
		// post event
		m_gainChangeListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <GainChange>t:" + event );
	}
		
	public void postInternalErrorEvent() {
		// make event
		final InternalErrorEvent event = new InternalErrorEvent( m_controller );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <InternalError>" );
	}
	
	/**
	 * This DAVIC event still goes to the controller listeners, as do the DAVIC resource events
	 * further down.
	 */
	public void postMediaPresentedEvent() {
		// make event
		final MediaPresentedEvent event = new MediaPresentedEvent( m_controller );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <MediaPresented>" );
	}
	
	/**
	 * Failed and succeeded selections share m_mediaSelectListeners. When DEBUG is on, the locators
	 * are traced one per line with their index.
	 */
	public void postMediaSelectFailedEvent( Locator[] selection ) {
		// make event
		final MediaSelectFailedEvent event = new MediaSelectFailedEvent( m_controller, selection );
		
		// post event
		m_mediaSelectListeners.process( event );
		if( DEBUG ) {
			BDJTrace.info( "Post <MediaSelectFailed> with following selection" );
			for( int i = 0; i < selection.length; i++ )  {
				BDJTrace.info( "selection<" + i + ">:" + selection[i] );
			}			
		}
	}
	
	public void postMediaSelectSucceededEvent( Locator[] selection) {
		// make event
		final MediaSelectSucceededEvent event = new MediaSelectSucceededEvent( m_controller, selection );		
		
		// post event
		m_mediaSelectListeners.process( event );
		if( DEBUG ) {
			BDJTrace.info( "Post <MediaSelectSucceeded> with following selection" );
			for( int i = 0; i < selection.length; i++ )  {
				BDJTrace.info( "selection<" + i + ">:" + selection[i] );
			}
		}
	}
	
	/**
	 * Builds the key the same way as addMediaTimeNotify, so 90000 finds "90000". A time with no
	 * entry, for example after removeMediaTimeNotify took its last id, yields null, and the loop
	 * posts nothing.
	 */
	public void postMediaTimeEvent( long lTime ) {
		synchronized (m_NotifyTimerLock) {
			if (null == m_NotifyTimer) {
				if (RegistryHelper.isDebugLogEnabled()) {
					BDJTrace.error("m_NotifyTimer is null!");
				}
				return;
			}
    		
	    	MediaTimeNotifyObject obj = (MediaTimeNotifyObject)m_NotifyTimer.get( String.valueOf(lTime) );
			// This is called while still holding m_NotifyTimerLock, so concurrent add or remove
			// calls cannot change the id list during posting. Each listener's entry posts its own.
			for( ; null != obj; obj = obj.next ) {
				obj.postMediaTimeEvent();
			}
		}
	}		
	
	public void postMediaTimePositionChangedEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {	
		// make event
		final MediaTimePositionChangedEvent event 
			= new MediaTimePositionChangedEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <ediaTimePositionChanged> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}
	
	public void postMediaTimeSetEvent( Time time ) {
		// make event
		final MediaTimeSetEvent event = new MediaTimeSetEvent( m_controller, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <MediaTimeSet>:" + time.getNanoseconds() );
	}
	
	public void postPanningChangeEvent( PanningChangeEvent event ) {
		m_panningChangeListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <PanningChange>:" + event );
	}
	
	public void postPiPStatusChange( PiPStatusEvent event ) {
		m_pipStatusListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <PiPStatus>:" + event );
	}
		
	/**
	 * The PlaybackControl is the event source. Marks and play items share m_playbackListeners, and
	 * BDJPlaybackListeners.iterate splits them by type.
	 */
	public void postPlaybackMarkEvent( PlaybackControl pc, int nMarkID ) {
		// make event
		final PlaybackMarkEvent event = new PlaybackMarkEvent( pc, nMarkID );
		
		// post event
		m_playbackListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <PlayMark>:" + nMarkID );
	}
	
	public void postPlaybackPlayItemEvent( PlaybackControl pc, int nPlayItem ) {
		// make event
		final PlaybackPlayItemEvent event = new PlaybackPlayItemEvent( pc, nPlayItem );
		
		// post event
		m_playbackListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <PlayItem>:" + nPlayItem );
	}
	
	public void postPrefetchCompleteEvent( int nPrevState, int nCurState, int nTargetState ) {
		// make event
		final PrefetchCompleteEvent event = new PrefetchCompleteEvent( m_controller, nPrevState, nCurState, nTargetState );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <PrefetchComplete> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + ")" );
	}

	public void postRateChangeEvent( float fRate ) {
		// make event
		final RateChangeEvent event = new RateChangeEvent( m_controller, fRate );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <RateChange>:" + fRate );
	}
	
	public void postRealizeCompleteEvent( int nPrevState, int nCurState, int nTargetState ) {
		// make event
		final RealizeCompleteEvent event = new RealizeCompleteEvent( m_controller, nPrevState, nCurState, nTargetState );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <RealizeComplete> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + ")" );
	}
				
	public void postResourceReturnedEvent() {		
		// make event
		final ResourceReturnedEvent event = new ResourceReturnedEvent( m_controller );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <ResourceReturned>" );
	}
	
	public void postResourceUnavailableEvent() {
		// make event
		final ResourceUnavailableEvent event = new ResourceUnavailableEvent( m_controller );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <ResourceUnavailable>" );
	}
	
	public void postResourceWithdrawnEvent() {
		// make event
		final ResourceWithdrawnEvent event = new ResourceWithdrawnEvent( m_controller );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <ResourceWithdrawn>" );
	}
	
	public void postRestartingEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {
		// make event
		final RestartingEvent event = new RestartingEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <Restarting> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}
	
	/**
	 * Unlike the other state events, a start event carries two times: the media time and the
	 * time-base time, passed in that order.
	 */
	public void postStartEvent( int nPrevState, int nCurState, int nTargetState, Time time, Time timeBase ) {
		// make event
		final StartEvent event = new StartEvent( m_controller, nPrevState, nCurState, nTargetState, time, timeBase );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <Start> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + "), TimeBase(" + timeBase.getNanoseconds() + ")" );
	}
	
	public void postStopAtTimeEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {
		// make event
		final StopAtTimeEvent event = new StopAtTimeEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <StopAtTime> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}

	public void postStopByRequestEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {
		// make event
		final StopByRequestEvent event = new StopByRequestEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <StopByRequest> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}
	
	public void postStopEvent( int nPrevState, int nCurState, int nTargetState, Time time ) {
		// make event
		final StopEvent event = new StopEvent( m_controller, nPrevState, nCurState, nTargetState, time );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <Stop> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + "), Time(" + time.getNanoseconds() + ")" );
	}
		
	
	public void postStopTimeChangeEvent( Time stopTime ) {
		// make event
		final StopTimeChangeEvent event = new StopTimeChangeEvent( m_controller, stopTime );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <StopTimeChange>:" + stopTime.getNanoseconds() );
	}
		
	/**
	 * The four subtitle events share m_subtitleListeners. Each arrives through the single
	 * subtitleStatusChanged method, which is used only when the event is one of the four classes
	 * iterate tests for.
	 */
	public void postSubtitleAvailableEvent() {
		// make event
		final SubtitleAvailableEvent event = new SubtitleAvailableEvent( m_controller );
		
		// post event
		m_subtitleListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <SubtitleAvailable>" );
	}
	
	public void postSubtitleNotAvailableEvent() {
		// make event
		final SubtitleNotAvailableEvent event = new SubtitleNotAvailableEvent( m_controller );
		
		// post event
		m_subtitleListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <SubtitleNotAvailable>" );
	}
	
	public void postSubtitleNotSelectedEvent() {
		// make event
		final SubtitleNotSelectedEvent event = new SubtitleNotSelectedEvent( m_controller );
		
		// post event
		m_subtitleListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <SubtitleNotSelected>" );
	}
	
	public void postSubtitleSelectedEvent() {
		// make event
		final SubtitleSelectedEvent event = new SubtitleSelectedEvent( m_controller );
		
		// post event
		m_subtitleListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <SubtitleSelected>" );
	}
		
	public void postTransitionEvent( int nPrevState, int nCurState, int nTargetState ) {
		// make event
		final TransitionEvent event = new TransitionEvent( m_controller, nPrevState, nCurState, nTargetState );
		
		// post event
		postControllerEvent(event );
		if( DEBUG ) BDJTrace.info( "Post <TransitionEvent> prev(" + nPrevState + "), cur(" + nCurState + "), target(" + nTargetState + ")" );
	}
	
	/**
	 * The event's source is the UOMaskTableControl, and nUOIndex is passed through unchanged.
	 */
	public void postUOMaskedEvent( UOMaskTableControl control, int nUOIndex ) {
		// make event
		final UOMaskedEvent event = new UOMaskedEvent( control, nUOIndex );
		
		// post event
		m_uoMaskListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <UOMaskedEvent>:" + control.toString() + ", MaskedUOIndex(" + nUOIndex + ")" );
	}
	
	public void postUOMaskTableChangedEvent( UOMaskTableControl control ) {
		// make event
		final UOMaskTableChangedEvent event = new UOMaskTableChangedEvent( control );
		
		// post event
		m_uoMaskListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <UOMaskTableChanged>:" + control.toString() );
	}
		
	public void postVideoFormatEvent( VideoFormatEvent event ) {
		// post event
		m_videoFormatListeners.process( event );
		if( DEBUG ) BDJTrace.info( "Post <VideoFormat>:" + event );
	}
	
	/**
	 * Every JMF controller event built in this class takes this single path, so a change to how
	 * controller events are delivered belongs here.
	 */
	private void postControllerEvent( ControllerEvent event ) {		
		m_controllerListeners.process( event );
	}
	
	/**
	 * Read once, when the class loads, so a later change to the registry setting does not affect
	 * this class. The null-map traces in the media-time methods check
	 * RegistryHelper.isDebugLogEnabled instead.
	 */
	private static final boolean DEBUG = RegistryHelper.isDumpBDJMediaEvent();
	  
	 private Controller m_controller = null;
	/**
	 * Maps String.valueOf(time) to the head of that time's MediaTimeNotifyObject chain. The map
	 * uses raw types, so each read casts. It is read or changed only while m_NotifyTimerLock is
	 * held.
	 */
	private SortedMap m_NotifyTimer = new TreeMap();
	/**
	 * A separate object serves as the lock, since freeResource sets the map reference itself to
	 * null.
	 */
	private Object m_NotifyTimerLock = new Object();

	 /**
	  * One container per listener kind. Each is created with the manager and set to null only by
	  * freeResource.
	  */
	 private BDJAngleChangeListeners m_angleListeners = new BDJAngleChangeListeners();
	  private BDJControllerListeners m_controllerListeners = new BDJControllerListeners();
	  private BDJGainChangeListeners m_gainChangeListeners = new BDJGainChangeListeners();
	  private BDJMediaSelectListeners m_mediaSelectListeners = new BDJMediaSelectListeners();
	 
	 private BDJPanningChangeListeners m_panningChangeListeners = new BDJPanningChangeListeners();
	 private BDJPiPStatusListeners  m_pipStatusListeners = new BDJPiPStatusListeners();
	 private BDJPlaybackListeners m_playbackListeners = new BDJPlaybackListeners();
	 private BDJSubtitleListeners m_subtitleListeners = new BDJSubtitleListeners();
	 private BDJUOMaskTableListeners m_uoMaskListeners = new BDJUOMaskTableListeners();
	 private BDJVideoFormatListeners m_videoFormatListeners = new BDJVideoFormatListeners();
}
