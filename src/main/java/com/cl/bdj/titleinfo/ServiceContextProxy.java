/*
 * Wraps another ServiceContext and forwards calls to it, while keeping its own presentation state
 * and its own copy of the listeners added through it. select moves the state to
 * PRESENTATION_PENDING, stop moves it back to NOT_PRESENTING, and destroy marks it DESTROYED.
 * After destroy, every ServiceContext method except destroy throws IllegalStateException. The
 * local listener list lets destroy unregister those listeners from the wrapped context. It also
 * lets sendServiceContextEvent deliver events, such as the stop notice, straight to them.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;

import java.util.LinkedList;
import java.util.List;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceContextPermission;

public class ServiceContextProxy implements ServiceContext{
	public static final int NOT_PRESENTING = 1;
	public static final int PRESENTATION_PENDING = 2;
	public static final int PRESENTING = 3;
	public static final int DESTROYED = 4;
	
	/**
	 * Starts as NOT_PRESENTING; while it is NOT_PRESENTING, the getters answer without asking the
	 * wrapped context.
	 */
	private int m_state;
	private ServiceContext m_serviceContext;
	/**
	 * Holds the listeners registered through this proxy, in the order they were added; it is the
	 * list that destroy and sendServiceContextEvent walk.
	 */
	private List m_stateListener;
	
	public ServiceContextProxy(ServiceContext serviceContext) {
		m_state = NOT_PRESENTING;
		m_stateListener = new LinkedList();
		m_serviceContext = serviceContext;
	}

	public void addListener(ServiceContextListener listener) {
		if( DESTROYED == m_state )
			throw new IllegalStateException( "the ServiceContext has already destroyed" );
		// The wrapped context is updated first, so if it throws, the local list does not record
		// the listener.
		m_serviceContext.addListener(listener);
		m_stateListener.add(listener);
	}

	public void destroy() throws SecurityException {
		m_state = DESTROYED;
		// The listeners added through this proxy leave the wrapped context, as removeListener now throws.
		Object[] listenerArray = m_stateListener.toArray();
		for( int i = 0; i < listenerArray.length; ++i )
			m_serviceContext.removeListener( (ServiceContextListener)listenerArray[i] );
	}

	public Service getService() {
		if( DESTROYED == m_state )
			throw new IllegalStateException( "the ServiceContext has already destroyed" );
		// A proxy that has not selected anything, or has been stopped, reports no service even if
		// the wrapped context has one.
		if( NOT_PRESENTING == m_state )
			return null;
		return m_serviceContext.getService();
	}

	public ServiceContentHandler[] getServiceContentHandlers()
			throws SecurityException {
		if( DESTROYED == m_state )
			throw new IllegalStateException( "the ServiceContext has already destroyed" );
		if( NOT_PRESENTING == m_state )
			return new ServiceContentHandler[0];
		return m_serviceContext.getServiceContentHandlers();
	}

	public void removeListener(ServiceContextListener listener) {
		if( DESTROYED == m_state )
			throw new IllegalStateException( "the ServiceContext has already destroyed" );
		m_serviceContext.removeListener(listener);
		m_stateListener.remove(listener);
	}

	public void select(Locator[] locators) throws InvalidLocatorException,
			InvalidServiceComponentException, SecurityException {
		if( DESTROYED == m_state )
			throw new IllegalStateException( "the ServiceContext has already destroyed" );
		m_serviceContext.select(locators);
		// The state changes only after the wrapped select returns; if select throws, the proxy
		// keeps its previous state.
		m_state = PRESENTATION_PENDING;
	}

	public void select(Service service) throws SecurityException {
		if( DESTROYED == m_state )
			throw new IllegalStateException( "the ServiceContext has already destroyed" );
		m_serviceContext.select(service);
		m_state = PRESENTATION_PENDING;
	}

	public void stop() throws SecurityException {
		// The permission check comes before the destroyed check, so a caller without "stop"
		// permission gets SecurityException even on a destroyed proxy.
		BDJSecurityManager.getInstance().checkPermission( new ServiceContextPermission("stop", "own") );
		if( DESTROYED == m_state )
			throw new IllegalStateException( "the ServiceContext has already destroyed" );
		m_serviceContext.stop();
		m_state = NOT_PRESENTING;
		// Listeners are told after the state is already NOT_PRESENTING; the event names this proxy
		// as its source and USER_STOP as the reason.
		sendServiceContextEvent( new PresentationTerminatedEvent( this, PresentationTerminatedEvent.USER_STOP ) );
	}
	
	void sendServiceContextEvent( final ServiceContextEvent oEvent )
	{
		// Delivery walks a snapshot array, so a listener may add or remove listeners while it
		// handles the event.
		Object[] listenerArray = m_stateListener.toArray();
		for( int i = 0; i < listenerArray.length; ++i )
		{
			final ServiceContextListener listener = (ServiceContextListener)listenerArray[i];
			try
			{
				listener.receiveServiceContextEvent( oEvent );
			}
			catch( Throwable e )
			{
				// A listener that throws is logged and skipped, so the listeners after it still
				// receive the event.
				BDJTrace.error( "exception occurred when calling receiveServiceContextEvent(): " + oEvent + ", " + listener );
				e.printStackTrace();
			}
		}
	}
}
