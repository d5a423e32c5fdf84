/*
 * Supplies the one ServiceContext that xlets can reach. The constructor puts a single
 * TitleSelectionImp into a one-element array. createServiceContext refuses every request for a new
 * context. The two lookup methods return that same entry after an "access"/"own" permission check.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.appmanager.MainXletContext;

import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextPermission;
import javax.tv.xlet.XletContext;

public class ServiceContextFactoryImp extends ServiceContextFactory{
	private ServiceContext [] m_serviceContextList;
	public ServiceContextFactoryImp(){
		m_serviceContextList = new ServiceContext [1];
		m_serviceContextList[0] = new TitleSelectionImp();
	}
	public ServiceContext createServiceContext() 
                        throws InsufficientResourcesException, SecurityException{
		// The permission check runs before the refusal, so a caller without "create" permission
		// gets a SecurityException instead of InsufficientResourcesException.
		System.getSecurityManager().checkPermission( new ServiceContextPermission("create", "own") );
		/**
		 * There shall be only one ServiceContext 
		 */
		throw new InsufficientResourcesException( "there shall be only one ServiceContext" );
	}
	public ServiceContext getServiceContext( XletContext context )
                        throws SecurityException, ServiceContextException
	{
		if( null == context )
			throw new NullPointerException();
		// Only the main xlet context is accepted; any other XletContext is rejected before the
		// permission check runs.
		if( !(context instanceof MainXletContext) )
			throw new ServiceContextException( "not a correct XletContext" );
		System.getSecurityManager().checkPermission( new ServiceContextPermission("access", "own") );
		return m_serviceContextList[0];
	}
	public ServiceContext[] getServiceContexts(){
		try{
			System.getSecurityManager().checkPermission( new ServiceContextPermission("access", "own") );
			// The field array itself is returned, so it always holds exactly the one
			// TitleSelectionImp.
			return m_serviceContextList;
		}
		catch( SecurityException excep ){
			// A caller without "access" permission gets an empty array instead of an exception.
			return new ServiceContext[0];
		}
	}
}
