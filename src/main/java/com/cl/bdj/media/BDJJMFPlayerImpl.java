package com.cl.bdj.media;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJMessageHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.io.IOException;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.NotPrefetchedError;
import javax.media.NotRealizedError;
import javax.media.Player;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;

public abstract class BDJJMFPlayerImpl
	implements Player
{

	/**
	 * These are passed to hookStop to tell a plain stop from the stop inside a restart.
	 */
	protected static final int STOP_BY_REQUEST = 0;
	protected static final int STOP_RESTART = 1;

	private static final BDJMessageHelper MessageHelper = BDJMessageHelper.getInstance();

	/*
	 * Dump media commands when enabled in the registry
	 */
	protected static final boolean DEBUG = 0 != RegistryHelper.isDumpBDJMediaCommand();
	protected static BDJPlayerMgr m_PlayerMgr = BDJPlayerMgr.getInstance();

	/*********************************************************************/
	/* Internal player states                                            */
	/*********************************************************************/
	protected static final int STOPPING = Controller.Realized;
	/**
	 * These aliases reuse the JMF Controller constants, so a check like getState() == STOPPING
	 * really tests for Realized, and STOPPED tests for Prefetching.
	 */
	protected static final int STOPPED = Controller.Prefetching;
	protected static final int STARTING = Controller.Prefetched;
	protected static final int STARTED = Controller.Started;

	/*
	 * Indicate jmf content should not start a new playback 
	 */
	private boolean LockSyncStart = false;
	
	private boolean m_bControllerDisabled = false;
	//
	// Internal helper members
	//
	private boolean m_BDLocatorChanged = false;
	private boolean m_bPlaybackReady = false;
	private Object m_ControllerStateLock = new Object();
	private int m_nControllerState = Controller.Unrealized;
	private int m_nPlayerType = 0;
	private int m_nPreviousState = Controller.Unrealized;
	/**
	 * This is a counter, not a flag. Each setTargetLocked(true) must be matched by a
	 * setTargetLocked(false) before setTargetState works again.
	 */
	private int m_nTargetLocked = 0;/* if 0, this means m_nTargetState can be updated */
	private int m_nTargetState = Controller.Unrealized;
	private MainXletContext m_OwnerXlet = null;

	private Object m_PlaybackEventLock = new Object();

	//
	// asynchronous playback lock when start/stop/setMediaTime call.
	//
	private Object m_PlaybackLock = new Object();
	

	//Control Helper
	protected BDJControlFactory m_ControlFactory = null;

	protected boolean m_DataStarved = false;

	//event manager
	protected BDJMediaEventManager m_EventManager = null;

	/* Current media play rate */
	protected float m_fMediaRate = 1.0f;
	//
	// Internal player states
	//
	protected int m_InternalState = STOPPED;
	protected boolean m_IsRestart = false;
	protected BDJMediaControlHelper m_MediaHelper = BDJMediaControlHelper.getInstance();
	//player resource handle, 255 means no resource allocated
	protected int m_nResourceId = 255;

	//time information for jmf
	protected Time m_tAutoStopTime = Clock.RESET;
	protected Time m_tMediaStartTime = new Time(0l);

	protected Time m_tMediaStopTime = new Time(0l);

	public BDJJMFPlayerImpl(int playerType)
	{
		m_nPlayerType = playerType;
		m_EventManager = new BDJMediaEventManager(this);
		m_ControlFactory = new BDJControlFactory(this, m_nPlayerType, m_EventManager);

		//bind to xlet
		m_OwnerXlet = MainXletContext.getCurrentContext();

		//register player to our mgr
		m_PlayerMgr.registerPlayer(m_nPlayerType, this);
	}

	/**
	 * Controllor Methods
	 **/
	public void addController(Controller controller)
		throws IncompatibleTimeBaseException
	{
		if (getState() == STARTED)
			throw new ClockStartedError("Controllor already starts");
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);
		if (controller.getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		// A joined controller that is Realized or Realizing pulls this player down to Realized.
		// Nothing is stored.
		if ((controller.getState() == STOPPING || controller.getState() == Controller.Realizing)
			&& getState() != STOPPING)
		{
			setState(STOPPING);
			m_EventManager.postTransitionEvent(
				getPreviousState(),
				getState(),
				getTargetState());
		}
	}

	public void addControllerListener(ControllerListener controllerListener)
	{
		m_EventManager.addControllerListener(controllerListener);
	}

	public void close()
	{
		// Calling close again does nothing.
		if( m_bControllerDisabled )
			return;

		// stop() and deallocate() must run before the disabled flag is set. Both return early once
		// isControllerInactive() is true.
		stop();
		deallocate();
		
		m_bControllerDisabled = true;
		// Unregister player in to our manager
		m_PlayerMgr.unregisterPlayer(m_nPlayerType, this);

		//when player is closed, mark it so that can not use control
		//dispatch closed event
		if (null != m_EventManager)
		{
			m_EventManager.postControllerClosedEvent();
			m_EventManager.freeResource();
			m_EventManager = null;
		}
		
		//make control disable
		m_ControlFactory = null;
		m_OwnerXlet = null;
	}

	public void deallocate()
	{
		synchronized (m_ControllerStateLock)
		{
			if (isControllerInactive())
			{
				return;
			}
			else if (getState() == STARTING || getState() == STOPPED)
			{
				setState(STOPPING);
			}
			else if (getState() == Controller.Unrealized)
			{
				// setState is still called so the previous state is recorded for the event.
				setState(Controller.Unrealized);
			}
			else if (getState() == Controller.Realizing)
			{
				setState(Controller.Unrealized);
			}
			else if (getState() == STARTED)
			{
				if (DEBUG)
				{
					BDJTrace.error(
						"Called in started player, Internal State("
							+ m_InternalState
							+ ")");
				}
				// JMF forbids deallocating a started player.
				throw new ClockStartedError();
			}
			else
			{
				// The remaining state, Realized, stays Realized.
				setState(STOPPING);
			}

			//release player resource handle to our mgr
			releaseResourceId();

			// Post deallocate event
			m_EventManager.postDeallocateEvent(
				getPreviousState(),
				getState(),
				getTargetState(),
				m_tMediaStartTime);
		}
	}

	public Control getControl(String controlName)
	{
		if (isControllerInactive())
		{
			return null;
		}
		return m_ControlFactory.getControl(controlName);
	}

	public Component getControlPanelComponent()
	{
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);
		return null;
	}

	public Control[] getControls()
	{
		if (isControllerInactive())
		{
			return null;
		}
		return m_ControlFactory.getControls();
	}

	public Time getDuration()
	{
		if (isControllerInactive())
		{
			return null;
		}
		return this.hookGetDuration();
	}

	public GainControl getGainControl()
	{
		if (isControllerInactive())
		{
			return null;
		}
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		return (GainControl) getControl("javax.media.GainControl");
	}

	// Returns nanoseconds;
	public long getMediaNanoseconds()
	{
		// While STARTING, this reports 0 instead of asking the subclass.
		return (STARTING == m_InternalState) ? 0 : this.hookGetMediaNanoseconds();
	}

	// Returns media time
	public Time getMediaTime()
	{
		// When Prefetched, this returns the stored stop position (or the time set while stopped)
		// instead of querying the subclass.
		if (Controller.Prefetched == getState())
		{
			return m_tMediaStopTime;
		}
		else
		{
			return new Time(this.getMediaNanoseconds());
		}
	}

	public MainXletContext getOwner()
	{
		return m_OwnerXlet;
	}

	public float getRate()
	{
		if (isControllerInactive())
		{
			return 0f;
		}
		else
		{
			return this.hookGetRate();
		}
	}

	public Time getStartLatency()
	{
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		return new Time(0);
	}

	public Time getStartTime()
	{
		return m_tMediaStartTime;
	}

	public int getState()
	{
		synchronized (m_ControllerStateLock)
		{
			return m_nControllerState;
		}
	}

	public Time getStopTime()
	{
		if (isControllerInactive())
		{
			return new Time(0);
		}
		else
		{
			return m_tAutoStopTime;
		}
	}

	public Time getSyncTime()
	{
		return null;
	}

	public int getTargetState()
	{
		return m_nTargetState;
	}

	public TimeBase getTimeBase()
	{
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		return null;
	}

	public Component getVisualComponent()
	{
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		return null;
	}
	public Time mapToTimeBase(Time t) throws ClockStoppedException
	{
		if (getState() == Controller.Unrealized)
			throw new ClockStoppedException("unrealized");

		return t;
	}

	public void prefetch()
	{
		if (isControllerInactive())
		{
			return;
		}

		// While realize runs, the target is locked so its setState calls keep Prefetched as the
		// target.
		if (getState() == Controller.Unrealized)
		{
			setTargetState(Controller.Prefetched);
			setTargetLocked(true);
			try
			{
				this.realize();
			}
			finally
			{
				setTargetLocked(false);
			}
		}

		if (getState() == Controller.Realized)
		{
			setState(Controller.Prefetching);
			setTargetState(Controller.Prefetched);
			this.hookPrefetch();
			m_EventManager.postTransitionEvent(
				getPreviousState(),
				getState(),
				getTargetState());

			// hookPrefetch is treated as synchronous; the state becomes Prefetched as soon as it
			// returns.
			setState(Controller.Prefetched);
		}
		else
		{
			// Re-setting the current state makes the previous state equal the current one, so the
			// complete event reports no transition.
			setState(getState());
		}

		m_EventManager.postPrefetchCompleteEvent(
			getPreviousState(),
			getState(),
			getTargetState());
	}

	public void realize()
	{
		if (isControllerInactive())
		{
			return;
		}

		if (getState() == Controller.Unrealized)
		{
			setState(Controller.Realizing);
			setTargetState(Controller.Realized);

			m_EventManager.postTransitionEvent(
				getPreviousState(),
				getState(),
				getTargetState());

			setState(Controller.Realized);
		}
		else
		{
			// Same as prefetch: the complete event is posted even when nothing changed.
			setState(getState());
		}

		m_EventManager.postRealizeCompleteEvent(
			getPreviousState(),
			getState(),
			getTargetState());
	}

	public void removeController(Controller controller)
	{
		if (getState() == STARTED)
			throw new ClockStartedError("Controllor already starts");
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);
	}

	public void removeControllerListener(ControllerListener controllerListener)
	{
		m_EventManager.removeControllerListener(controllerListener);
	}

	public void setMediaTime(Time tMediaTime)
	{
		if (isControllerInactive())
		{
			return;
		}

		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		if (DEBUG)
			BDJTrace.info("MediaTime(" + tMediaTime.getNanoseconds() + ")");

		synchronized (m_PlaybackLock)
		{
			// wait() releases m_PlaybackLock so the thread holding LockSyncStart can finish. An
			// interrupt is logged and the wait resumes.
			while (true == LockSyncStart)
			{
				try
				{
					if (DEBUG)
						BDJTrace.info("setMediaTime has been locked, wait...");
					m_PlaybackLock.wait();
					if (DEBUG)
						BDJTrace.info("previous setMediaTime command complete");
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			// This is true only when the player was STARTED and a restart was issued, so only then
			// do we block for playback.
			if (!this.setMediaTimeImp(tMediaTime))
			{
				return;
			}
			LockSyncStart = true;
		}
		waitForPlaybackReadyUnlocked();
	}

	public float setRate(float fRate)
	{
		if (isControllerInactive())
		{
			return 0f;
		}

		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		// The rate change is done as a restart: post the restart and stop events, then go back to
		// STARTED.
		if (getState() == STARTED)
		{
			Time ts = getMediaTime();
			m_EventManager.postRestartingEvent(STARTED, getState(), STARTED, ts);

			setState(Controller.Prefetched);
			m_EventManager.postStopEvent(
				getPreviousState(),
				getState(),
				getTargetState(),
				ts);

			this.prefetch();

			setState(STARTED);
			// m_fMediaRate is not updated in this branch. It changes when event 25 arrives, so the
			// return value may still be the old rate.
			this.hookChangeMediaRate(fRate);
		}
		else
		{

			// The new rate is kept only if the subclass reports "rate change" support. The event
			// is posted either way, with the rate now in effect.
			if (true == this.hookQueryPlayerCapability("rate change"))
			{
				m_fMediaRate = fRate;
			}
			m_EventManager.postRateChangeEvent(m_fMediaRate);
		}
		return m_fMediaRate;
	}

	/**
	 * Player Methods
	 **/
	public void setSource(DataSource source)
		throws IOException, IncompatibleSourceException
	{
		if (isControllerInactive())
		{
			return;
		}

		try
		{
			this.hookSetDataSource(source);
		}
		catch (IOException | IncompatibleSourceException e)
		{
			// javax.media.Manager drops a handler that refuses the source and tries the next one,
			// so the refused player leaves the manager it registered with.
			m_PlayerMgr.unregisterPlayer(m_nPlayerType, this);
			throw e;
		}

		this.resetPlaybackEnv();
	}

	public void setStopTime(Time tStopTime)
	{
		if (isControllerInactive())
		{
			return;
		}

		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

		//After the player starts, the stop time can only be set once
		//and not before the current media time.
		if (getState() == STARTED)
		{
			// After start, the stop time can be set only once. RESET means it has not been set.
			if (m_tAutoStopTime != Clock.RESET)
				throw new StopTimeSetError(null);

			// A stop time earlier than the current media time is rejected.
			if (getMediaTime().getNanoseconds() > tStopTime.getNanoseconds())
				throw new StopTimeSetError(null);

			this.hookSetStopTime(tStopTime);
		}

		m_tAutoStopTime = tStopTime;
		m_EventManager.postStopTimeChangeEvent(m_tAutoStopTime);
	}

	public void setTimeBase(TimeBase master)
		throws IncompatibleTimeBaseException
	{
		if (getState() == STARTED)
			throw new ClockStartedError("Controllor already starts");
		if (getState() == Controller.Unrealized)
			throw new NotRealizedError(null);

	}

	public void start()
	{
		synchronized (m_PlaybackLock)
		{
			while (true == LockSyncStart)
			{
				try
				{
					if (DEBUG)
						BDJTrace.info("start has been locked, wait...");
					m_PlaybackLock.wait();
					if (DEBUG)
						BDJTrace.info("previous start command complete");
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			checkTitleKeyValid();
			startImp();
			// The flag is set after startImp so later start or setMediaTime callers queue until
			// playback is ready.
			LockSyncStart = true;
		}
		waitForPlaybackReadyUnlocked();
	}

	/**
	 * Waits outside m_PlaybackLock, so stop() and status 18 are not held up by it, then always
	 * clears LockSyncStart and wakes the start and setMediaTime callers queued on it.
	 */
	private void waitForPlaybackReadyUnlocked()
	{
		try
		{
			waitForPlaybackReady();
		}
		finally
		{
			synchronized (m_PlaybackLock)
			{
				LockSyncStart = false;
				m_PlaybackLock.notifyAll();
			}
		}
	}

	public void stop()
	{
		if (isControllerInactive())
		{
			return;
		}

		synchronized (m_PlaybackLock)
		{
			if (DEBUG)
				BDJTrace.info("Internal State = " + m_InternalState);

			// Native playback is not running, so only the controller state is moved back.
			// Prefetching goes to Realized; Started and Prefetched go to Prefetched; any other
			// state is left as is.
			if (STOPPED == m_InternalState)
			{
				switch (getState())
				{
					case Controller.Prefetching :
						{
							setState(Controller.Realized);
						}
						break;
					case Controller.Started :
					case Controller.Prefetched :
						{
							setState(Controller.Prefetched);
						}
						break;
				}
			}
			else
			{
				// The position is kept before the stop, for the event and for getMediaTime.
				m_tMediaStopTime = getMediaTime();
				hookStop(STOP_BY_REQUEST);
				setState(Controller.Prefetched);
			}

			m_EventManager.postStopByRequestEvent(
				getPreviousState(),
				getState(),
				getTargetState(),
				getMediaTime());
		}
	}

	public void syncStart(Time tStartAt)
	{
		synchronized (m_PlaybackLock)
		{
			this.syncStartImp(tStartAt, true);
		}
	}

	public String toString()
	{
		return getPlayerName();
	}

	public void updatePlaybackStatus(int nEvt, long lParam1, long lParam2)
	{
		if( m_bControllerDisabled )
			return;

		switch (nEvt)
		{
			// Playback is stopped and resources are released before the xlet is told.
			case 18 : // resource withdrawn
				{
					if(DEBUG)
						BDJTrace.info(getPlayerName() + " receives <RESOURCEWITHDRAWN>:" + lParam2);
					//close player
					stop();
					deallocate();
	
					//pass event to xlet
					m_EventManager.postResourceWithdrawnEvent();
				}
				break;
	
			case 19 : // resource unavailable
				m_EventManager.postResourceUnavailableEvent();
				break;

			case 25 : // media rate changed, rate given in thousandths
				// Example: lParam1 = 1500 gives a rate of 1.5.
				m_fMediaRate = (float) lParam1 / 1000;
				m_EventManager.postRateChangeEvent(m_fMediaRate);
				if(DEBUG)
					BDJTrace.info("PostRateChangeEvent, new Rate: " + m_fMediaRate);
				break;
	
			default :
				this.hookUpdatePlaybackStatus(nEvt, lParam1, lParam2);
				break;
		}
	}

	private void allocateResourceId()
	{
		//check if player already has resource
		if (m_nResourceId == 255)
		{
			m_nResourceId = m_PlayerMgr.getResource(m_nPlayerType, this);

			//update the resource ID so the resource can be used using control firewalling
			m_ControlFactory.setResourceId(m_nResourceId);

			//add player to active list
			m_PlayerMgr.addActivePlayer(m_nPlayerType, this);
		}
	}

	private final void checkTitleKeyValid()
	{
		// The permission check is skipped while the title key is marked valid. Otherwise a
		// SecurityException blocks the start.
		if (!BDJSecurityManager.TitleKeyValid)
		{
			int TitleNumber = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
			// The permission check takes the title number minus one; for example, title 1 is
			// checked as 0.
			boolean valid = MessageHelper.checkPermission(TitleNumber - 1);
			if (!valid)
				throw new SecurityException();
		}
	}

	/**
	 * common player functions
	 ****/

	private boolean setMediaTimeImp(Time tTime)
	{
		if (getState() == STARTED)
		{
			// Player is running: restart playback from the new media time
			Time tmp = getMediaTime();
			m_EventManager.postRestartingEvent(STARTED, getState(), STARTED, tmp);

			this.hookStop(STOP_RESTART);

			setState(Controller.Prefetched);

			m_tMediaStartTime = tTime;
			m_EventManager.postMediaTimeSetEvent(tTime);

			// The state is already Prefetched here, so prefetch only re-posts PrefetchComplete.
			// syncStart re-enters m_PlaybackLock and checks the title key again.
			this.prefetch();
			// notifyPlaybackReady uses this to post a media time position change and then clears
			// it.
			m_IsRestart = true;
			this.syncStart(m_tMediaStartTime);
			return true;
		}
		else
		{
			// Player not started: just save the value and post the event. getMediaTime reads it
			// from m_tMediaStopTime while Prefetched.
			m_tMediaStartTime = tTime;
			m_tMediaStopTime = tTime;
			m_EventManager.postMediaTimeSetEvent(m_tMediaStartTime);
			return false;
		}
	}

	private void setPreviousState(int nPreviousState)
	{
		m_nPreviousState = nPreviousState;
	}

	private void setTargetLocked(boolean bLocked)
	{
		if (bLocked == true)
			m_nTargetLocked++;
		else
			m_nTargetLocked--;
	}

	private void setTargetState(int nTargetState)
	{
		if (m_nTargetLocked == 0)
			m_nTargetState = nTargetState;
	}
	private void startImp()
	{
		synchronized (m_PlaybackLock)
		{
			if (DEBUG)
				BDJTrace.info(this.getPlayerName() + " calls <start()>");

			if (isControllerInactive())
			{
				return;
			}

			if (getState() == STARTED)
			{
				// A changed locator lets an already started player go through the checks below
				// instead of returning.
				if (m_BDLocatorChanged == false)
				{
					if (DEBUG)
						BDJTrace.info(this.getPlayerName() + " is already started");
					m_EventManager.postStartEvent(
						getPreviousState(),
						getState(),
						getTargetState(),
						m_tMediaStartTime,
						m_tMediaStartTime);
					return;
				}
				// The old playlist is stopped so the Prefetched branch below plays the new one.
				this.hookStop(STOP_RESTART);
				setState(Controller.Prefetched);
			}

			if (getState() == Controller.Unrealized)
			{
				this.realize();
				if (getState() != Controller.Realized)
				{
					throw new NotRealizedError(null);
				}
			}

			if (getState() == Controller.Realized)
			{
				this.prefetch();
				if (getState() != Controller.Prefetched)
				{
					throw new NotPrefetchedError(null);
				}
			}

			if (getState() == Controller.Prefetched)
			{
				this.syncStartImp(m_tMediaStartTime, false);
			}
		}
	}

	private void syncStartImp(Time tStartAt, boolean bNeedCheckTitleKey)
	{
		if (bNeedCheckTitleKey)
			checkTitleKeyValid();

		synchronized (m_PlaybackLock)
		{
			// A stop time before the start time is refused before anything is requested.
			if (m_tAutoStopTime != Clock.RESET
				&& tStartAt.getNanoseconds() > m_tAutoStopTime.getNanoseconds())
			{
				throw new StopTimeSetError(null);
			}

			// Set before the inactive check, so getMediaNanoseconds reports 0 from here until
			// notifyPlaybackReady sets STARTED.
			m_InternalState = STARTING;

			if (isControllerInactive())
			{
				return;
			}

			//
			// Update state
			//
			setTargetState(STARTED);

			if (getState() == STARTED)
				throw new ClockStartedError("Controllor already starts");

			if (getState() != Controller.Prefetched)
			{
				throw new NotPrefetchedError("Illegal state");
			}

			// The target stays Started while the playback is requested, then follows the state again.
			setTargetLocked(true);

			// Reset delay flag
			m_bPlaybackReady = false;
			m_DataStarved = false;

			m_tMediaStopTime = new Time(0l);

			//Allocate player resource
			allocateResourceId();

			this.hookPlayAtTime(tStartAt.getNanoseconds());
			setTargetLocked(false);

			// restore previous rate
			if (m_fMediaRate != 1.0f)
			{
				this.hookChangeMediaRate(m_fMediaRate);
			}

			//
			// Pass the auto stop time, checked above against the start time
			//
			if (m_tAutoStopTime != Clock.RESET)
			{
				this.hookSetStopTime(m_tAutoStopTime);
			}
		}
	}

	/**
		 * internal methods for derived class call back
		 **/
	protected Object getControllerStateLock()
	{
		return m_ControllerStateLock;
	}

	protected abstract String getPlayerName();
	
	protected int getCurrentPlayingPlayListID()
	{
		try
		{
			// A missing playlist player or locator gives -1.
			return ((BDJPlayListPlayer) m_PlayerMgr.getActivePlayer(1)[0])
					.getCurrentLocator().getPlayListId();
		}
		catch( RuntimeException _e )
		{
			// Return -1 for the playlist ID if there is no playlist player (an empty array) or
			// it has no locator
			return -1;
		}
	}

	protected int getPreviousState()
	{
		return m_nPreviousState;
	}
	

	protected abstract int getResourceID();

	protected abstract void hookChangeMediaRate(float fRate);

	protected abstract Time hookGetDuration();

	protected abstract long hookGetMediaNanoseconds();

	protected abstract float hookGetRate();

	protected abstract void hookPlayAtTime(long lStartInNanoseconds);

	protected abstract void hookPrefetch();

	protected abstract boolean hookQueryPlayerCapability(String sType);

	protected abstract void hookSetDataSource(DataSource source)
		throws IOException, IncompatibleSourceException;

	protected abstract void hookSetStopTime(Time tTime);

	protected abstract void hookStop(int nRestarting);

	protected abstract void hookUpdatePlaybackStatus(int nEvt, long lParam1, long lParam2);

	protected boolean isControllerInactive()
	{
		if (m_bControllerDisabled)
		{
			return true;
		}
		else
		{
			// This checks the xlet current on the calling thread, not m_OwnerXlet.
			MainXletContext xlet = MainXletContext.getCurrentContext();
			if (xlet != null)
			{
				if (xlet.isDisposed())/* check if current xlet is disposed */
					return true;
			}
			return false;
		}
	}

	protected boolean isRestarting()
	{
		return m_IsRestart;
	}

	protected void notifyBDLocatorChanged()
	{
		m_BDLocatorChanged = true;
	}

	protected void notifyPlaybackReady(int nResourceID)
	{
		synchronized (m_PlaybackEventLock)
		{
			try
			{
				// The locator-changed mark is cleared only when the ready notice is for this
				// player's own resource.
				if (this.getResourceID() == nResourceID)
				{
					m_BDLocatorChanged = false;
				}

				//Change state before checking the internal state
				setState(STARTED);

				//Tell anybody who is checking playback ready the status
				m_bPlaybackReady = true;

				// The state and ready flag are set before this return so waiters wake even when
				// data starved or stopping. In those cases the start events are not posted.
				if (true == m_DataStarved || STOPPING == m_InternalState)
				{
					return;
				}
				m_InternalState = STARTED;

                // Post the duration update before the start event
                if (DEBUG)
                		BDJTrace.info("Post <Start_Event> for "+getPlayerName());
                m_EventManager.postDurationUpdateEvent( getDuration() );

				m_EventManager.postStartEvent(
					getPreviousState(),
					getState(),
					getTargetState(),
					m_tMediaStartTime,
					m_tMediaStartTime);

				//For Restart case
				if (m_IsRestart)
				{
					m_EventManager.postMediaTimePositionChangedEvent(
						getPreviousState(),
						getState(),
						getTargetState(),
						m_tMediaStartTime);
					m_IsRestart = false;
				}

				// Add rate change event on start
				m_EventManager.postRateChangeEvent(m_fMediaRate);
				m_EventManager.postMediaPresentedEvent();
			}
			finally
			{
				// Waiters in waitForPlaybackReady are always woken, even if posting an event
				// throws.
				m_PlaybackEventLock.notifyAll();
			}

		}
	}

	protected void releaseResourceId()
	{
		if (m_nResourceId != 255)
		{
			//release resource to our mgr
			m_PlayerMgr.releaseResource(m_nPlayerType, this);

			//set resource handle to none
			m_nResourceId = 255;

			//reset the resource ID so the resource can be used using control firewalling
			m_ControlFactory.setResourceId(255);

			//remove player from active list
			m_PlayerMgr.removeActivePlayer(m_nPlayerType, this);
		}
	}

	/**
	 * Called after a new source is set, so start time, stop times and rate go back to their
	 * defaults.
	 */
	protected void resetPlaybackEnv()
	{
		m_InternalState = STOPPED;

		// Initialize our time frame information
		m_tMediaStartTime = new Time(0l);
		m_tMediaStopTime = new Time(0l);

		m_tAutoStopTime = Clock.RESET;
		m_fMediaRate = 1.0f;
	}

	protected void setInternalState(int nState)
	{
		m_InternalState = nState;
	}

	protected void setState(int nState)
	{
		synchronized (m_ControllerStateLock)
		{
			setPreviousState(m_nControllerState);
			m_nControllerState = nState;
			// Every state change also moves the target state to the new state, unless the target
			// is locked.
			setTargetState(nState);
		}
	}

	/**
	 * This only returns once the state is STARTED, notifyPlaybackReady has set m_bPlaybackReady,
	 * or no start is pending any more (a stop, or a start that did not reach syncStartImp, such
	 * as one after close). There is no overall timeout: after four 3000 ms waits (about 12 s) the
	 * counter resets, and in DEBUG the stack is dumped.
	 */
	protected void waitForPlaybackReady()
	{
		final int nWaitMillis = 3000;
		final int nMaxWaitTime = 3;
		int nCurrentWaitTime = 0;
		
		while (STARTED != this.getState() && false == m_bPlaybackReady && STARTING == m_InternalState)
		{
			if (nMaxWaitTime < nCurrentWaitTime)
			{
				if(DEBUG)
				{
					BDJTrace.info("Waiting more than " + nMaxWaitTime + " times! Start printing stack trace");
					Thread.dumpStack();
				}
				nCurrentWaitTime = 0;
			}

			synchronized (m_PlaybackEventLock)
			{
				try
				{
					nCurrentWaitTime++;
					if(DEBUG)
						BDJTrace.info( getPlayerName() + " Wait for playback ready, curState(" + this.getState() + "), PlaybackReady(" + m_bPlaybackReady + ")");
					
					// The condition is checked outside this lock, so a notify can arrive before
					// the wait. The 3000 ms timeout makes the loop re-check the flag rather than
					// sleep forever.
					m_PlaybackEventLock.wait(nWaitMillis);
				}
				catch (InterruptedException e)
				{
					BDJTrace.info("Exception Message = " + e.getMessage());
					e.printStackTrace();
				}
			}
		}//while
	}
}
