/*
 * Implements the shared gain logic for the audio gain controls, leaving level reads, level writes
 * and mute to three subclass hooks. While the resource id is 255 the control is inactive: setMute,
 * setDB and setLevel only record their values in a GainCommand, and the getters answer from it.
 * activeControl replays those recorded calls once a real id arrives. When active, levels are
 * clamped to 0.0-1.0 and converted to decibels as 10·log10, and each setter posts a
 * GainChangeEvent through the event manager.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;

public abstract class GainControlImpl
{
	static double AudioDB_MAX_VALUE = Math.atan(Double.MAX_VALUE);
	static final float GAIN_MAX_LEVEL = 1.0f;
	static final float GAIN_MIN_LEVEL = 0.0f;

	private boolean m_bMute = false;
	private BDJMediaEventManager m_eventMgr = null;
	/**
	 * Last level set, or the level saved on muting. While muted, getLevel returns it and unmuting
	 * restores it.
	 */
	private float m_fLevel = 0.0f;
	private GainCommand m_GainCommand = null;
	private int m_nResourceId = 255;

	protected BDJJMFPlayerImpl m_player;

	public GainControlImpl( BDJJMFPlayerImpl player, BDJMediaEventManager eventMgr )
	{
		this.m_player = player;
		this.m_eventMgr = eventMgr;
	}

	/**
	 * @see com.cl.bdj.media.control.ActiveControl#activeControl(int)
	 */
	public void activeControl( int nResourceId )
	{
		m_nResourceId = nResourceId;
		// The id is assigned before replay so that, for any id other than 255, the replayed
		// setters reach the hooks instead of recording again. Replay order is mute, dB, then
		// level, so when both dB and level were recorded the level wins.
		if (null != m_GainCommand)
		{
			BDJTrace.info("Execute GainCommand");
			if (true == m_GainCommand.m_ExecuteCommand[0]) setMute(m_GainCommand.m_Mute);
			if (true == m_GainCommand.m_ExecuteCommand[1]) setDB(m_GainCommand.m_DB);
			if (true == m_GainCommand.m_ExecuteCommand[2]) setLevel(m_GainCommand.m_Level);
			m_GainCommand = null;
		}
	}

	/**
	 * @see javax.media.GainControl#addGainChangeListener(javax.media.GainChangeListener)
	 */
	public void addGainChangeListener( GainChangeListener listener )
	{
		m_eventMgr.addGainChangeListener(listener);
	}

	/**
	 * @see javax.media.Control#getControlComponent()
	 */
	public Component getControlComponent()
	{
		return null;
	}

	/**
	 * @see javax.media.GainControl#getDB()
	 */
	public float getDB()
	{
		// Inactive with no pending command this reports 0.0. Active, a level of 0.5 gives about
		// -3.01 dB and 0.0 gives negative infinity.
		if (255 == m_nResourceId) return (null != m_GainCommand) ? m_GainCommand.m_DB : 0.0f;
		return getDBFromLevel(getLevel());
	}

	/**
	 * @see javax.media.GainControl#getLevel()
	 */
	public float getLevel()
	{
		if (255 == m_nResourceId) return (null != m_GainCommand) ? m_GainCommand.m_Level : 0.0f;
		// Muting through this class set the hook level to 0, so the saved level is reported
		// instead.
		if (m_bMute == true)
		{
			return m_fLevel;
		}
		return hookGetLevel(m_nResourceId);
	}

	/**
	 * @see javax.media.GainControl#getMute()
	 */
	public boolean getMute()
	{
		if (this instanceof BDJSecondaryGainControl)
			return BDJMediaControlHelper.getInstance().getMute(
					1, 0);
		return m_bMute;
	}

	/**
	 * @see javax.media.GainControl#removeGainChangeListener(javax.media.GainChangeListener)
	 */
	public void removeGainChangeListener( GainChangeListener listener )
	{
		m_eventMgr.removeGainChangeListener(listener);
	}

	/**
	 * @see javax.media.GainControl#setDB(float)
	 */
	public float setDB( float fDB )
	{
		if (255 == m_nResourceId)
		{
			if (null == m_GainCommand) m_GainCommand = new GainCommand();
			m_GainCommand.m_ExecuteCommand[1] = true;
			m_GainCommand.m_DB = fDB;
			return fDB;
		}

		// Example: -10 dB becomes level 0.1, which setLevel applies and converts back. +10 dB
		// becomes level 10, is clamped to 1.0, and 0 dB is returned.
		return getDBFromLevel(setLevel(getLevelFromDB(fDB)));
	}

	/**
	 * @see javax.media.GainControl#setLevel(float)
	 */
	public float setLevel( float fLevel )
	{
		if (255 == m_nResourceId)
		{
			if (null == m_GainCommand) m_GainCommand = new GainCommand();
			m_GainCommand.m_ExecuteCommand[2] = true;
			m_GainCommand.m_Level = fLevel;
			return fLevel;
		}

		float fLevelTmp = fLevel;
		// Clamping example: 1.5 becomes 1.0 and -0.2 becomes 0.0. The trace below logs the
		// unclamped request.
		if (fLevelTmp > GAIN_MAX_LEVEL)
		{
			fLevelTmp = GAIN_MAX_LEVEL;
		}
		if (fLevelTmp < GAIN_MIN_LEVEL)
		{
			fLevelTmp = GAIN_MIN_LEVEL;
		}
		m_fLevel = fLevelTmp;

		BDJTrace.info("setLevel value is " + fLevel + " ,and current Mute boolean value is "
				+ m_bMute);
		// While muted the level is only remembered for unmuting, and the hook is not called.
		if (m_bMute == false)
		{
			m_fLevel = hookSetLevel(m_nResourceId, m_fLevel);
		}
		// The event is posted even while muted and carries the stored level rather than 0.
		GainChangeEvent event = new GainChangeEvent((GainControl)this, m_bMute, getDBFromLevel(m_fLevel), m_fLevel);
		m_eventMgr.postGainChangeEvent(event);
		return m_fLevel;
	}

	/**
	 * @see javax.media.GainControl#setMute(boolean)
	 */
	public void setMute( boolean mute )
	{
		if (255 == m_nResourceId)
		{
			if (null == m_GainCommand) m_GainCommand = new GainCommand();
			m_GainCommand.m_ExecuteCommand[0] = true;
			m_GainCommand.m_Mute = mute;
			return;
		}
		// The secondary control hands mute to its hook and skips the saved-level path, so m_bMute
		// stays false for it.
		if (this instanceof BDJSecondaryGainControl)
		{
			hookSetMute(mute);
		}

		else if (mute != m_bMute)
		{
			m_bMute = mute;
			BDJTrace.info("setMute boolean value is " + mute);
			// Muting saves the current hook level before writing 0, and unmuting writes the saved
			// level back. A repeated value changes nothing, but an event is still posted below.
			if (m_bMute == true)
			{
				m_fLevel = hookGetLevel(m_nResourceId);
				hookSetLevel(m_nResourceId, GAIN_MIN_LEVEL);
			}
			else
			{
				hookSetLevel(m_nResourceId, m_fLevel);
			}
		}
		GainChangeEvent event = new GainChangeEvent((GainControl)this, getMute(), getDBFromLevel(m_fLevel), m_fLevel);
		m_eventMgr.postGainChangeEvent(event);
	}

	private float getDBFromLevel( float fLevel )
	{
		return 10.0f * (float)(Math.log(fLevel) / Math.log(10));
	}

	private float getLevelFromDB( float fDB )
	{
		return (float)Math.pow(10, fDB / 10.0);
	}

	protected abstract float hookGetLevel( int nResourceId );

	protected abstract float hookSetLevel( int nResourceId, float fLevel );

	protected abstract void hookSetMute( boolean bMute );

	/**
	 * Holds the calls recorded while inactive. Flags 0, 1 and 2 mark mute, dB and level as set,
	 * and later calls overwrite earlier values.
	 */
	private class GainCommand
	{
		public float m_DB = 0.0f;
		public boolean[] m_ExecuteCommand =
		{ false, false, false };
		public float m_Level = 0.0f;
		public boolean m_Mute = false;
	}
}
