/*
 * Implements the shared panning logic, leaving position reads and writes to three subclass hooks
 * that take a resource id. While the id is 255 the control is inactive: setLeftRight, setFrontRear
 * and setPosition record their values in a PanningCommand, and the getters answer from it.
 * activeControl replays those values once a real id arrives. When active, each single-axis setter
 * reads the other axis from its hook and goes through setPosition, which writes both axes and
 * posts a PanningChangeEvent.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PanningControl;

public abstract class PanningControlImpl
{
	private BDJMediaEventManager m_eventMgr = null;
	private int m_nResourceId = 255;
	private PanningCommand m_PanningCommand = null;
	private BDJJMFPlayerImpl m_player;

	public PanningControlImpl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
	{
		this.m_player = player;
		this.m_eventMgr = eventMgr;
	}

	/**
	 * @see com.cl.bdj.media.control.ActiveControl#activeControl(int)
	 */
	public void activeControl( int nResourceId )
	{
		// The id is stored first so that, for any id other than 255, the replay reaches the hooks.
		// The order is left-right, front-rear, then position, and each replayed call posts its own
		// event.
		m_nResourceId = nResourceId;
		if (null != m_PanningCommand)
		{
			BDJTrace.info("Execute Panning Command");
			if (true == m_PanningCommand.m_ExecuteCommand[0]) setLeftRight(m_PanningCommand.m_LeftRight);
			if (true == m_PanningCommand.m_ExecuteCommand[1]) setFrontRear(m_PanningCommand.m_FrontRear);
			if (true == m_PanningCommand.m_ExecuteCommand[2]) setPosition(m_PanningCommand.m_posX, m_PanningCommand.m_posY);
			m_PanningCommand = null;

		}
	}

	/**
	 * @see org.bluray.media.PanningControl#addPanningChangeListener(org.bluray.media.PanningChangeListener)
	 */
	public void addPanningChangeListener( PanningChangeListener listener )
	{
		m_eventMgr.addPanningChangeListener(listener);
	}

	/**
	 * @see javax.media.Control#getControlComponent()
	 */
	public Component getControlComponent()
	{
		return null;
	}

	/**
	 * @see org.bluray.media.PanningControl#getFrontRear()
	 */
	public float getFrontRear()
	{
		if (m_nResourceId == 255)
		{
			// Without a pending command this reports 0.0. A command that only recorded left-right
			// still holds the 255.0 default here.
			return (null != m_PanningCommand) ? m_PanningCommand.m_FrontRear : 0.0f;
		}
		return hookGetPanningY(m_nResourceId);
	}

	/**
	 * @see org.bluray.media.PanningControl#getLeftRight()
	 */
	public float getLeftRight()
	{
		if (m_nResourceId == 255)
		{
			return (null != m_PanningCommand) ? m_PanningCommand.m_LeftRight : 0.0f;
		}
		return hookGetPanningX(m_nResourceId);
	}

	/**
	 * @see org.bluray.media.PanningControl#removePanningChangeListener(org.bluray.media.PanningChangeListener)
	 */
	public void removePanningChangeListener( PanningChangeListener listener )
	{
		m_eventMgr.removePanningChangeListener(listener);
	}

	/**
	 * @see org.bluray.media.PanningControl#setFrontRear(float)
	 */
	public void setFrontRear( float fPosition )
	{
		if (m_nResourceId == 255)
		{
			if (null == m_PanningCommand) {
				m_PanningCommand = new PanningCommand();
			}
			m_PanningCommand.m_ExecuteCommand[1] = true;
			m_PanningCommand.m_FrontRear = fPosition;
			return;
		}
		BDJTrace.info("float value is " + fPosition);
		// X is read from the hook, so only the front-rear axis changes.
		setPosition(hookGetPanningX(m_nResourceId), fPosition);
	}

	/**
	 * @see org.bluray.media.PanningControl#setLeftRight(float)
	 */
	public void setLeftRight( float fPosition )
	{
		if (m_nResourceId == 255)
		{
			if (null == m_PanningCommand) {
				m_PanningCommand = new PanningCommand();
			}
			m_PanningCommand.m_ExecuteCommand[0] = true;
			m_PanningCommand.m_LeftRight = fPosition;
			return;
		}
		BDJTrace.info("float value is " + fPosition);
		// Y is read from the hook, so only the left-right axis changes.
		setPosition(fPosition, hookGetPanningY(m_nResourceId));
	}

	/**
	 * @see org.bluray.media.PanningControl#setPosition(float, float)
	 */
	public void setPosition( float fPositionX, float fPositionY )
	{
		if (m_nResourceId == 255)
		{
			if (null == m_PanningCommand) {
				m_PanningCommand = new PanningCommand();
			}
			m_PanningCommand.m_ExecuteCommand[2] = true;
			m_PanningCommand.m_posX = fPositionX;
			m_PanningCommand.m_posY = fPositionY;
			// The getters answer from the single-axis values while inactive.
			m_PanningCommand.m_LeftRight = fPositionX;
			m_PanningCommand.m_FrontRear = fPositionY;
			return;
		}
		hookSetPanning(m_nResourceId, fPositionX, fPositionY);
		// The event carries the requested values, not values read back from the hooks.
		PanningChangeEvent event = new PanningChangeEvent((PanningControl)this,fPositionX,fPositionY);
		m_eventMgr.postPanningChangeEvent(event);
	}

	protected abstract float hookGetPanningX( int nResourceId );

	protected abstract float hookGetPanningY( int nResourceId );

	protected abstract void hookSetPanning( int nResourceId, float fPositionX, float fPositionY );

	/**
	 * Every value starts at 255.0. Flags 0, 1 and 2 mark left-right, front-rear and position as
	 * recorded, and later calls overwrite earlier values.
	 */
	private class PanningCommand
	{
		public boolean[] m_ExecuteCommand =
		{ false, false, false };
		public float m_FrontRear = 255.0f;
		public float m_LeftRight = 255.0f;
		public float m_posX = 255.0f;
		public float m_posY = 255.0f;
	}
}
