package com.cl.bdj.media;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;

import org.dvb.media.DripFeedDataSource;

/**
 * BDJ video drip feed player.
 */
public class BDJVideoDripPlayer extends BDJJMFPlayerImpl
{
	/**
	 * The constructor of BDJVideoDripPlayer (player type 3, video drip).
	 */
	public BDJVideoDripPlayer()
	{
		// Type 3 is the video drip player type in BDJPlayerMgr.
		super(3);

		// The plane stays hidden until hookPlayAtTime shows it.
		m_MediaHelper.displayVideoDripPlane(false);
	}

	public void dripFeedData(byte[] abyData)
	{
		// Data arriving while the video is HD is dropped without any error.
		if (isCurrentHDVideo()) {
			// If current video is HD the dripfeeddata could't be feed
			return;
		}

		m_MediaHelper.dripFeedData(abyData);
	}

	/**
	 * Whether current video size is HD.
	 * @return If current video is hd return true, otherwise return false
	 */
	private boolean isCurrentHDVideo()
	{

		int[] videoSize = BDJPlaneControlHelper.getOriginalPlaneSize(2);
		// A second element of 720 or more counts as HD, so exactly 720 already rejects drip feed.
		if (videoSize[1] >= 720) {
			return true;
		} else {
			return false;
		}
	}

	/** 

	 * Get the name of player.

	 * @return The name of player.

	 */
	@Override
	protected String getPlayerName()
	{
		return "VideoDripPlayer(Not Support)";
	}

	@Override
	protected int getResourceID()
	{
		return m_nResourceId;
	}

	/**
	 * Set  the playback rate. 
	 * 
	 * @param rate The media playback rate.
	 */
	@Override
	protected void hookChangeMediaRate(float rate)
	{
		// do nothing
	}

	/**
	 * Gets the duration of the current media.
	 * @return Always DURATION_UNKNOWN.
	 */
	@Override
	protected Time hookGetDuration()
	{
		return DURATION_UNKNOWN;
	}

	/**
	 * Gets the current media time in the presentation time base.
	 * @return The presentation time in nanoseconds.
	 */
	@Override
	protected long hookGetMediaNanoseconds()
	{
		// Media time is always reported as 0.
		return 0;
	}

	/** 

	 * Get the current playback rate.

	 * @return The media playback rate.

	 */
	@Override
	protected float hookGetRate()
	{
		return 1.0f;
	}

	/** 

	 * Plays through the specified time range.

	 * @param start The time when the media starts.

	 * @param stop The time when the media stops.

	 */
	protected void hookPlayAtPeriod(long start, long stop)
	{
		// do nothing
	}

	@Override
	protected void hookPlayAtTime(long time)
	{

		m_MediaHelper.displayVideoDripPlane(true);
		// The plane is shown before readiness is reported with this player's resource id.
		super.notifyPlaybackReady(m_nResourceId);
	}

	/**
	 * Performs any necessary resource allocation operations in preparation for the
	 * <code>playAtTime</code> or the <code>PlayAtPeriod</code> method.
	 * The <code>prefetch</code> method is an optional call.
	 * @see #playAtTime
	 * @see #playAtPeriod
	 */
	@Override
	protected void hookPrefetch()
	{
		// do nothing
	}

	/**

	 * Queries the player for the specified capability.

	 * No capability is supported, including the rate changes.

	 * @param capability The capability to verify.

	 * @return Always <code>false</code>.

	 */
	@Override
	protected boolean hookQueryPlayerCapability(String capability)
	{
		if (capability.equals("rate change")) {
			return false;
		}

		return false;
	}

	/**
	 * Sets the DataSource for the player.
	 * @param source The DataSource.
	 * @exception IncompatibleSourceException If the DataSource is
	 * not a drip feed data source or the current video is HD.  
	 */
	@Override
	protected void hookSetDataSource(DataSource source) throws IOException, IncompatibleSourceException
	{
		// The type is checked before the HD test. The player attaches only after both pass.
		if (!(source instanceof DripFeedDataSource)) {
			throw new IncompatibleSourceException("Not a DripFeed Data Source");
		}
		if (isCurrentHDVideo()) {
			throw new IncompatibleSourceException("Current Video is HD");
		}
		((DripFeedDataSource) source).attachDripPlayer(this);
	}

	/** 

	 * Sets the stop time of the media in the presentation time base.

	 * @param stopTime A time value in nanoseconds in the presentation time base.

	 */
	@Override
	protected void hookSetStopTime(Time stopTime)
	{
		// do nothing
	}

	/** 

	 * Halts the player.

	 */
	@Override
	protected void hookStop(int iReason)
	{
		setInternalState(STOPPING);

		//Hide the video drip plane.
		int iRet = m_MediaHelper.displayVideoDripPlane(false);

		// A failure to hide the plane is only traced, so the stop still finishes and the resource
		// id is still released.
		MediaErrorHandler.errorTrace(iRet);

		// The resource id is released only after the state has moved to STOPPED.
		setInternalState(STOPPED);

		// release resource id
		releaseResourceId();
	}

	/** 

	 * Update the media playback status.

	 * @param iMessageID The playbackStatus event ID.

	 * @param iParam1 The first parameter in the long type.

	 * @param iParam2 The second parameter in the long type.

	 */
	@Override
	protected void hookUpdatePlaybackStatus(int iMessageID, long iParam1, long iParam2)
	{
	}
}
